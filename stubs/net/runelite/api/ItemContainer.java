// Stand-in for the game client's ItemContainer: a snapshot of one container's slots.
package net.runelite.api;

public class ItemContainer
{
	private final InventoryID id;
	private final Item[] items;

	public ItemContainer(InventoryID id, Item[] items)
	{
		this.id = id;
		this.items = items;
	}

	public InventoryID getId()
	{
		return id;
	}

	public Item[] getItems()
	{
		return items.clone();
	}

	// The item in that slot, null when the slot is empty or out of range
	public Item getItem(int slot)
	{
		return slot >= 0 && slot < items.length ? items[slot] : null;
	}
}
