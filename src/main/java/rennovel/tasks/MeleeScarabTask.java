/*
 * Attacks the nearest living scarab whose name matches strings[2] or strings[3], picking melee or
 * ranged gear according to whether its name equals strings[0]. executeStep stores that choice in
 * meleeMode, and getGearSetup reads it later, so the gear returned follows the last scarab seen.
 * If the scarab is not interactable, the step continues only when a set setup id is among the
 * selected setups. It then skips re-attacking a scarab the player already targets. It attacks when
 * no graphics tiles exist, or when the player stands off them within melee distance.
 */
package rennovel.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@Singleton
@TaskDesc(name = "Attacking melee scarab", priority = 16, blocking = true)
public class MeleeScarabTask extends KephriTask
{

	private boolean meleeMode;

	@Override
	protected boolean executeStep()
	{
		// A new name list is built for each NPC tested, and dead scarabs are skipped.
		var scarab = NPCs.getNearest(npc -> List.of(strings[2], strings[3]).contains(npc.getName()) && !npc.isDead());

		if (scarab == null)
		{
			return false;
		}

		// This is set before the returns below, so getGearSetup matches the scarab just found.
		meleeMode = scarab.getName().equals(strings[0]);

		// An unreachable scarab is still handled if the selected setups include the id in
		// constants[1]; otherwise the step returns false. The loop does not stop at the first
		// match, which leaves the result the same.
		if (!Reachable.isInteractable(scarab))
		{
			boolean areEquipped = false;
			for (var i : context.getSelectedSetupIds(getGearSetup()))
			{
				if (i == constants[1])
				{
					areEquipped = true;
				}
			}

			if (!areEquipped)
			{
				return false;
			}
		}

		var target = Players.getLocal().getInteracting();
		// The player is already attacking this scarab, so the step reports itself active without
		// sending another interaction.
		if (target != null && target.equals(scarab))
		{
			return true;
		}

		var graphicsTiles = getGraphicsTiles();
		var playerPos = Players.getLocal().getWorldLocation();
		// For example, with graphics on other tiles and the player beside the scarab on a clear
		// tile, it attacks; on a graphics tile it sends nothing but still returns true.
		if (graphicsTiles.isEmpty() || (!graphicsTiles.contains(playerPos) && scarab.getWorldArea().isInMeleeDistance(playerPos)))
		{
			prepareAttack();
			// strings[1] is the interaction option.
			scarab.interact(strings[1]);
		}

		return true;
	}

	@Inject
	protected MeleeScarabTask(final Client client, final TaskContext context, TOAConfig config)
	{
		super(client, context, config, null);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return meleeMode ? config.kephriMelee() : config.kephriRanger();
	}


	//region JunkCode
	private static int[] constants;

	private static String[] strings;

	static
	{
		// Constants come first because initStrings and both decoders read them.
		initConstants();
		initStrings();
	}

	private static void initConstants()
	{
		constants = new int[7];
		// Both sides work out to 35, and 35 & ~35 is 0, so decodeXor starts at key index 0.
		constants[0] = (0x38 ^ 0x14 ^ (0x1b ^ 0x14)) & (155 + 166 - 171 + 29 ^ 60 + 23 - 62 + 123 ^ -" ".length());
		constants[1] = -(~0x43a8 & 0x57ed) & (~0x120 & 0x7fef);
		constants[2] = " ".length();
		constants[3] = "  ".length();
		constants[4] = "   ".length();
		// 177 ^ 181 is 4, the size of strings.
		constants[5] = 43 + 73 - 83 + 144 ^ 99 + 41 - -27 + 14;
		// 174 ^ 166 is 8, the DES key length used by decryptDes.
		constants[6] = 21 + 110 - 62 + 105 ^ 156 + 14 - 132 + 128;
	}

	private static void initStrings()
	{
		strings = new String[constants[5]];
		strings[0] = decryptDes("", "");
		strings[1] = decryptDes("", "");
		strings[2] = decodeXor("", "");
		strings[3] = decodeXor("", "");
	}

	private static String decryptDes(String encrypted, String key)
	{
		try
		{
			SecretKeySpec secretKeySpec =
				new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
			Cipher des = Cipher.getInstance("DES");
			des.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(des.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private static String decodeXor(String encoded, String key)
	{
		// Base64-decodes the input, then XORs each char with the key char at index modulo the key
		// length; the index starts at 0 and steps by 1, so the key repeats.
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int index = constants[0];

		for (char current : encoded.toCharArray())
		{
			out.append((char) (current ^ keyChars[index % keyChars.length]));
			index += constants[2];
		}

		return String.valueOf(out);
	}
	//endregion

}
