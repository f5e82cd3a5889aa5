/*
 * Maps the local player's position to region IDs and, inside instances, translates the local point
 * back to its template world location. It checks region membership against the client's loaded map
 * regions. It picks the nearest same-plane instance copy of a region point. Boolean results are
 * read out of a static table filled at class load.
 */
package rennovel.tasks;

import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@Singleton
public class RegionLocator
{
	private static int[] constants;

	static
	{
		initConstants();
	}

	@Inject
	private Client client;

	public int currentRegionId()
	{
		final WorldPoint wp = this.client.getLocalPlayer().getWorldLocation();
		final LocalPoint lp = this.client.getLocalPlayer().getLocalLocation();
		if (toBool(this.client.isInInstancedRegion() ? 1 : 0))
		{
			// In an instance the world location holds instance coordinates, so the template
			// location is rebuilt from the local point to get the real region ID.
			return WorldPoint.fromLocalInstance(this.client, lp).getRegionID();
		}
		return wp.getRegionID();
	}

	private static void initConstants()
	{
		(constants = new int[2])[0] = (0xB2 ^ 0xA0) & ~(0xAD ^ 0xBF);
		constants[1] = " ".length();
	}

	private static boolean isEqual(final int n, final int n2)
	{
		return n == n2;
	}

	private static boolean toBool(final int n)
	{
		return n != 0;
	}

	public boolean isInMapRegion(final int regionId)
	{
		final int[] mapRegions = this.client.getMapRegions();
		// This is a linear scan that returns as soon as the first match is found.
		for (int length = mapRegions.length, i = RegionLocator.constants[0]; isLess(i, length); ++i)
		{
			if (isEqual(mapRegions[i], regionId))
			{
				return RegionLocator.constants[1] != 0;
			}
		}
		return RegionLocator.constants[0] != 0;
	}

	private static boolean isLess(final int n, final int n2)
	{
		return n < n2;
	}

	// Instance copy of the region point on the current plane that lies closest to the local player
	public WorldPoint toNearestWorldPoint(final RegionPoint regionPoint)
	{
		final Client client = Static.getClient();
		// One template point can have several instance copies. Copies on other planes are dropped,
		// and null is returned when none remain.
		return WorldPoint.toLocalInstance(client, regionPoint.toWorld()).stream().filter(worldPoint -> isEqual(worldPoint.getPlane(), client.getPlane())).min(Comparator.comparingInt(worldPoint -> worldPoint.distanceTo(Players.getLocal()))).orElse(null);
	}

	public boolean isInRegion(final int regionId)
	{
		// The comparison result picks index 1 or 0, and constants[1] is 1, so a matching region
		// gives true.
		return RegionLocator.constants[isEqual(this.currentRegionId(), regionId) ? 1 : 0] != 0;
	}
}
