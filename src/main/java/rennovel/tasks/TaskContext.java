/*
 * Equips a saved gear setup from the inventory. Before equipping a two-handed weapon while a
 * shield is worn and the inventory is full, it first frees a slot by acting on a chosen inventory
 * item. getSelectedSetupIds feeds swapToSetup, which widens each id through getEquivalentIds and
 * checks item stats. When a slot is needed it falls back to findItemToSwap, whose choice depends
 * on isInMapRegion. The strings and numbers come from static tables filled once at class load,
 * integers before strings. A call that frees a slot returns true without swapping, so the swap
 * needs a later call.
 */
package rennovel.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Gear;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@Singleton
public class TaskContext
{
	private final TOAConfig toaConfig;
	/**
	 * Its busy flag gates swapToSetup: while it reports busy, no swap or item action happens.
	 */
	private final SquireRennoVel rennoVel;

	@Inject
	public TaskContext(TOAConfig toaConfig, SquireRennoVel rennoVel)
	{
		this.toaConfig = toaConfig;
		this.rennoVel = rennoVel;
	}

	/**
	 * Returns the ids of the setup selected in the storage box, or an empty array when none is
	 * selected, which swapToSetup treats as nothing to do.
	 */
	public int[] getSelectedSetupIds(ConfigStorageBox<EquipmentSetup> setups)
	{
		EquipmentSetup setup = setups.selected(EquipmentSetup.class);
		return isNotNull(setup) ? setup.getIds() : new int[0];
	}

	/**
	 * Returns false without acting when the id array is empty or rennoVel is busy. Otherwise it
	 * returns true after acting on an item to free a slot, or after Gear.swapTo when at least one
	 * matched inventory item had an equip action, and false when none had.
	 */
	public boolean swapToSetup(int[] ids)
	{
		if (isZero(ids.length))
		{
			return intConstants[0] != 0;
		}

		if (isNonZero(rennoVel.isBusy() ? 1 : 0))
		{
			return intConstants[0] != 0;
		}

		List<Item> setupItems = new ArrayList<>();

		// Limits how many setup ids are scanned for inventory matches: 4 when the random draw
		// equals 1, otherwise 8; Gear.swapTo still receives the full array.
		int idsToUse = intEquals(Rand.nextInt(intConstants[0], intConstants[1]), intConstants[2]) ? intConstants[3] : intConstants[4];

		for (int id : ids)
		{
			// The post-decrement tests the count before lowering it, so with 8 the loop examines
			// exactly the first 8 ids, e.g. ids one to eight of a 10-id setup, and stops at the
			// ninth.
			if (isNotPositive(idsToUse--))
			{
				break;
			}

			// Each id is widened to its equivalent group, so any variant in that group counts as
			// part of the setup.
			setupItems.addAll(Inventory.getAll(x -> getEquivalentIds(id).contains(x.getId())));
		}

		// Keeps only items offering one of the actions in string slots 15, 16 or 17; the final
		// return depends solely on whether this list is non-empty.
		List<Item> setupItemsWithActions = setupItems.stream()
			.filter(x -> x.hasAction(stringConstants[intConstants[19]], stringConstants[intConstants[20]], stringConstants[intConstants[21]]))
			.collect(Collectors.toList());

		// Stats are looked up with the second argument false; items with no stats count as not
		// two-handed rather than failing.
		boolean hasTwoHanded = setupItemsWithActions.stream()
			.map(x -> Static.getItemManager().getItemStats(x.getId(), intConstants[0] != 0))
			.anyMatch(x -> isNotNull(x) && isNonZero(x.getEquipment().isTwoHanded() ? 1 : 0));

		// A two-handed weapon with a shield worn and a full inventory needs a free slot first
		if (hasTwoHanded && isNotNull(Equipment.fromSlot(EquipmentInventorySlot.SHIELD)) && isNonZero(Inventory.isFull() ? 1 : 0))
		{
			Item itemToDrop = findItemToSwap();
			if (isNotNull(itemToDrop))
			{
				// Acts on the chosen item with the string-slot-0 action and returns true without
				// swapping, leaving the swap to a later call once the slot is free. If no item is
				// found, the swap goes ahead anyway.
				itemToDrop.interact(stringConstants[intConstants[0]]);
				return intConstants[2] != 0;
			}
		}

		Gear.swapTo(ids);

		// Evaluated after the swap call: true when at least one matched item had an equip action,
		// false otherwise.
		return isZero(setupItemsWithActions.isEmpty() ? 1 : 0) ? intConstants[2] != 0 : intConstants[0] != 0;
	}

