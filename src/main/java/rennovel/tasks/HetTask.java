package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class HetTask extends BaseTask
{
	private static final int regionId;
	protected static final int varbitId;
	private static final int reachableObjectId;
	protected static final int objectId;
	private static final int roomActiveObjectId;
	private static String[] strings;
	private static final int[] npcIds;
	private static int[] constants;

	static
	{
		initConstants();
		initStrings();

		reachableObjectId = constants[4];
		varbitId = constants[5];
		regionId = constants[0];
		objectId = constants[14];
		roomActiveObjectId = constants[3];
		npcIds = new int[constants[6]];
		npcIds[constants[2]] = constants[15];
		npcIds[constants[1]] = constants[16];
	}

	private static boolean intsEqual(int first, int second)
	{
		return first == second;
	}

	@Override
	public boolean isRoomActive()
	{
		int[] ids = new int[constants[1]];
		ids[constants[2]] = roomActiveObjectId;
		return !isNotNull(TileObjects.getNearest(ids)) ? constants[2] != 0 : constants[1] != 0;
	}

	private static void initStrings()
	{
		strings = new String[constants[17]];
		strings[constants[2]] = decryptCipher("", "");
		strings[constants[1]] = decryptCipher("", "");
		strings[constants[6]] = decryptCipher("", "");
		strings[constants[7]] = decryptDes("", "");
		strings[constants[8]] = decryptDes("", "");
		strings[constants[9]] = decryptDes("", "");
		strings[constants[10]] = decodeXor("", "");
		strings[constants[11]] = decryptDes("", "");
		strings[constants[12]] = decryptCipher("", "");
		strings[constants[13]] = decodeXor("", "");
	}

	protected HetTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	protected void interactNpc(NPC npc, String action, int ticks)
	{
		npc.interact(action);
		sleep(ticks);
	}

	@Override
	public boolean handleInteraction()
	{
		TileObject tileObject;
		if (isNonZero(Vars.getBit(varbitId)) && !isNonZero(Inventory.isFull() ? 1 : 0))
		{
			tileObject = TileObjects.getNearest((object) ->
			{
	            int n;
	            if (intsEqual(object.getId(), objectId)
					    && isNonZero(Reachable.isInteractable(object) ? 1 : 0))
	            {
	                n = (constants[1]);
	                "".length();
	                if (null != null)
	                {
	                    return ((94 + 145 - 216 + 141 ^ 21 + 24 - -53 + 53) & (30 + 69 - -11 + 32 ^ 166 + 89 - 225 + 159 ^ -" ".length()) & 1) != 0;
	                }
	            } else
	            {
	                n = (constants[2]);
	            }
	            return (n & 1) != 0;
	        });
			if (isNull(tileObject))
			{
				return constants[2] != 0;
			}

			tileObject.interact(strings[constants[6]]);
			return constants[1] != 0;
		} else
		{
			String[] names = new String[constants[1]];
			names[constants[2]] = (HetTask.strings[constants[2]]);
			tileObject = TileObjects.getNearest(names);

			if (isNotNull(tileObject))
			{
				tileObject.interact(HetTask.strings[constants[1]]);
				return constants[1] != 0;
			}

			return constants[2] != 0;
		}
	}

	private static boolean isNotNull(Object object)
	{
		return object != null;
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	// key is the digest of the key string
	private static String decryptCipher(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(
				MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
				"");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[6], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isLessThan(int first, int second)
	{
		return first < second;
	}

	@Override
	public boolean isNpcInteractable()
	{
		NPC npc = NPCs.getNearest(npcIds);
		TileObject tileObject = TileObjects.getNearest(new int[]{reachableObjectId});
		return ((isNotNull(npc)) && (isZero(npc.isDead() ? 1 : 0)) && (!isZero(Reachable.isInteractable(npc) ? 1 : 0)))
				|| ((isNotNull(tileObject)) && (isNonZero(Reachable.isInteractable(tileObject) ? 1 : 0)));
	}

	@Override
	public boolean interactWithObject()
	{
		TileObject tileObject = TileObjects.getNearest((object) ->
		{
            int n;
            if (intsEqual(object.getId(), objectId)
					    && isNonZero(Reachable.isInteractable(object) ? 1 : 0))
            {
                n = (constants[1]);
                "".length();
                if (null != null)
                {
                    return ((0x44 ^ 0x72) & ~(0x9d ^ 0xab) & 1) != 0;
                }
            } else
            {
                n = (constants[2]);
            }
            return (n & 1) != 0;
        });

		if (isNull(tileObject))
		{
			return constants[2] != 0;
		}

		if (isZero(Vars.getBit(varbitId)))
		{
			tileObject.interact(strings[constants[7]]);
			return constants[1] != 0;
		} else if (isNonZero(Inventory.isFull() ? 1 : 0))
		{
			Item item = Inventory.getFirst(inventoryItem ->
			{
                String[] strArray = new String[constants[1]];
                strArray[constants[2]] = (strings[constants[13]]);
                return inventoryItem.hasAction(strArray);
            });
			if (isNotNull(item))
			{
				item.interact(strings[constants[8]]);
				return constants[1] != 0;
			} else
			{
				"".length();
			}
		} else
		{
			TileItem tileItem = TileItems.getAll(Reachable::isInteractable).stream().filter((groundItem) ->
			{
				int n;
				if (isZero(groundItem.getName().equals(strings[constants[12]]) ? 1 : 0))
                {
                    n = (constants[1]);
                    "".length();
                    if ((0x77 ^ 0x73) == 0)
                    {
                        return ((0x5d ^ 0xc) & ~(0x77 ^ 0x26) & 1) != 0;
                    }
                } else
                {
                    n = (constants[2]);
                }
                return (n & 1) != 0;
			}).max(Comparator.comparingInt((groundItem) -> Prices.getItemPrice(groundItem.getId()))).orElse(null);
			if (isNotNull(tileItem))
			{
				tileItem.interact(strings[constants[9]]);
				return constants[1] != 0;
			}
		}

		String[] objectNames = new String[constants[1]];
		objectNames[constants[2]] = (strings[constants[10]]);
		TileObject nearestObject = TileObjects.getNearest(objectNames);
		if (isNotNull(nearestObject))
		{
			nearestObject.interact(strings[constants[11]]);
			return constants[1] != 0;
		}

		return constants[1] != 0;
	}

	// Base64-decodes the input, then XORs it with the repeating key
	private static String decodeXor(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		int keyIndex = constants[2];
		char[] keyChars = key.toCharArray();
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = constants[2];
		while (isLessThan(index, length))
		{
			char c = chars[index];
			builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			++keyIndex;
			++index;
			"".length();
			if (null != null)
			{
				return null;
			}
		}
		return String.valueOf(builder);
	}

	private static boolean isNonZero(int value)
	{
		return value != 0;
	}

	@Override
	public int getRegionId()
	{
		return regionId;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	private static void initConstants()
	{
		constants = new int[18];
		constants[0] = (-(~0x455d & 0x477f) & (~0xc & 0x3b7f));
		constants[1] = " ".length();
		constants[2] = ((0xcc ^ 0x82) & ~(0x52 ^ 0x1c));
		constants[3] = (-(~0x30 & 0x4239) & (~0x406 & 0xf7bf));
		constants[4] = (-(~0x68cd & 0x6edf) & (~0x4040 & 0xf7ff));
		constants[5] = (-(~0x65d8 & 0x67db) & (~0x4181 & 0x7beb));
		constants[6] = "  ".length();
		constants[7] = "   ".length();
		constants[8] = (45 + 70 - -31 + 52 ^ 94 + 91 - 174 + 183);
		constants[9] = (0x1a ^ 0x1f);
		constants[10] = (0x4d ^ 5 ^ (0x38 ^ 0x76));
		constants[11] = (0x9e ^ 0x99);
		constants[12] = (0x24 ^ 0x4a ^ (0x45 ^ 0x23));
		constants[13] = (0xc8 ^ 0xc1);
		constants[14] = (-(~0x1080 & 0x5aa1) & (~0x402 & 0xffbe));
		constants[15] = (~0x1201 & 0x3fbb);
		constants[16] = (~0x1000 & 0x3dbb);
		constants[17] = (3 ^ 0x7d ^ (0x2d ^ 0x59));
	}

	// DES key is the digest of the key string, cut to 8 bytes
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[12]);
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[6], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}

}
