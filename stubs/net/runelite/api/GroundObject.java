// Stand-in for the game client's GroundObject: a flat object lying on one tile.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GroundObject extends TileObject
{
	public GroundObject()
	{
	}

	public GroundObject(int id, String name, WorldPoint worldLocation)
	{
		super(id, name, worldLocation);
	}
}
