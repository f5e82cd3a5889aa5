// Stand-in for the game client's equipment setup: a saved gear set, given by its item ids.
package net.runelite.client.plugins.squire.equipment;

public class EquipmentSetup
{
	private final int[] ids;

	public EquipmentSetup(int... ids)
	{
		this.ids = ids.clone();
	}

	public int[] getIds()
	{
		return ids.clone();
	}
}
