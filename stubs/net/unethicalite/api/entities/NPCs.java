// Stand-in for the game client: the NPC query API, reading the stand-in world's NPCs.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class NPCs
{
	private NPCs()
	{
	}

	public static List<NPC> getAll(Predicate<NPC> filter)
	{
		return Static.getClient().getNpcs().stream().filter(filter).collect(Collectors.toList());
	}

	public static List<NPC> getAll(String... names)
	{
		return getAll(byName(names));
	}

	public static List<NPC> getAll(int... ids)
	{
		return getAll(byId(ids));
	}

	public static NPC getNearest(Predicate<NPC> filter)
	{
		return getNearest(localLocation(), filter);
	}

	public static NPC getNearest(String... names)
	{
		return getNearest(localLocation(), byName(names));
	}

	public static NPC getNearest(int... ids)
	{
		return getNearest(localLocation(), byId(ids));
	}

	public static NPC getNearest(WorldPoint to, String... names)
	{
		return getNearest(to, byName(names));
	}

	public static NPC getNearest(WorldPoint to, Predicate<NPC> filter)
	{
		NPC best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (NPC npc : getAll(filter))
		{
			int distance = distance(to, npc.getWorldLocation());
			if (best == null || distance < bestDistance)
			{
				best = npc;
				bestDistance = distance;
			}
		}
		return best;
	}

	private static Predicate<NPC> byName(String... names)
	{
		return npc -> Arrays.stream(names).anyMatch(name -> Objects.equals(name, npc.getName()));
	}

	private static Predicate<NPC> byId(int... ids)
	{
		return npc -> Arrays.stream(ids).anyMatch(id -> id == npc.getId());
	}

	private static WorldPoint localLocation()
	{
		Client client = Static.getClient();
		Player local = client.getLocalPlayer();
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
