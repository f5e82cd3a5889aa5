package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Projectile;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import org.junit.jupiter.api.Test;

// Zebak's room (region 15700): phases, attacking, waves, boulders and jugs, hazards, centre and water
class ZebakTest
{
	private static final int ZEBAK = 11730;
	private static final int BOSS_ID_VARP = 1683;
	private static final int WAVE = 11738;
	private static final int JUG_PHASE_NPC = 11737; // the boulders ClearBoulderTask clears
	private static final int PUSHED_JUG = 11735;
	private static final int BLOOD_CLOUD = 11743;
	private static final int POISON_POOL = 45570;
	private static final int POISON_SPLAT = 2194;

	private RaidHarness h;
	private NPC boss;

	// Region 15700 starts at world (3904, 5376); the room's tiles below are region-local
	private static WorldPoint at(int x, int y)
	{
		return new WorldPoint(3904 + x, 5376 + y, 0);
	}

	// Zebak (named, size 5) fighting, shown on the boss HUD, the player at (x, y)
	private RaidHarness zebak(int x, int y, int bossX, int bossY) throws Exception
	{
		h = new RaidHarness(15700).start();
		h.client.getVarps().put(BOSS_ID_VARP, ZEBAK);
		boss = npc(ZEBAK, bossX, bossY);
		boss.setSize(5);
		h.player.setWorldLocation(at(x, y));
		return h;
	}

	// Every NPC gets a name: PhaseEncounter.findTargetNpc compares each name with a hidden string
	private NPC npc(int id, int x, int y)
	{
		NPC npc = new NPC(id, "npc", at(x, y));
		h.client.getNpcs().add(npc);
		return npc;
	}

	private List<WorldPoint> walks()
	{
		return h.actions("walk").stream().map(a -> (WorldPoint) a.target).collect(Collectors.toList());
	}

	private List<Object> interactions()
	{
		return h.actions("interact").stream().map(a -> a.target).collect(Collectors.toList());
	}

	private PhaseEncounter task(Class<? extends PhaseEncounter> type)
	{
		return (PhaseEncounter) h.plugin().getManager().getTasks().stream().filter(type::isInstance).findFirst().orElseThrow();
	}

	// A wave below the player, the player near the wave tile: the wave phase, with nothing for WaveDodge to do
	private NPC quietWave()
	{
		return npc(WAVE, 29, 30);
	}

	@Test
	void phaseFollowsWaveAndJugNpcsAndGatesBoundTasks() throws Exception
	{
		zebak(29, 36, 45, 45);
		PhaseEncounter center = task(CenterMoveTask.class);
		assertEquals(CombatStyle.ATTACK, center.getCurrentPhase());
		h.tick(1);
		assertTrue(walks().contains(at(25, 31)), "attack phase: back to the centre");

		NPC wave = quietWave();
		npc(JUG_PHASE_NPC, 26, 36); // the player stands on its last free east tile, so ClearBoulder waits
		assertEquals(CombatStyle.WAVE, center.getCurrentPhase(), "a wave outranks a jug");
		h.client.getActionLog().clear();
		h.tick(1);
		assertTrue(walks().isEmpty(), "the centre move is bound to the attack phase");

		h.client.getNpcs().remove(wave);
		h.client.getActionLog().clear();
		assertEquals(CombatStyle.JUG, center.getCurrentPhase());
		h.tick(1);
		assertTrue(walks().isEmpty());
	}

	@Test
	void attacksZebakUnlessAlreadyFightingInItsGear() throws Exception
	{
		zebak(29, 36, 45, 45);
		h.tick(1);
		assertEquals(List.of(boss), interactions(), "attack phase: attacks from anywhere");

		h.config("gearSwapZebak", new ConfigStorageBox<>(new EquipmentSetup(4151)));
		h.client.getEquipment().put(3, new Item(4151, "whip"));
		h.player.setInteracting(boss);
		h.client.getActionLog().clear();
		h.tick(1);
		assertTrue(interactions().isEmpty());
	}

	@Test
	void theAttackPhasePutsOnZebaksGearWithoutAUsableSpec() throws Exception
	{
		zebak(29, 36, 45, 45);
		h.config("gearSwapZebak", new ConfigStorageBox<>(new EquipmentSetup(4151)));
		h.tick(1);
		assertArrayEquals(new int[]{4151}, lastSwap(), "no spec setup chosen");

		h.config("specGearZebak", new ConfigStorageBox<>(new EquipmentSetup(11802)));
		h.tick(1);
		assertArrayEquals(new int[]{4151}, lastSwap(), "a spec setup but no energy");
		h.client.setSpecEnergy(100);
		h.tick(1);
		assertArrayEquals(new int[]{11802}, lastSwap());
	}

