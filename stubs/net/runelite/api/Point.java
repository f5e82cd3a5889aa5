// Stand-in for the game client's Point: an (x, y) pair, compared by value.
package net.runelite.api;

import java.util.Objects;

public final class Point
{
	private final int x;
	private final int y;

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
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
		if (!(o instanceof Point))
		{
			return false;
		}
		Point other = (Point) o;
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
		return "Point(x=" + x + ", y=" + y + ")";
	}
}
