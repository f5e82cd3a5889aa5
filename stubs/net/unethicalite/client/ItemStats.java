// Stand-in for the game client's ItemStats: an item's stats, here only its equipment stats.
package net.unethicalite.client;

public class ItemStats
{
	private final ItemEquipmentStats equipment;

	public ItemStats(ItemEquipmentStats equipment)
	{
		this.equipment = equipment;
	}

	public ItemEquipmentStats getEquipment()
	{
		return equipment;
	}
}
