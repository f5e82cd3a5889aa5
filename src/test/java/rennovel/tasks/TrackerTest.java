/*
 * Checks four trackers fed straight from posted events. GraphicsTracker keeps graphics of chosen
 * ids and ages their spawn points by ticks; NpcTracker and ObjectTracker follow spawns and
 * despawns of their ids; HitsplatTracker counts the player's own damage on one NPC. ObjectTracker
 * is built with new and registered on the event bus by hand, while the others come from the
 * injector. Only the spawn-point aging needs launcher ticks.
 */
package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.GameObject;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Hitsplat;
import net.runelite.api.NPC;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.EventBus;

import org.junit.jupiter.api.Test;

class TrackerTest
{
	private static final WorldPoint TILE = new WorldPoint(3205, 3205, 0);

	@Test
	void graphicsTrackerKeepsListedGraphicsAndAgesSpawnPoints() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		GraphicsTracker tracker = h.get(GraphicsTracker.class);
		LocalPoint at = LocalPoint.fromWorld(h.client, TILE);
		h.post(new GraphicsObjectCreated(new GraphicsObject(2221, at)));
		h.post(new GraphicsObjectCreated(new GraphicsObject(1234, at)));
		// Of ids 2221 and 1234 only 2221 is kept.
		assertEquals(1, tracker.getGraphicsObjects().size());

		h.post(new GraphicsObjectCreated(new GraphicsObject(1446, at)));
		// Id 1446 records a spawn point at TILE. It is still there after 8 ticks and gone after
		// the ninth, so a point lasts 8 ticks.
		h.tick(8);
		assertTrue(tracker.getSpawnTicks().containsKey(TILE), "an 8-tick old spawn point is kept");
		h.tick(1);
		assertFalse(tracker.getSpawnTicks().containsKey(TILE));
		assertEquals(1, tracker.getSpawnedGraphics().size(), "the spawned graphic itself stays");

		NPC boss = new NPC(11730, null, TILE);
		boss.setAnimation(9685);
		h.post(new AnimationChanged(boss));
		h.post(new AnimationChanged(h.player));
		assertEquals(1, tracker.getGraphicsObjects().size(), "the marker animation and players keep the list");
		// Switching the boss from animation 9685 to 1 empties the graphics list that 9685 had left
		// alone.
		boss.setAnimation(1);
		h.post(new AnimationChanged(boss));
		assertTrue(tracker.getGraphicsObjects().isEmpty());
	}

	@Test
	void npcAndObjectTrackersFollowSpawnsOfTheirIds() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		NpcTracker npcs = h.get(NpcTracker.class);
		NPC tracked = new NPC(11783, null, TILE);
		h.post(new NpcSpawned(tracked));
		h.post(new NpcSpawned(new NPC(1, null, TILE)));
		// Id 1 is not tracked, so only the 11783 spawn is listed.
		assertEquals(List.of(tracked), npcs.getNpcs());
		h.post(new NpcDespawned(tracked));
		assertTrue(npcs.getNpcs().isEmpty());

		// Registered only here, so it receives only the events posted after this line.
		ObjectTracker objects = new ObjectTracker();
		h.get(EventBus.class).register(objects);
		GameObject spawned = new GameObject(45570, null, TILE);
		GameObject wanted = new GameObject(43876, null, TILE);
		h.post(new GameObjectSpawned(spawned));
		h.post(new GameObjectSpawned(wanted));
		h.post(new NpcSpawned(new NPC(11744, null, TILE)));
		assertTrue(objects.getSpawnedObjects().contains(spawned));
		// The NPC 11744 spawn goes into the tracker's NPC list, separate from its object lists.
		assertEquals(1, objects.getSpawnedNpcs().size());
		h.post(new GameObjectDespawned(spawned));
		h.post(new GameObjectDespawned(wanted));
		assertTrue(objects.getSpawnedObjects().isEmpty());
		assertTrue(objects.getWantedObjects().contains(wanted), "wanted objects stay until reset");
	}

	@Test
	void hitsplatTrackerCountsOwnDamagePerNpcWhileAttacking() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		HitsplatTracker tracker = h.get(HitsplatTracker.class);
		NPC first = new NPC(1, null, TILE);
		NPC second = new NPC(2, null, TILE);
		// 7642 is set as the player's animation so that the hits below are counted.
		h.player.setAnimation(7642);
		h.post(new HitsplatApplied(first, new Hitsplat(10, true)));
		h.post(new HitsplatApplied(first, new Hitsplat(5, true)));
		h.post(new HitsplatApplied(first, new Hitsplat(50, false)));
		h.post(new HitsplatApplied(h.player, new Hitsplat(50, true)));
		// The 50 marked false and the 50 landing on the player are not counted, so first totals 10
		// + 5 = 15.
		assertEquals(15, tracker.getDamageFrom(first));
		h.post(new HitsplatApplied(second, new Hitsplat(3, true)));
		// A counted hit on a second NPC moves the count to that NPC, so first now reads 0.
		assertEquals(0, tracker.getDamageFrom(first));
		h.player.setAnimation(-1);
		h.post(new HitsplatApplied(second, new Hitsplat(3, true)));
		// With animation -1 the second 3 is not added, so the total stays at the earlier 3.
		assertEquals(3, tracker.getDamageFrom(second), "damage counts only while the attack animation plays");
	}
}
