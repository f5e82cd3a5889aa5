// Stand-in for the game client: gear checks over the stand-in world's equipment, and gear swaps recorded on its action log.
package net.unethicalite.api.game;

import java.util.Arrays;
import java.util.function.Predicate;
import net.runelite.api.Item;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.client.Static;

public final class Gear
{
	private Gear()
	{
	}

	public static Predicate<Item> matching(ConfigStorageBox<EquipmentSetup> box)
	{
		EquipmentSetup setup = box == null ? null : box.selected(EquipmentSetup.class);
		int[] ids = setup == null || setup.getIds() == null ? new int[0] : setup.getIds();
		return item -> item != null && Arrays.stream(ids).anyMatch(id -> id == item.getId());
	}

	public static boolean isEquipped(Predicate<Item> filter)
	{
		return Static.getClient().getEquipment().values().stream().anyMatch(filter);
	}

	public static void swapTo(int... ids)
	{
		Static.getClient().record("swap", ids);
	}
}
