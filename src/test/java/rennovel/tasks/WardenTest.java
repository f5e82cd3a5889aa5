package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.plugins.fw.Task;

import java.util.Arrays;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import org.junit.jupiter.api.Test;

// The Wardens' first two phases (region 15184): starting the fight, the charging spot, the UFOs and the warden attack
class WardenTest
{
	private static final int REGION = 15184;
	private static final int NEXT_STAGE_VARBIT = 14672;
	private static final int BOSS_ID_VARP = 1683;
	private static final int UFO = 45750; // also the charging object
	private static final int OTHER_UFO = 45751;
	private static final int NEXT_STAGE_OBJECT = 44942;

	private RaidHarness h;

	// Region 15184 starts at world (3776, 5120); the room's tiles below are region-local
	private static WorldPoint at(int x, int y)
	{
		return new WorldPoint(3776 + x, 5120 + y, 0);
	}

	// The plug-in started in the room, the player at (30, 30), every other task asleep: in this room any NPC leads one
	// of the other Warden tasks to a hidden-string lookup that throws (String.contains(null) or a null name), which
	// ends the plug-in's tick (the event bus logs it)
	private <T extends Task> T room(Class<T> acting) throws Exception
	{
		h = new RaidHarness(REGION).start();
		h.player.setWorldLocation(at(30, 30));
		T found = null;
		for (Task task : h.plugin().getManager().getTasks())
		{
			if (acting.isInstance(task))
			{
				found = acting.cast(task);
			}
			else
			{
				task.sleep(1000);
			}
		}
		return found;
	}

	private NPC npc(int id, String name, String... actions)
	{
		NPC npc = new NPC(id, name, at(32, 32));
		npc.setActions(actions);
		h.client.getNpcs().add(npc);
		return npc;
	}

	private Client.Action last()
	{
		List<Client.Action> log = h.client.getActionLog();
		return log.get(log.size() - 1);
	}

	@Test
	void fightIsStartedByTheObeliskThenByTheDialogThenByTalking() throws Exception
	{
		room(DodgeUfoTask.class);
		NPC entry = npc(1, null); // looked up by a hidden name: null at run time
		h.client.getUnreachable().add(entry);
		GameObject obelisk = new GameObject(1, null, at(33, 30));
		h.client.getTileObjects().add(obelisk);

		h.tick(1);
		assertEquals(obelisk, last().target, "entry NPC out of reach: enter by the obelisk");
		assertEquals(Arrays.asList((String) null), last().args);
		assertEquals("Dodging ufos", h.currentTask());

		h.client.getUnreachable().clear();
		h.client.setDialogCanContinue(true);
		h.tick(1);
		assertEquals("continue", last().what);

		h.client.setDialogCanContinue(false);
		h.tick(1);
		assertEquals(entry, last().target, "no dialog: talk to the entry NPC");
	}

	@Test
	void chargingSpotIsPrimaryThenSecondaryOnceChargedAndPrimaryAgainAfterDying() throws Exception
	{
		room(ChargingSpotTask.class);
		npc(1, "npc", ""); // the NPC to fight: its name part and action are hidden, "" at run time

		h.tick(1);
		assertEquals(at(34, 34), last().target);
		assertEquals("Moving to right spot with charging", h.currentTask());

		h.player.setWorldLocation(at(34, 34));
		h.post(new GameObjectSpawned(new GameObject(UFO, null, at(20, 20))));
		h.tick(1);
		assertEquals(at(34, 35), last().target);

		h.player.setWorldLocation(at(34, 35));
		h.post(new ActorDeath(h.player));
		h.tick(1);
		assertEquals(at(34, 34), last().target);
	}

	@Test
	void underAUfoTheBotMovesToTheClosestWalkableTileNoUfoCovers() throws Exception
	{
		DodgeUfoTask task = room(DodgeUfoTask.class);
		WorldPoint p = h.player.getWorldLocation();
		assertFalse(task.execute(), "not under a UFO: nothing");

		GameObject ufo = new GameObject(UFO, null, p);
		ufo.setSizeX(2);
		ufo.setSizeY(2);
		h.client.getTileObjects().add(ufo);
		h.client.getTileObjects().add(new GameObject(OTHER_UFO, null, p.dx(2)));
		List<WorldPoint> open = List.of(p.dx(1), p.dx(2), p.dx(-2), p.dx(4));
		p.createWorldArea(5).toWorldPointList().stream().filter(t -> !open.contains(t)).forEach(h.client.getBlockedTiles()::add);

		// Through the plug-in the task gets no further than its blocked gate (see the rules test), so the plug-in's own
		// task is asked for its main action
		assertTrue(task.execute());
		assertEquals(p.dx(-2), last().target, "p+1 and p+2 lie under UFOs, p-2 is the nearest walkable tile");
	}