	/**
	 * Tries rules in order and returns at the first hit: an item with the string-slot-14 action,
	 * then region-specific name rules, then the cheapest qualifying item by price. Returns null if
	 * nothing matches.
	 */
	private Item findItemToSwap()
	{
		Item toDrop = Inventory.getFirst(x -> x.hasAction(stringConstants[intConstants[18]]));
		if (isNotNull(toDrop))
		{
			return toDrop;
		}

		// In region 15186 this single rule's result is returned even when null, so the later
		// region and price fallbacks are never tried there.
		boolean inWagonMap = isNonZero(isInMapRegion(intConstants[5]) ? 1 : 0);
		if (isNonZero(inWagonMap ? 1 : 0))
		{
			toDrop = Inventory.getFirst(x -> isZero(x.getName().toLowerCase().contains(stringConstants[intConstants[16]]) ? 1 : 0) && isNonZero(x.hasAction(stringConstants[intConstants[17]]) ? 1 : 0));
			return toDrop;
		}

		// Either region 15696 or 15184 enables three further rules; if all three miss, control
		// falls through to the price-based search.
		boolean inWagonBigMap = isNonZero(isInMapRegion(intConstants[6]) ? 1 : 0) || isNonZero(isInMapRegion(intConstants[7]) ? 1 : 0);

		if (isNonZero(inWagonBigMap ? 1 : 0))
		{
			toDrop = Inventory.getFirst(x -> x.getName().toLowerCase().contains(stringConstants[intConstants[15]]));
			if (isNotNull(toDrop))
			{
				return toDrop;
			}

			toDrop = Inventory.getFirst(x -> (isNonZero(x.getName().toLowerCase().contains(stringConstants[intConstants[4]]) ? 1 : 0) || isNonZero(x.getName().toLowerCase().contains(stringConstants[intConstants[13]]) ? 1 : 0)) && isNonZero(x.hasAction(stringConstants[intConstants[14]]) ? 1 : 0));
			if (isNotNull(toDrop))
			{
				return toDrop;
			}

			// Unlike the two rules above, these name checks are case-sensitive because the name is
			// not lowercased.
			toDrop = Inventory.getFirst(x -> isNonZero(ItemGroup.TEARS_OF_ELIDINIS.contains(x.getId()) ? 1 : 0) || isNonZero(x.getName().contains(stringConstants[intConstants[10]]) ? 1 : 0) || isNonZero(x.getName().contains(stringConstants[intConstants[11]]) ? 1 : 0) || isNonZero(x.getName().contains(stringConstants[intConstants[12]]) ? 1 : 0));
			if (isNotNull(toDrop))
			{
				return toDrop;
			}
		}

		// First fallback: tradable items having both the slot-4 and slot-3 actions, the one with
		// the lowest price winning.
		toDrop = Inventory.getAll(x -> x.hasAction(stringConstants[intConstants[3]])).stream()
			.filter(Item::isTradable)
			.filter(x -> x.hasAction(stringConstants[intConstants[9]]))
			.min(Comparator.comparingInt(x -> Prices.getItemPrice(x.getId())))
			.orElse(null);

		if (isNull(toDrop))
		{
			// Second fallback when none qualified: items with both the slot-2 and slot-1 actions,
			// tradability not required, again the cheapest.
			toDrop = Inventory.getAll(x -> x.hasAction(stringConstants[intConstants[8]])).stream()
				.filter(x -> x.hasAction(stringConstants[intConstants[2]]))
				.min(Comparator.comparingInt(x -> Prices.getItemPrice(x.getId())))
				.orElse(null);
		}
		return toDrop;
	}

	/**
	 * Returns the id itself first, then every member of each group containing it, so a grouped id
	 * appears twice; e.g. 4859 yields [4859, 4860, 4859, 4858, 4857, 4856, 4708]. The duplicate is
	 * harmless because the caller only tests contains. An id in no group yields a one-element
	 * list.
	 */
	public List<Integer> getEquivalentIds(int id)
	{
		List<Integer> result = new ArrayList<>();
		result.add(id);

		for (List<Integer> ids : idGroups)
		{
			if (isNonZero(ids.contains(id) ? 1 : 0))
			{
				result.addAll(ids);
			}
		}

		return result;
	}

	/**
	 * True if any currently loaded map region equals mapid; the client is queried on every call.
	 */
	public boolean isInMapRegion(int mapid)
	{
		for (int id : Static.getClient().getMapRegions())
		{
			if (intEquals(id, mapid))
			{
				return intConstants[2] != 0;
			}
		}

		return intConstants[0] != 0;
	}

    /**
     * Filled once by initStringConstants with 18 entries, indices 0 to 17 each assigned; methods
     * reach them through intConstants values rather than literal indices.
     */
    private static String[] stringConstants;

    /**
     * Holds small numbers used as indices or as booleans, where slot 0 gives false and slot 2
     * gives true in the returns, alongside item ids and map region ids.
     */
    private static int[] intConstants;

    private static final List<Integer> firstIdSet;

    private static final List<Integer> secondIdSet;

    private static final List<Integer> thirdIdSet;

    /**
     * The three six-id groups consulted by getEquivalentIds.
     */
    private static final List<List<Integer>> idGroups;


