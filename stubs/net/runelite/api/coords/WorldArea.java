// Stand-in for the game client's WorldArea: a rectangle of world tiles on one plane.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;
import net.runelite.api.Locatable;

public final class WorldArea
{
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final int plane;

	public WorldArea(int x, int y, int width, int height, int plane)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.plane = plane;
	}

	public WorldArea(WorldPoint southWest, int width, int height)
	{
		this(southWest.getX(), southWest.getY(), width, height, southWest.getPlane());
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getPlane()
	{
		return plane;
	}

	public boolean contains(WorldPoint p)
	{
		return p.getPlane() == plane && p.getX() >= x && p.getX() < x + width && p.getY() >= y && p.getY() < y + height;
	}

	public boolean contains(Locatable l)
	{
		return contains(l.getWorldLocation());
	}

	// Per axis: tiles between this area and the other's (0 when they overlap on that axis)
	private int axisDistanceX(WorldArea other)
	{
		if (other.x > x + width - 1)
		{
			return other.x - (x + width - 1);
		}
		if (x > other.x + other.width - 1)
		{
			return x - (other.x + other.width - 1);
		}
		return 0;
	}

	private int axisDistanceY(WorldArea other)
	{
		if (other.y > y + height - 1)
		{
			return other.y - (y + height - 1);
		}
		if (y > other.y + other.height - 1)
		{
			return y - (other.y + other.height - 1);
		}
		return 0;
	}

	private int distanceTo(WorldArea other)
	{
		if (other.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		return Math.max(axisDistanceX(other), axisDistanceY(other));
	}

	public int distanceTo(WorldPoint p)
	{
		return distanceTo(new WorldArea(p, 1, 1));
	}

	public int distanceTo(Locatable l)
	{
		return distanceTo(l.getWorldLocation());
	}

	public int distanceTo2D(WorldPoint p)
	{
		WorldArea other = new WorldArea(p, 1, 1);
		return Math.max(axisDistanceX(other), axisDistanceY(other));
	}

	// Next to the area on one axis only (no diagonal), on the same plane
	public boolean isInMeleeDistance(WorldPoint p)
	{
		if (p.getPlane() != plane)
		{
			return false;
		}
		WorldArea other = new WorldArea(p, 1, 1);
		return axisDistanceX(other) + axisDistanceY(other) == 1;
	}

	public WorldPoint getCenter()
	{
		return new WorldPoint(x + width / 2, y + height / 2, plane);
	}

	// The area grown by the given number of tiles on every side
	public WorldArea offset(int tiles)
	{
		return new WorldArea(x - tiles, y - tiles, width + 2 * tiles, height + 2 * tiles, plane);
	}

	public List<WorldPoint> toWorldPointList()
	{
		List<WorldPoint> list = new ArrayList<>(Math.max(0, width * height));
		for (int dx = 0; dx < width; dx++)
		{
			for (int dy = 0; dy < height; dy++)
			{
				list.add(new WorldPoint(x + dx, y + dy, plane));
			}
		}
		return list;
	}

	@Override
	public String toString()
	{
		return "WorldArea(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", plane=" + plane + ")";
	}
}
