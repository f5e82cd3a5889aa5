/*
 * Drives one room task by deciding, each time it is polled, whether the room is active, blocked or
 * finished and which single interaction to perform next. A static initializer fills an integer
 * table and then a string table, and every later lookup reads slots of those two tables. The
 * handler prefers the nearest matching tile object when the target NPC cannot be interacted with,
 * then any open dialog, then one of two NPC actions. Region id and gear setup come from a table
 * constant and the injected config.
 */
package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class ObeliskTask extends BaseTask
{
	private static final int obeliskObjectId;
	private static final int obeliskStateVarbit;
	private static final int regionId;
	private static String[] stringTable;
	/**
	 * Holds two object ids read from table slots 15 and 16, visible to subclasses.
	 */
	protected static final List<Integer> obeliskIds;
	private static int[] intTable;
	private static final int varbitId;
	static {
		// The int table must be filled first, because the string table takes its size (slot 17,
		// which is 10) and every slot index from it.
		initIntTable();
		initStringTable();
		obeliskStateVarbit = intTable[14];
		regionId = intTable[0];
		obeliskObjectId = intTable[4];
		varbitId = intTable[1];
		obeliskIds = List.of(intTable[15], intTable[16]);
	}

	@Inject
	protected ObeliskTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	public boolean handleInteraction()
	{
		final NPC theatre = NPCs.getNearest(stringTable[intTable[5]]);
		// Slot values double as booleans, so intTable[3] (0) returns false when no object is found
		// and intTable[2] (1) returns true after interacting.
		if ( isZero(Reachable.isInteractable(theatre) ? 1 : 0) )
		{
			final TileObject obelisk = TileObjects.getNearest(stringTable[intTable[6]]);
			if ( isNull(obelisk) )
			{
				return (intTable[3] != 0);
			}

			obelisk.interact(stringTable[intTable[7]]);
			return intTable[2] != 0;
		}
		// An open dialog is advanced before any NPC action is tried.
		if ( isNonZero(Dialog.canContinue() ? 1 : 0) )
		{
			Dialog.continueSpace();
			return intTable[2] != 0;
		}
		// Checks the NPC for the action in string slot 5 and, if present, interacts using slot 6;
		// otherwise it falls through to slot 7.
		if ( isNonZero(theatre.hasAction(stringTable[intTable[8]]) ? 1 : 0) )
		{
			theatre.interact(stringTable[intTable[9]]);
			return intTable[2] != 0;
		}
		theatre.interact(stringTable[intTable[10]]);
		return intTable[2] != 0;
	}

	@Override
	public boolean isBlocked()
	{
		// True only when neither the named NPC nor a matching active NPC is found
		return isNull(NPCs.getNearest(stringTable[intTable[3]])) && isNull(NPCs.getNearest(
				npc -> isNonZero(npc.getName().contains(stringTable[intTable[11]]) ? 1 : 0)
						&& (npc.hasAction(stringTable[intTable[12]]) || isEqual(npc.getAnimation(), intTable[13]))));
	}

	@Override
	public boolean isRoomActive()
	{
		// Because intTable[2] != 0 is true, this returns true exactly when no NPC named by string
		// slot 1 is nearby.
		return( (intTable[2] != 0) == (NPCs.getNearest(stringTable[intTable[2]]) == null) );
	}

	@Override
	public boolean isFinished()
	{
		// A set varbit from slot 1 ends the task at once; otherwise it counts as finished only
		// while an object with obeliskObjectId is nearby.
		if ( isNonZero(VarbitReader.isSet(intTable[1]) ? 1 : 0) )
		{
			return intTable[2] != 0;
		}
		return isNotNull(TileObjects.getNearest(obeliskObjectId));
	}

	@Override
	public int getRegionId()
	{
		return regionId;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.obeliskGear();
	}

	private static void initIntTable()
	{
		// Slots 2 to 12 act mostly as small indexes into the string table; slots 2 and 3 also
		// serve as true and false results.
		intTable = new int[18];
		intTable[0] = 15184;
		intTable[1] = 14672;
		intTable[2] = 1;
		intTable[3] = 0;
		intTable[4] = 44942;
		intTable[5] = 2;
		intTable[6] = 3;
		intTable[7] = 4;
		intTable[8] = 5;
		intTable[9] = 6;
		intTable[10] = 7;
		intTable[11] = 8;
		intTable[12] = 9;
		intTable[13] = 9670;
		intTable[14] = 11690;
		intTable[15] = 45750;
		intTable[16] = 45751;
		intTable[17] = 10;
	}

	private static void initStringTable()
	{
		// Slots 0 to 9 are each filled by one of three decoders, and any decoder that fails leaves
		// null in its slot.
		stringTable = new String[intTable[17]];
		stringTable[intTable[3]] = decryptAes("", "");
		stringTable[intTable[2]] = decryptAes("", "");
		stringTable[intTable[5]] = decryptDes("", "");
		stringTable[intTable[6]] = decryptDes("", "");
		stringTable[intTable[7]] = decryptAes("", "");
		stringTable[intTable[8]] = decryptDes("", "");
		stringTable[intTable[9]] = decodeXorString("", "");
		stringTable[intTable[10]] = decodeXorString("", "");
		stringTable[intTable[11]] = decryptDes("", "");
		stringTable[intTable[12]] = decryptAes("", "");

	}

	// Base64-decodes the input and XORs each char with the repeating key
	private static String decodeXorString(final String input, final String xorToken)
	{
		StringBuilder s = new StringBuilder();
		final String actualBase64 = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		int xor = intTable[3];
		for (char ch : actualBase64.toCharArray())
		{
			if (lessThan(xor, actualBase64.length()))
			{
				// The key index wraps by length, so with a three-character key the fourth
				// character uses key character 0 again.
				s.append((char) (ch ^ xorToken.toCharArray()[xor % xorToken.length()]));
				xor++;
			}
		}
		return String.valueOf(s);
	}

	private static boolean isNotNull(final Object val) {
		return (val != null);
	}

	private static boolean lessThan(final int val1, final int val2) {
		return val1 < val2;
	}


	private static boolean isZero(final int val1) {
		return val1 == 0;
	}

	private static boolean isNonZero(final int val1) {
		return (val1 != 0);
	}

	private static boolean isNull(final Object val) {
		return val == null;
	}

	private static boolean isEqual(final int val1, final int val2) {
		return val1 == val2;
	}


	private static String decryptDes(String toDecrypt, String skt)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("");
			// The digest is cut to intTable[11] (8) bytes, the key length DES requires.
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(md.digest(skt.getBytes(StandardCharsets.UTF_8)), intTable[11]), "DES");

			Cipher cipher = Cipher.getInstance("DES");
			// Mode intTable[5] is 2, the value of Cipher.DECRYPT_MODE; any exception is printed
			// and null is returned.
			cipher.init(intTable[5], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(toDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptAes(String toDecrypt, String skt)
	{
			try
			{
				MessageDigest md = MessageDigest.getInstance("");
				// Unlike the DES path, the whole digest is used as the key; mode 2 again selects
				// decryption and failures yield null.
				SecretKeySpec key = new SecretKeySpec(md.digest(skt.getBytes(StandardCharsets.UTF_8)), "");

				Cipher cipher = Cipher.getInstance("");
				cipher.init(intTable[5], key);
				return new String(cipher.doFinal(Base64.getDecoder().decode(toDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
}
