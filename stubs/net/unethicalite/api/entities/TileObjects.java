// Stand-in for the game client: the tile object query API, reading the stand-in world's game and ground objects.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class TileObjects
{
	private TileObjects()
	{
	}

	public static List<TileObject> getAll(Predicate<TileObject> filter)
	{
		return Static.getClient().getTileObjects().stream().filter(filter).collect(Collectors.toList());
	}

	public static List<TileObject> getAll(String... names)
	{
		return getAll(byName(names));
	}

	public static List<TileObject> getAll(int... ids)
	{
		return getAll(byId(ids));
	}

	public static TileObject getFirstAt(WorldPoint location, String... names)
	{
		return getAll(byName(names).and(object -> Objects.equals(location, object.getWorldLocation())))
			.stream().findFirst().orElse(null);
	}

	public static TileObject getNearest(Predicate<TileObject> filter)
	{
		return getNearest(localLocation(), filter);
	}

	public static TileObject getNearest(String... names)
	{
		return getNearest(localLocation(), byName(names));
	}

	public static TileObject getNearest(int... ids)
	{
		return getNearest(localLocation(), byId(ids));
	}

	public static TileObject getNearest(WorldPoint to, int... ids)
	{
		return getNearest(to, byId(ids));
	}

	public static TileObject getNearest(WorldPoint to, Predicate<TileObject> filter)
	{
		TileObject best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (TileObject object : getAll(filter))
		{
			int distance = distance(to, object.getWorldLocation());
			if (best == null || distance < bestDistance)
			{
				best = object;
				bestDistance = distance;
			}
		}
		return best;
	}

	private static Predicate<TileObject> byName(String... names)
	{
		return object -> Arrays.stream(names).anyMatch(name -> Objects.equals(name, object.getName()));
	}

	private static Predicate<TileObject> byId(int... ids)
	{
		return object -> Arrays.stream(ids).anyMatch(id -> id == object.getId());
	}

	private static WorldPoint localLocation()
	{
		Player local = Static.getClient().getLocalPlayer();
		return local == null ? null : local.getWorldLocation();
	}

	private static int distance(WorldPoint from, WorldPoint to)
	{
		if (from == null || to == null)
		{
			return Integer.MAX_VALUE;
		}
		return from.distanceTo(to);
	}
}