	private int[] lastSwap()
	{
		List<Client.Action> swaps = h.actions("swap");
		return (int[]) swaps.get(swaps.size() - 1).target;
	}

	// The plug-in's task loop: the acting tasks run by priority, a blocking one ends the tick, a sleeping one is skipped
	@Test
	void actingTasksRunByPriorityABlockingOneEndsTheTickASleepingOneIsSkipped() throws Exception
	{
		zebak(29, 36, 45, 45);
		h.tick(1);
		assertEquals(1, h.actions("flick").size(), "the prayer flick, first and not blocking");
		assertEquals(List.of(boss), interactions());
		assertEquals("Attacking Zebak", h.currentTask(), "the last task that acted");

		npc(BLOOD_CLOUD, 30, 36);
		h.client.getActionLog().clear();
		h.tick(1);
		assertEquals("Avoiding Blood Cloud", h.currentTask());
		assertTrue(interactions().isEmpty(), "the blocking dodge ends the tick before the attack");

		task(BloodCloudAvoidTask.class).sleep(1);
		h.client.getActionLog().clear();
		h.tick(1);
		assertEquals(List.of(boss), interactions(), "the sleeping dodge is skipped");
	}

	@Test
	void outsideTheAttackPhaseAttacksOnlyInRangeOrNearTheAttackTile() throws Exception
	{
		zebak(29, 36, 45, 45);
		npc(JUG_PHASE_NPC, 10, 10);
		h.client.getProjectiles().add(new Projectile(POISON_SPLAT, LocalPoint.fromWorld(h.client, at(5, 5)))); // keeps ClearBoulder idle
		h.tick(1);
		assertTrue(interactions().isEmpty(), "jug phase, far from the boss and the attack tile");

		h.player.setWorldLocation(at(50, 46)); // beside the boss
		h.tick(1);
		assertEquals(List.of(boss), interactions());

		h.player.setWorldLocation(at(21, 32)); // the attack tile
		h.client.getActionLog().clear();
		h.tick(1);
		assertEquals(List.of(boss), interactions());
	}

	@Test
	void stepsOutOfTheWaveRowOrWalksBackToTheWaveTile() throws Exception
	{
		zebak(27, 33, 45, 45);
		NPC wave = npc(WAVE, 27, 34);
		h.tick(1);
		assertEquals(List.of(at(27, 32)), walks());
		assertEquals("Dodging wave", h.currentTask());
		assertEquals(List.of(wave), NpcPointCache.getSecondaryNpcs());
		h.player.setMoving(true);
		h.tick(1);
		assertEquals(at(27, 31), walks().get(1), "already moving: two tiles on, away from the wave");

		wave.setWorldLocation(at(27, 20)); // below the player, who is far from the wave tile
		h.player.setWorldLocation(at(27, 45));
		h.client.getActionLog().clear();
		h.tick(1);
		assertEquals(List.of(at(27, 33)), walks());
	}

	@Test
	void pushesAJugTowardABoulderAlongTheComputedSolution() throws Exception
	{
		zebak(28, 36, 45, 45);
		NPC boulder = npc(JUG_PHASE_NPC, 20, 30);
		for (int dx = 1; dx <= 3; dx++)
		{
			h.client.getBlockedTiles().add(at(20 + dx, 30)); // no free tile east: it cannot be attacked
		}
		NPC jug = npc(PUSHED_JUG, 20, 33);
		h.tick(1);
		assertTrue(walks().isEmpty() && interactions().isEmpty(), "first tick: the solution is computed");
		assertEquals("Clearing boulder", h.currentTask());
		assertTrue(h.plugin().isBusy());

		h.tick(1);
		assertEquals(List.of(at(20, 34)), walks(), "behind the jug, opposite the boulder");

		h.player.setWorldLocation(at(20, 34));
		h.client.getActionLog().clear();
		h.tick(1);
		assertEquals(List.of(jug), interactions());
		assertTrue(h.plugin().isBusy());
		assertTrue(h.client.getNpcs().contains(boulder));
	}

