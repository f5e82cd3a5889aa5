// Stand-in for the game client: the world list and world hopping, hops recorded on the stand-in world's action log.
package net.unethicalite.api.game;

import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Client;
import net.runelite.api.World;
import net.unethicalite.client.Static;

public final class Worlds
{
	private static final Random RANDOM = new Random();

	private Worlds()
	{
	}

	public static World getCurrentWorld()
	{
		return Static.getClient().getCurrentWorld();
	}

	public static World getRandom(Predicate<World> filter)
	{
		List<World> matching = Static.getClient().getWorlds().stream().filter(filter).collect(Collectors.toList());
		return matching.isEmpty() ? null : matching.get(RANDOM.nextInt(matching.size()));
	}

	/**
	 * Only logs the hop, so getCurrentWorld is unchanged, unlike the real client, which hops.
	 */
	public static void hopTo(World world)
	{
		Static.getClient().record("hop", world);
	}

	public static boolean isHopperOpen()
	{
		return Static.getClient().isHopperOpen();
	}

	public static void openHopper()
	{
		Client client = Static.getClient();
		client.setHopperOpen(true);
		client.record("openHopper", null);
	}
}