    /**
     * Order matters: intConstants must exist before initStringConstants sizes its array from slot
     * 40 and before the id sets read slots 22 to 39.
     */
    static
    {
        initIntConstants();
        initStringConstants();
        firstIdSet = Arrays.asList(
            intConstants[22],
            intConstants[23],
            intConstants[24],
            intConstants[25],
            intConstants[26],
            intConstants[27]
        );
        secondIdSet = Arrays.asList(
            intConstants[28],
            intConstants[29],
            intConstants[30],
            intConstants[31],
            intConstants[32],
            intConstants[33]
        );
        thirdIdSet = Arrays.asList(
            intConstants[34],
            intConstants[35],
            intConstants[36],
            intConstants[37],
            intConstants[38],
            intConstants[39]
        );
        idGroups = Arrays.asList(
            firstIdSet, secondIdSet, thirdIdSet
        );
    }

    private static void initStringConstants()
    {
        stringConstants = new String[intConstants[40]];
        stringConstants[intConstants[0]] = decryptDes("", "");
        stringConstants[intConstants[2]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[8]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[9]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[3]] = decodeXor("", "");
        stringConstants[intConstants[10]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[11]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[12]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[4]] = decodeXor("", "");
        stringConstants[intConstants[13]] = decodeXor("", "");
        stringConstants[intConstants[14]] = decodeXor("", "");
        stringConstants[intConstants[15]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[16]] = decodeXor("", "");
        stringConstants[intConstants[17]] = decodeXor("", "");
        stringConstants[intConstants[18]] = decryptDes("", "");
        stringConstants[intConstants[19]] = decodeXor("", "");
        stringConstants[intConstants[20]] = decodeXor("", "");
        stringConstants[intConstants[21]] = decodeXor("", "");
    }

    /**
     * Base64-decodes the secret into a UTF-8 string, then XORs each character with the key's
     * characters in turn, wrapping with k modulo key length; e.g. a 5-char text with a 2-char key
     * uses key chars 0, 1, 0, 1, 0.
     */
    private static String decodeXor(String secret, String key)
    {
        secret = new String(Base64.getDecoder().decode(secret.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] strArray = key.toCharArray();

        for(int i = intConstants[0], k = intConstants[0]; isLessThan(i, secret.toCharArray().length); k++)
        {
            sb.append((char) ((secret.toCharArray()[i]) ^ strArray[k % strArray.length]));
            i += 1;
        }

        return String.valueOf(sb);
    }

    /**
     * Decrypts Base64 text with DES, using the first 8 bytes of a digest of the key as the DES
     * key. Any failure prints the stack trace and returns null, leaving that string slot null.
     */
    private static String decryptDes(String secret, String key)
    {
        try
        {
			SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode((secret.getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Works like decryptDes except the whole digest becomes the key and the cipher is chosen by
     * name; failures likewise yield null.
     */
    private static String decryptWithDigestKey(String secret, String key)
    {
        try
        {
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode((secret.getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Slot 40, the string table size, is 18, matching the highest assigned string index of 17.
     */
    private static void initIntConstants()
    {
        intConstants = new int[41];
        intConstants[0] = 0;
        intConstants[1] = 25;
        intConstants[2] = 1;
        intConstants[3] = 4;
        intConstants[4] = 8;
        intConstants[5] = 15186;
        intConstants[6] = 15696;
        intConstants[7] = 15184;
        intConstants[8] = 2;
        intConstants[9] = 3;
        intConstants[10] = 5;
        intConstants[11] = 6;
        intConstants[12] = 7;
        intConstants[13] = 9;
        intConstants[14] = 10;
        intConstants[15] = 11;
        intConstants[16] = 12;
        intConstants[17] = 13;
        intConstants[18] = 14;
        intConstants[19] = 15;
        intConstants[20] = 16;
        intConstants[21] = 17;
        intConstants[22] = 4860;
        intConstants[23] = 4859;
        intConstants[24] = 4858;
        intConstants[25] = 4857;
        intConstants[26] = 4856;
        intConstants[27] = 4708;
        intConstants[28] = 4872;
        intConstants[29] = 4871;
        intConstants[30] = 4870;
        intConstants[31] = 4869;
        intConstants[32] = 4868;
        intConstants[33] = 4712;
        intConstants[34] = 4878;
        intConstants[35] = 4877;
        intConstants[36] = 4876;
        intConstants[37] = 4875;
        intConstants[38] = 4874;
        intConstants[39] = 4714;
        intConstants[40] = 18;
    }

    /**
     * These predicates wrap plain comparisons; callers often turn booleans into 1 or 0 first,
     * which isZero and isNonZero then test.
     */
    private static boolean isZero(int value)
    {
		return value == 0;
    }

    private static boolean isNonZero(int value)
    {
		return value != 0;
    }

    private static boolean isNull(Object value)
    {
		return value == null;
    }

    private static boolean isNotNull(Object value)
    {
		return value != null;
    }

    private static boolean intEquals(int a, int b)
    {
		return a == b;
    }

    private static boolean isLessThan(int a, int b)
    {
		return a < b;
    }

    private static boolean isNotPositive(int a)
    {
		return a <= 0;
    }
}
