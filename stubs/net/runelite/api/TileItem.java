// Stand-in for the game client's TileItem: an item lying on the ground.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@Setter
public class TileItem implements Locatable
{
	private int id;
	private String name;
	private int quantity = 1;
	private boolean tradable;
	private WorldPoint worldLocation;

	public TileItem()
	{
	}

	public TileItem(int id, String name, WorldPoint worldLocation)
	{
		this.id = id;
		this.name = name;
		this.worldLocation = worldLocation;
	}

	public void interact(String... actions)
	{
		// Only logged here; the real client sends this action to the game.
		Static.getClient().record("interact", this, actions);
	}

	@Override
	public String toString()
	{
		return "TileItem(" + id + ", " + name + ", " + worldLocation + ")";
	}
}
