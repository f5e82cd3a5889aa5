/*
 * Listens to client events to keep three views of graphics objects: a list of objects whose id
 * matches one of four codes, a per-tile map of spawn graphics with the tick they appeared, and a
 * per-tile map of scene graphics. Game ticks age out spawn ticks older than codes[8], and any
 * game-state change drops all spawn ticks. An animation change on an NPC that is not playing
 * codes[7] empties the list. Every id comes from the codes table, which the static block fills
 * before any field reads it.
 */
package rennovel.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.Actor;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@Singleton
public class GraphicsTracker
{
	/**
	 * Filled by onGraphicsObjectCreated and emptied all at once by onAnimationChanged or reset;
	 * entries are never removed one at a time.
	 */
	private final List<GraphicsObject> graphicsObjects = new ArrayList<>();
	private static final int spawnGraphicId, sceneGraphicId;

	/**
	 * Read by the static block and by the marker initializer, so initCodes has to run before
	 * either; the static block below ensures that.
	 */
	private static int[] codes;

	static
	{
		initCodes();
		sceneGraphicId = codes[6];
		spawnGraphicId = codes[5];
	}

	/**
	 * Keyed by the tile a spawn graphic appeared on, with the client tick count at that moment as
	 * the value; a later spawn on the same tile overwrites the tick.
	 */
	@Getter
	private final Map<WorldPoint, Integer> spawnTicks = new HashMap<>();
	@Getter
	private final Map<WorldPoint, GraphicsObject> sceneGraphics = new HashMap<>();
	@Getter
	private final Map<WorldPoint, GraphicsObject> spawnedGraphics = new HashMap<>();

	@Subscribe
	public void onGameTick(GameTick gameTick)
	{
		// forget spawn points whose recorded tick is older than codes[8] ticks
		final Iterator<WorldPoint> iterator = spawnTicks.keySet().iterator();
		// Entries are removed through the iterator so the map can shrink during the loop without a
		// ConcurrentModificationException.
		while (iterator.hasNext())
		{
			final WorldPoint worldPoint = iterator.next();
			final int currentTick = Static.getClient().getTickCount();

			// Example: a point recorded at tick t stays while the count is at most t plus codes[8]
			// and is dropped on the first tick beyond that, because the comparison is strict.
			if (intGreater(currentTick - spawnTicks.get(worldPoint), codes[8]))
			{
				iterator.remove();
			}
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged e)
	{
		spawnTicks.clear();
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated e)
	{
		final GraphicsObject graphicsObject = e.getGraphicsObject();
		final int id = graphicsObject.getId();
		// Each negated intNotEqual is an equality test, so the object is kept if its id matches
		// any of codes[1] to codes[4]; this check is independent of the branches below, so one
		// object can land in both the list and a map.
		if (!intNotEqual(id, codes[1])
			|| !intNotEqual(id, codes[2])
			|| !intNotEqual(id, codes[3])
			|| intEqual(id, codes[4]))
		{
			graphicsObjects.add(graphicsObject);
		}

		// Only one of the two branches runs, so if both ids were equal the spawn branch would win;
		// in either branch the local location is turned into a WorldPoint key through the client.
		if (intEqual(id, spawnGraphicId))
		{
			final WorldPoint worldPoint = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());

			// This tick is what onGameTick later ages out; spawnedGraphics gets the same key but
			// is not aged.
			spawnTicks.put(worldPoint, Static.getClient().getTickCount());
			spawnedGraphics.put(worldPoint, graphicsObject);
		}
		else if (intEqual(id, sceneGraphicId))
		{
			final WorldPoint worldPoint = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());

			sceneGraphics.put(worldPoint, graphicsObject);
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see later additions and clears.
	 */
	public List<GraphicsObject> getGraphicsObjects()
	{
		return graphicsObjects;
	}

	private int marker = codes[0];

	private static void initCodes()
	{
		codes = new int[9];
		codes[0] = (0x2d ^ 0x66 ^ (0xd5 ^ 0xb3)) & ~(0x64 ^ 0x40 ^ (0x44 ^ 0x4d));
		codes[1] = 0x5bfc & ~0x5350;
		codes[2] = 0x7ffd & ~0x7750;
		codes[3] = 0x6dbe & ~0x6510;
		codes[4] = (0x7eff & ~0x7450) & -(0xf9f & ~0xd9e);
		codes[5] = 0x5fbf & ~0x5a19;
		codes[6] = 0x2bcf & ~0x2304;
		codes[7] = (0x7fff & ~0x4a00) & -(0x5aab & ~0x4a80);
		codes[8] = 0xab ^ 0x8b ^ (0x8a ^ 0xa2);
	}

	private static boolean intNotEqual(final int n, final int n2)
	{
		return n != n2;
	}

	/**
	 * Restores marker to codes[0] and empties the graphics list plus the spawn-tick and scene
	 * maps.
	 */
	public void reset()
	{
		marker = codes[0];
		graphicsObjects.clear();
		spawnTicks.clear();
		sceneGraphics.clear();
	}

	private static boolean isNonZero(final int n)
	{
		return n != 0;
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged e)
	{
		final Actor actor = e.getActor();

		// Player animation changes are ignored; any other actor is treated as an NPC by the cast
		// below.
		if (isNonZero(actor instanceof Player ? 1 : 0))
		{
			return;
		}

		// An NPC switching to animation codes[7] leaves the list alone; every other NPC animation
		// change empties it.
		if (intEqual(((NPC) actor).getAnimation(), codes[7]))
		{
			return;
		}

		graphicsObjects.clear();
	}

	private static boolean intGreater(final int n, final int n2)
	{
		return n > n2;
	}

	private static boolean intEqual(final int n, final int n2)
	{
		return n == n2;
	}
}
