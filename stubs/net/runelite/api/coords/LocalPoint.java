// Stand-in for the game client's LocalPoint: a scene position in local units (128 per tile).
package net.runelite.api.coords;

import java.util.Objects;
import net.runelite.api.Client;

public final class LocalPoint
{
	private final int x;
	private final int y;

	public LocalPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public static LocalPoint fromWorld(Client client, WorldPoint world)
	{
		// Never null here; RuneLite returns null for another plane or a tile off the scene.
		return new LocalPoint((world.getX() - client.getBaseX()) * 128 + 64, (world.getY() - client.getBaseY()) * 128 + 64);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof LocalPoint))
		{
			return false;
		}
		LocalPoint other = (LocalPoint) o;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(x, y);
	}

	@Override
	public String toString()
	{
		return "LocalPoint(x=" + x + ", y=" + y + ")";
	}
}
