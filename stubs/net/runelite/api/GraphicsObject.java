// Stand-in for the game client's GraphicsObject: a spot graphic played on a tile.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;

@Getter
@Setter
public class GraphicsObject
{
	private int id;
	private LocalPoint location;
	private int frame;

	public GraphicsObject()
	{
	}

	public GraphicsObject(int id, LocalPoint location)
	{
		this.id = id;
		this.location = location;
	}

	@Override
	public String toString()
	{
		return "GraphicsObject(" + id + ", " + location + ", frame " + frame + ")";
	}
}