	@Test
	void standsOnTheLastFreeTileEastOfAnAttackableBoulderThenFreesThePlugin() throws Exception
	{
		zebak(28, 36, 45, 45);
		npc(JUG_PHASE_NPC, 20, 30);
		h.client.getBlockedTiles().add(at(22, 30));
		h.tick(1);
		assertEquals(List.of(at(23, 30)), walks());
		assertTrue(h.plugin().isBusy());

		h.player.setWorldLocation(at(23, 30));
		h.client.getActionLog().clear();
		h.tick(1);
		assertTrue(walks().isEmpty());
		assertFalse(h.plugin().isBusy(), "in place: the busy state is cleared");

		h.client.getProjectiles().add(new Projectile(POISON_SPLAT, LocalPoint.fromWorld(h.client, at(5, 5))));
		h.player.setWorldLocation(at(28, 36));
		h.tick(1);
		assertTrue(walks().isEmpty(), "it waits while projectiles fly");
	}

	@Test
	void leavesHazardTilesForTheNearestSafeTile() throws Exception
	{
		// a poison pool under the player
		zebak(26, 31, 45, 45);
		h.client.getTileObjects().add(new GameObject(POISON_POOL, "pool", at(26, 31)));
		h.tick(1);
		assertEquals(List.of(at(25, 30)), walks());

		// a poison splat falling on the player's tile
		zebak(26, 31, 45, 45);
		h.client.getProjectiles().add(new Projectile(POISON_SPLAT, LocalPoint.fromWorld(h.client, at(26, 31))));
		h.tick(1);
		assertEquals(List.of(at(25, 30)), walks());

		// beside the blood cloud: as far from it as the player's surroundings allow
		zebak(26, 31, 45, 45);
		npc(BLOOD_CLOUD, 27, 31);
		h.tick(1);
		assertEquals(List.of(at(24, 29)), walks());
		assertEquals("Avoiding Blood Cloud", h.currentTask());
	}

	@Test
	void safeTilesKeepAwayFromTheBossAndBigSplats() throws Exception
	{
		// the nearest free tile (25, 30) lies beside Zebak (20..24, 29..33): the nearest one away from him is taken
		zebak(26, 31, 20, 29);
		h.client.getTileObjects().add(new GameObject(POISON_POOL, "pool", at(26, 31)));
		h.tick(1);
		assertEquals(List.of(at(26, 29)), walks());

		// projectile 1555 covers the 5x5 around its target: the player is hit two tiles off it
		zebak(26, 31, 45, 45);
		h.client.getProjectiles().add(new Projectile(1555, LocalPoint.fromWorld(h.client, at(28, 31))));
		h.tick(1);
		assertEquals(List.of(at(25, 30)), walks());

		// a blood cloud three tiles off is ignored
		zebak(26, 31, 45, 45);
		npc(BLOOD_CLOUD, 29, 31);
		h.tick(1);
		assertTrue(walks().isEmpty());
	}

	@Test
	void centreMoveWaitsForSpecProjectilesAndTheBloodCloud() throws Exception
	{
		zebak(29, 36, 45, 45);
		h.config("specGearZebak", new ConfigStorageBox<>(new EquipmentSetup(11802)));
		h.client.setSpecEnergy(100);
		h.client.setSpecEnabled(true);
		h.tick(1);
		assertTrue(walks().isEmpty(), "spec on in the attack phase");

		h.client.setSpecEnabled(false);
		h.client.getProjectiles().add(new Projectile(POISON_SPLAT, LocalPoint.fromWorld(h.client, at(5, 5))));
		h.tick(1);
		assertTrue(walks().isEmpty(), "projectiles falling");

		h.client.getProjectiles().clear();
		h.player.setWorldLocation(at(26, 32)); // within two tiles, east of the centre
		h.tick(1);
		assertTrue(walks().isEmpty());

		h.player.setWorldLocation(at(23, 31)); // within two tiles, but west of it
		h.tick(1);
		assertEquals(List.of(at(25, 31)), walks());
	}

	@Test
	void escapesTheFloodedCentreByTheNamedObject() throws Exception
	{
		zebak(29, 36, 45, 45);
		h.client.getBlockedTiles().add(at(30, 30)); // flooded: not walkable, no obstacle
		GameObject object = new GameObject(1, null, at(33, 36)); // found by a hidden name: only a null name matches
		h.client.getTileObjects().add(object);
		h.tick(1);
		assertEquals(List.of(object), interactions(), "attack phase: uses it");
		assertEquals("Escaping water", h.currentTask());
		assertArrayEquals(new Object[]{null}, h.actions("interact").get(0).args.toArray(), "hidden action");

		quietWave();
		h.client.getActionLog().clear();
		h.tick(1);
		assertEquals(List.of(at(33, 36)), walks(), "another phase: walks onto it");

		h.client.getObstacles().add(at(30, 30));
		h.client.getActionLog().clear();
		h.tick(1);
		assertTrue(walks().isEmpty(), "an obstacle there is no flood");
	}
}
