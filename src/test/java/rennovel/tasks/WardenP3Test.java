/*
 * Runs the plug-in in region 15696, with the player at local (32, 39), through the third warden
 * phase. Each test sets the boss-id varp 1683 and the room's NPCs, graphics and stat events, then
 * reads the latest interact or walk from the action log. The varp value picks what the plug-in
 * does: attacking skulls, holding a safe tile, dodging lanes or moving to a safespot.
 */
package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.StatChanged;

import org.junit.jupiter.api.Test;

class WardenP3Test
{
	private static final int BOSS_ID_VARP = 1683;
	/**
	 * Every skull in a test shares this id and differs only by position and the dead flag.
	 */
	private static final int SKULL = 11772;

	// region 15696 starts at (3904, 5120); the skull area point is (23, 48) of it
	private static WorldPoint local(int x, int y)
	{
		// For example, local(23, 48) is world (3927, 5168).
		return new WorldPoint(3904 + x, 5120 + y, 0);
	}

	@Test
	void skullsAreAttackedUnhitFirstThenTheSafeTileHeldAndLeftWhenTheLastDespawns() throws Exception
	{
		RaidHarness h = new RaidHarness(15696).start();
		h.player.setWorldLocation(local(32, 39));
		NPC dead = new NPC(SKULL, null, local(23, 48));
		dead.setDead(true);
		NPC near = new NPC(SKULL, null, local(24, 48));
		NPC far = new NPC(SKULL, null, local(27, 48));
		h.client.getNpcs().addAll(List.of(dead, near, far));

		h.tick(1);
		assertNull(h.currentTask(), "no warden on the HUD: the room is not running");

		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		h.tick(1);
		// Measured from the area point (23, 48), the living skulls lie 1 and 4 tiles away. The
		// dead skull on the point itself is skipped.
		assertEquals(near, lastInteract(h).target, "the nearest living skull");
		h.post(new StatChanged(Skill.HITPOINTS));
		h.tick(1);
		assertEquals(near, lastInteract(h).target, "a hitpoints change is no hit");
		h.post(new StatChanged(Skill.RANGED));
		h.tick(1);
		// The RANGED change marks the current target, near, as hit, so far is chosen next.
		assertEquals(far, lastInteract(h).target, "a hit skull is skipped");
		h.post(new StatChanged(Skill.RANGED));
		h.tick(1);
		// Once far is also hit, every living skull is marked and the marks reset, so near is
		// chosen again.
		assertEquals(near, lastInteract(h).target, "all living skulls hit: start over");

		h.client.getVarps().put(BOSS_ID_VARP, 11763);
		int attacks = h.actions("interact").size();
		// The interaction count is taken before this tick and must stay the same under varp 11763.
		h.tick(1);
		assertEquals(local(38, 42), lastWalk(h).target, "the safe tile while skulls are up");
		assertEquals(attacks, h.actions("interact").size());

		h.client.getNpcs().removeAll(List.of(near, far));
		h.post(new NpcDespawned(far));
		// The skulls leave the client before the event is posted, and the walk follows the event
		// itself with no tick.
		assertEquals(local(34, 42), lastWalk(h).target, "walks out when the last skull despawns");
	}

	@Test
	void withNoSkullLeftTheWardensLaneAnimationSendsThePlayerToItsLane() throws Exception
	{
		RaidHarness h = new RaidHarness(15696).start();
		h.player.setWorldLocation(local(32, 39));
		NPC warden = new NPC(11761, null, local(32, 45));
		warden.setAnimation(9675);
		h.client.getNpcs().add(warden);
		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		h.tick(1);
		assertEquals("Dodging tiles", h.currentTask());
		// The warden at (32, 45) plays animation 9675 and no skull NPC is present, so the tick
		// walks to (31, 37).
		assertEquals(local(31, 37), lastWalk(h).target, "the left lane");
	}

	@Test
	void theSafespotTaskHoldsItsTileAndStepsAsideWhenItsGraphicLandsThere() throws Exception
	{
		RaidHarness h = new RaidHarness(15696).start();
		h.player.setWorldLocation(local(32, 39));
		h.client.getVarps().put(BOSS_ID_VARP, 11753);
		h.tick(1);
		assertEquals("Moving to safespot", h.currentTask());
		// Varp 11753 with no NPCs at all sends the player to (28, 37).
		assertEquals(local(28, 37), lastWalk(h).target);

		h.player.setWorldLocation(local(28, 37));
		h.post(new GraphicsObjectCreated(new GraphicsObject(2236, LocalPoint.fromWorld(h.client, local(28, 37)))));
		h.tick(1);
		// Graphic 2236 on the player's safespot tile sends a walk two tiles east, from x 28 to x
		// 30.
		assertEquals(local(30, 37), lastWalk(h).target);
	}

	private static Client.Action lastInteract(RaidHarness h)
	{
		List<Client.Action> interacts = h.actions("interact");
		// When no interaction was logged, get(-1) throws.
		return interacts.get(interacts.size() - 1);
	}

	private static Client.Action lastWalk(RaidHarness h)
	{
		List<Client.Action> walks = h.actions("walk");
		return walks.get(walks.size() - 1);
	}
}
