// Stand-in for the game client: the equipment query API, reading the stand-in world's worn items.
package net.unethicalite.api.items;

import java.util.function.Predicate;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public final class Equipment
{
	private Equipment()
	{
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return Static.getClient().getEquipment().values().stream().anyMatch(filter);
	}

	public static Item fromSlot(EquipmentInventorySlot slot)
	{
		return Static.getClient().getEquipment().get(slot.getSlotIdx());
	}
}
