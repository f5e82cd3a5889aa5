// Stand-in for the game client: reachability as the stand-in world marks it (blocked tiles, obstacles, unreachable entities).
package net.unethicalite.api.movement;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class Reachable
{
	private Reachable()
	{
	}

	public static boolean isWalkable(WorldPoint point)
	{
		return !Static.getClient().getBlockedTiles().contains(point);
	}

	public static boolean isObstacle(WorldPoint point)
	{
		return Static.getClient().getObstacles().contains(point);
	}

	public static boolean isInteractable(Locatable locatable)
	{
		return !Static.getClient().getUnreachable().contains(locatable);
	}
}
