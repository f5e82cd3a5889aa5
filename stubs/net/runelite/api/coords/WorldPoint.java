// Stand-in for the game client's WorldPoint: a tile of the game world (x, y, plane), compared by value.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import net.runelite.api.Client;
import net.runelite.api.Locatable;

public final class WorldPoint
{
	private final int x;
	private final int y;
	private final int plane;

	public WorldPoint(int x, int y, int plane)
	{
		this.x = x;
		this.y = y;
		this.plane = plane;
	}

	public static WorldPoint fromLocal(Client client, LocalPoint local)
	{
		return new WorldPoint((local.getX() >> 7) + client.getBaseX(), (local.getY() >> 7) + client.getBaseY(), client.getPlane());
	}

	// No instance templates exist in the stand-in: the instance point is the point itself.
	public static WorldPoint fromLocalInstance(Client client, LocalPoint local)
	{
		return fromLocal(client, local);
	}

	// No instance templates exist in the stand-in: the only copy is the point itself.
	public static Collection<WorldPoint> toLocalInstance(Client client, WorldPoint world)
	{
		return Collections.singletonList(world);
	}

	public static WorldPoint fromScene(Client client, int x, int y, int plane)
	{
		return new WorldPoint(x + client.getBaseX(), y + client.getBaseY(), plane);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getPlane()
	{
		return plane;
	}

	public int getWorldX()
	{
		return x;
	}

	public int getWorldY()
	{
		return y;
	}

	public WorldPoint getWorldLocation()
	{
		return this;
	}

	public int getRegionID()
	{
		return ((x >> 6) << 8) | (y >> 6);
	}

	public WorldPoint dx(int d)
	{
		return new WorldPoint(x + d, y, plane);
	}

	public WorldPoint dy(int d)
	{
		return new WorldPoint(x, y + d, plane);
	}

	public WorldArea toWorldArea()
	{
		return new WorldArea(this, 1, 1);
	}

	// The area around the point: its own tile and the given number of tiles each way
	public WorldArea createWorldArea(int size)
	{
		return toWorldArea().offset(size);
	}

	public WorldArea createWorldArea(int width, int height)
	{
		return new WorldArea(this, width, height);
	}

	public int distanceTo(WorldPoint other)
	{
		if (other.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		return distanceTo2D(other);
	}

	public int distanceTo(Locatable other)
	{
		return distanceTo(other.getWorldLocation());
	}

	public int distanceTo2D(WorldPoint other)
	{
		return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
	}

	public double distanceTo2DHypotenuse(WorldPoint other)
	{
		return Math.hypot(other.x - x, other.y - y);
	}

	public double distanceToHypotenuse(WorldPoint other)
	{
		if (other.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		return distanceTo2DHypotenuse(other);
	}

	// Straight line: diagonal steps first, then straight ones; start excluded, end included. Null across planes.
	public List<WorldPoint> pathTo(Client client, WorldPoint other)
	{
		if (other.plane != plane)
		{
			return null;
		}
		List<WorldPoint> path = new ArrayList<>();
		int cx = x;
		int cy = y;
		while (cx != other.x || cy != other.y)
		{
			cx += Integer.signum(other.x - cx);
			cy += Integer.signum(other.y - cy);
			path.add(new WorldPoint(cx, cy, plane));
		}
		return path;
	}

	public int distanceToPath(Client client, WorldPoint other)
	{
		List<WorldPoint> path = pathTo(client, other);
		return path == null ? Integer.MAX_VALUE : path.size();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof WorldPoint))
		{
			return false;
		}
		WorldPoint other = (WorldPoint) o;
		return x == other.x && y == other.y && plane == other.plane;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(x, y, plane);
	}

	@Override
	public String toString()
	{
		return "WorldPoint(x=" + x + ", y=" + y + ", plane=" + plane + ")";
	}
}