	@Test
	void attackableWardenGetsTheGearItsIdCallsForThenTheAttack() throws Exception
	{
		WardenP1Task task = room(WardenP1Task.class);
		h.config("rangedP2Warden", new ConfigStorageBox<>(new EquipmentSetup(1, 2)));
		h.config("mageP2Warden", new ConfigStorageBox<>(new EquipmentSetup(3, 4)));
		NPC warden = npc(11757, null, (String) null); // gear looked up by a hidden name, attackable by a hidden action

		// Through the plug-in the task gets no further than its blocked gate (see the rules test)
		assertTrue(task.execute());
		assertArrayEquals(new int[]{1, 2}, (int[]) h.actions("swap").get(0).target, "11757: the ranged phase-2 setup");
		assertEquals(warden, last().target);
		assertEquals(List.of(""), last().args);

		warden.setId(11756);
		assertTrue(task.execute());
		assertArrayEquals(new int[]{3, 4}, (int[]) h.actions("swap").get(1).target, "11756: the mage phase-2 setup");

		warden.setActions(new String[0]);
		assertFalse(task.execute(), "no attack option: nothing");
	}

	@Test
	void obeliskRoomWaitsWhenMovedOnOrWithNothingToFightAndStopsAtAHiddenName() throws Exception
	{
		DodgeUfoTask task = room(DodgeUfoTask.class);
		h.client.getTileObjects().add(new GameObject(UFO, null, h.player.getWorldLocation()));
		npc(1, null);
		h.client.getTileObjects().add(new GameObject(NEXT_STAGE_OBJECT, null, at(20, 20)));
		h.tick(1);
		h.client.getTileObjects().removeIf(o -> o.getId() == NEXT_STAGE_OBJECT);
		h.client.getVarbits().put(NEXT_STAGE_VARBIT, 1);
		h.tick(1);
		assertTrue(h.client.getActionLog().isEmpty(), "next stage present or its varbit set: no start");

		h.client.getVarbits().clear();
		h.client.getNpcs().clear();
		h.tick(1);
		assertTrue(h.client.getActionLog().isEmpty(), "running, but no NPC to fight: blocked");

		npc(1, "npc");
		assertThrows(NullPointerException.class, task::run, "the blocked gate reads a hidden name part");
	}

	@Test
	void chargingSpotIgnoresTheNextStageWaitsWithoutAnNpcToFightAndForgetsTheChargeOnLeaving() throws Exception
	{
		room(ChargingSpotTask.class);
		h.client.getTileObjects().add(new GameObject(NEXT_STAGE_OBJECT, null, at(20, 20)));
		h.player.setWorldLocation(at(34, 34));
		h.post(new GameObjectSpawned(new GameObject(UFO, null, at(20, 20))));
		h.tick(1);
		assertTrue(h.client.getActionLog().isEmpty(), "no NPC to fight: blocked");

		npc(1, "npc", "");
		h.client.setMapRegions(new int[]{12850});
		h.tick(1);
		h.client.setMapRegions(new int[]{REGION});
		h.tick(1);
		assertEquals(List.of(), h.actions("walk"), "the charge is forgotten: the bot stays on the primary spot");
		h.player.setWorldLocation(at(30, 30));
		h.tick(1);
		assertEquals(at(34, 34), last().target, "the next stage object does not stop it");
	}

	@Test
	void wardenAttackWaitsWithoutAWardenOrWhenTheRoomMovedOnAndStopsAtAHiddenName() throws Exception
	{
		WardenP1Task task = room(WardenP1Task.class);
		npc(1, "npc");
		assertFalse(task.run(), "no warden: nothing, and no talking either");

		npc(11753, "npc", (String) null);
		h.client.getVarbits().put(NEXT_STAGE_VARBIT, 1);
		assertFalse(task.run(), "next stage varbit set");
		h.client.getVarbits().clear();
		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		assertFalse(task.run(), "a later warden on the HUD");

		h.client.getVarps().put(BOSS_ID_VARP, 0);
		assertThrows(NullPointerException.class, task::run, "the blocked gate reads a hidden name part");
		assertTrue(h.client.getActionLog().isEmpty());
	}
}
