// Stand-in for the game client's TileObject: a scenery object on a tile.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@Setter
public class TileObject implements Locatable
{
	private int id;
	private String name;
	private String[] actions = new String[0];
	private WorldPoint worldLocation;
	private int sizeX = 1;
	private int sizeY = 1;
	private int orientation;

	public TileObject()
	{
	}

	public TileObject(int id, String name, WorldPoint worldLocation)
	{
		this.id = id;
		this.name = name;
		this.worldLocation = worldLocation;
	}

	public WorldArea getWorldArea()
	{
		return new WorldArea(worldLocation, sizeX, sizeY);
	}

	public boolean hasAction(String... names)
	{
		return Item.hasAnyAction(actions, names);
	}

	public void interact(String... actions)
	{
		// Only logged here; the real client sends this action to the game.
		Static.getClient().record("interact", this, actions);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "(" + id + ", " + name + ", " + worldLocation + ")";
	}
}
