// Stand-in for the game client's GameObject: a scenery object that may cover several tiles.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject
{
	public GameObject()
	{
	}

	public GameObject(int id, String name, WorldPoint worldLocation)
	{
		super(id, name, worldLocation);
	}
}
