// Stand-in for the game client's ItemEquipmentStats: an item's equipment stats, here only two-handedness.
package net.unethicalite.client;

public class ItemEquipmentStats
{
	private final boolean twoHanded;

	public ItemEquipmentStats(boolean twoHanded)
	{
		this.twoHanded = twoHanded;
	}

	public boolean isTwoHanded()
	{
		return twoHanded;
	}
}
