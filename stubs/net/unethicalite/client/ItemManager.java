// Stand-in for the game client's ItemManager: item definitions, read from the current client's data.
package net.unethicalite.client;

public class ItemManager
{
	// Every item has stats here; the only one kept is whether it is two-handed (Client.twoHandedItems)
	public ItemStats getItemStats(int itemId, boolean allowNote)
	{
		// allowNote is ignored and stats are never null here, unlike RuneLite's ItemManager, which
		// gives null for items without stats.
		return new ItemStats(new ItemEquipmentStats(Static.getClient().getTwoHandedItems().contains(itemId)));
	}
}
