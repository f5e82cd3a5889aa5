// Stand-in for the game client's RegionPoint: a tile given by its place inside a 64x64 map region.
package net.unethicalite.api.coords;

import net.runelite.api.coords.WorldPoint;

public class RegionPoint
{
	private final int x;
	private final int y;
	private final int plane;
	private final int regionId;

	public RegionPoint(int x, int y, int plane, int regionId)
	{
		this.x = x;
		this.y = y;
		this.plane = plane;
		this.regionId = regionId;
	}

	// Region (rx, ry) = (regionId >> 8, regionId & 0xFF) starts at world (rx * 64, ry * 64)
	public WorldPoint toWorld()
	{
		return new WorldPoint(((regionId >> 8) << 6) + x, ((regionId & 0xFF) << 6) + y, plane);
	}

	@Override
	public String toString()
	{
		return "RegionPoint(x=" + x + ", y=" + y + ", plane=" + plane + ", region=" + regionId + ")";
	}
}
