package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import org.junit.jupiter.api.Test;

// The Het puzzle (region 14674, from x 3648 y 5248) and Akkha's room (region 14676, from x 3648 y 5376)
class HetAkkhaTest
{
	private static final int HET = 14674;
	private static final int AKKHA = 14676;
	private static final int BOSS_VARP = 1683;
	// PuzzleGrid: mirrors at region tiles (28, 28) and (28, 32); the beam runs (21..28, 28), (28, 29..32), (29..39, 32)
	private static final WorldPoint MIRROR_FAR = new WorldPoint(3676, 5276, 0);
	// ElementType quadrants: FIRE (38, 38), LIGHTNING (26, 38), ICE (26, 26)
	private static final WorldPoint FIRE = new WorldPoint(3686, 5414, 0);
	private static final WorldPoint LIGHTNING = new WorldPoint(3674, 5414, 0);
	private static final WorldPoint ICE = new WorldPoint(3674, 5402, 0);

	private static RaidHarness het() throws Exception
	{
		RaidHarness h = new RaidHarness(HET);
		h.player.setWorldLocation(new WorldPoint(3665, 5270, 0));
		// object 45489 present: the puzzle is running
		h.client.getTileObjects().add(new GameObject(45489, "Puzzle", new WorldPoint(3668, 5276, 0)));
		return h.start();
	}

	private static RaidHarness akkha() throws Exception
	{
		RaidHarness h = new RaidHarness(AKKHA);
		h.player.setWorldLocation(new WorldPoint(3680, 5400, 0));
		h.client.getVarps().put(BOSS_VARP, 11790);
		return h.start();
	}

	private static void asleep(RaidHarness h, Class<?> type)
	{
		h.plugin().getManager().getTasks().stream().filter(type::isInstance).findFirst().get().sleep(1000);
	}

	private static Client.Action last(RaidHarness h)
	{
		List<Client.Action> log = h.client.getActionLog();
		return log.isEmpty() ? null : log.get(log.size() - 1);
	}

	private static NPC npc(RaidHarness h, int id, String name, WorldPoint location)
	{
		NPC npc = new NPC(id, name, location);
		h.client.getNpcs().add(npc);
		h.post(new NpcSpawned(npc));
		return npc;
	}

	private static GameObject object(RaidHarness h, int id, String name, WorldPoint location, String... actions)
	{
		GameObject object = new GameObject(id, name, location);
		object.setActions(actions);
		h.client.getTileObjects().add(object);
		return object;
	}

	@Test
	void grabsThePickaxeWhenItsVarbitIsSet() throws Exception
	{
		RaidHarness h = het();
		TileObject stash = object(h, 45468, "Stash", new WorldPoint(3662, 5270, 0));
		h.tick(1);
		assertNull(h.currentTask(), "varbit 14440 unset: nothing to take");

		h.client.getVarbits().put(14440, 1);
		h.tick(1);
		assertEquals("Grabbing Pickaxe", h.currentTask());
		assertSame(stash, last(h).target);
	}

	@Test
	void without45489TheBaseHookTakesFromTheStashInstead() throws Exception
	{
		RaidHarness h = new RaidHarness(HET).start();
		TileObject stash = object(h, 45468, "Stash", new WorldPoint(3202, 3200, 0));
		h.tick(1);
		assertSame(stash, last(h).target);
		h.client.getUnreachable().add(stash);
		h.tick(1);
		assertEquals(1, h.actions("interact").size(), "only an interactable stash");
	}

	@Test
	void aSceneLoadKeepsOnlyTheTrackedObjectsStillInTheScene() throws Exception
	{
		RaidHarness h = het();
		h.post(new GameObjectSpawned(new GameObject(45455, "Mirror", MIRROR_FAR)));
		TileObject kept = object(h, 45455, "Mirror", new WorldPoint(3676, 5280, 0));
		h.post(new GameStateChanged(GameState.LOADING));
		assertEquals(Set.of(kept), h.get(SpawnTracker.class).getTileObjects());
	}

	@Test
	void solvesTheLightPuzzleStepByStep() throws Exception
	{
		RaidHarness h = het();
		// the seal while the barriers are down (no unnamed object)
		NPC seal = npc(h, 11707, "Seal", new WorldPoint(3688, 5280, 0));
		h.tick(1);
		assertSame(seal, last(h).target);
		h.client.getNpcs().remove(seal);

		// something in the beam's way is cleared (its action is hidden: an object whose action is null)
		TileObject rock = object(h, 1, "Rock", new WorldPoint(3672, 5276, 0), (String) null);
		h.tick(5);
		assertSame(rock, last(h).target);
		h.client.getTileObjects().remove(rock);

		// a mirror on a target tile is turned
		TileObject placed = object(h, 45455, "Mirror", MIRROR_FAR);
		h.tick(5);
		assertSame(placed, last(h).target);
		h.client.getTileObjects().remove(placed);

		// fewer mirrors held than targets left: the nearest unlit one is fetched
		TileObject spare = object(h, 45455, "Mirror", new WorldPoint(3660, 5270, 0));
		object(h, 45455, "Mirror", new WorldPoint(3678, 5280, 0));
		h.tick(1);
		assertSame(spare, last(h).target);

		// holding enough: walk to the next target, then use a mirror there
		Item mirror = new Item(27296, "Mirror");
		h.client.getInventory().addAll(List.of(mirror, new Item(27296, "Mirror")));
		h.tick(1);
		assertEquals("walk", last(h).what);
		assertEquals(MIRROR_FAR, last(h).target);
		h.player.setWorldLocation(MIRROR_FAR);
		h.tick(1);
		assertSame(mirror, last(h).target);
	}

	@Test
	void aTargetStaysMisalignedBecauseTheMirrorIsLookedUpByAHiddenName() throws Exception
	{
		RaidHarness h = het();
		h.client.getInventory().add(new Item(27296, "Mirror"));
		TileObject turned = object(h, 45455, "Mirror", MIRROR_FAR);
		turned.setOrientation(512);
		object(h, 45455, "Mirror", new WorldPoint(3676, 5280, 0)).setOrientation(1536);
		// the seal changes from 11707 to 11706: its strike would fall nine ticks on, once no target is left
		NPC seal = npc(h, 11706, "Seal", new WorldPoint(3688, 5280, 0));
		h.post(new NpcChanged(seal, new NPCComposition(11707)));
		h.tick(12);
		assertTrue(h.actions("interact").stream().noneMatch(action -> action.target == seal));
		assertSame(turned, last(h).target, "the far mirror is still turned");
	}

	@Test
	void attacksAkkhasShadowWithSpecWhenAllowed() throws Exception
	{
		RaidHarness h = akkha();
		h.config("shadowAttackStyle", new ConfigStorageBox<>(new EquipmentSetup(4587)));
		h.client.getInventory().add(new Item(4587, "Scimitar", "Wield"));
		h.client.getEquipment().put(3, new Item(11804, "Godsword"));
		h.client.getBoostedLevels().put(Skill.HITPOINTS, 70);
		h.client.setSpecEnergy(90);
		// the shadow is looked up by a hidden name near the room's centre: an NPC whose name is null
		NPC shadow = npc(h, 11797, null, new WorldPoint(3681, 5409, 0));
		h.tick(1);
		assertEquals("Attacking Akkha Shadow", h.currentTask());
		assertSame(shadow, h.actions("interact").get(0).target);
		assertEquals(1, h.actions("toggleSpec").size());
		assertTrue(h.actions("swap").size() > 0);
	}

	@Test
	void noSpecWhileHoldingTheItemOrShortOfEnergy() throws Exception
	{
		RaidHarness h = akkha();
		h.client.getEquipment().put(3, new Item(11804, "Godsword"));
		h.client.getBoostedLevels().put(Skill.HITPOINTS, 70);
		h.client.setSpecEnergy(80);
		NPC shadow = npc(h, 11797, null, new WorldPoint(3681, 5409, 0));
		h.tick(1);
		h.client.setSpecEnergy(100);
		h.client.getInventory().add(new Item(27291, "Orb"));
		h.tick(1);
		assertEquals(2, h.actions("interact").size());
		assertEquals(0, h.actions("toggleSpec").size());

		// already attacking it and more than 3 tiles off: close in first
		h.player.setInteracting(shadow);
		h.player.setWorldLocation(new WorldPoint(3690, 5409, 0));
		h.tick(1);
		assertEquals(new WorldPoint(3681, 5409, 0), last(h).target);
	}

	@Test
	void walksTheButterflyPathAttackingFromItsAttackTiles() throws Exception
	{
		RaidHarness h = akkha();
		NPC akkha = npc(h, 11790, "Akkha", new WorldPoint(3679, 5407, 0));
		akkha.setSize(3);
		h.player.setWorldLocation(new WorldPoint(3690, 5390, 0));
		h.tick(1);
		assertEquals("walk", last(h).what);
		assertEquals(new WorldPoint(3678, 5410, 0), last(h).target, "off the path: to its first tile");

		h.player.setWorldLocation(new WorldPoint(3678, 5410, 0));
		h.tick(1);
		assertEquals("Attacking Akkha (Butterfly)", h.currentTask());
		List<Client.Action> log = h.client.getActionLog();
		assertSame(akkha, log.get(log.size() - 2).target, "attack tile: attack");
		assertEquals(new WorldPoint(3677, 5408, 0), last(h).target, "then on to the next tile");

		h.player.setWorldLocation(new WorldPoint(3677, 5408, 0));
		h.tick(1);
		assertEquals(new WorldPoint(3678, 5406, 0), last(h).target);
		assertEquals(4, h.client.getActionLog().size(), "no attack between attack tiles");
	}

	@Test
	void withAkkhaDeadTheButterflyPathKeepsToTheNpcNearestTheAnchor() throws Exception
	{
		RaidHarness h = akkha();
		npc(h, 11790, "Akkha", ICE).setDead(true);
		// the NPC is looked up by a name the class decrypts at load, read as the class holds it
		Field names = AkkhaButterflyTask.class.getDeclaredField("stringConstants");
		names.setAccessible(true);
		NPC near = npc(h, 11793, ((String[]) names.get(null))[0], new WorldPoint(3679, 5409, 0));
		h.player.setWorldLocation(new WorldPoint(3678, 5410, 0));
		h.tick(1);
		assertEquals("Attacking Akkha (Butterfly)", h.currentTask());
		assertSame(near, h.actions("interact").get(0).target);
		assertEquals(new WorldPoint(3677, 5408, 0), last(h).target);
	}

	@Test
	void dpsSkipGetsAsFarAsTheAnchorNpcsHiddenName() throws Exception
	{
		RaidHarness h = akkha();
		npc(h, 11790, "Akkha", new WorldPoint(3679, 5407, 0));
		// the anchor NPC is looked up by a name the code decrypts at load, so no NPC here can match; an NPC without a
		// name makes that comparison throw, which shows the task got there (anchor from Akkha's spawn, gates passed)
		h.client.getNpcs().add(new NPC(11805, null, new WorldPoint(3675, 5403, 0)));
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try
		{
			h.tick(1);
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("AkkhaDpsSkipTask.equalsName"));
	}

	@Test
	void luresAkkhaAwayFromTheTrackedNpcsOnceAllFourAreOut() throws Exception
	{
		RaidHarness h = akkha();
		// Akkha as the HUD shows it; no spawn event, so the anchor stays unset and the DPS skip keeps out
		h.client.getNpcs().add(new NPC(11790, "Akkha", new WorldPoint(3682, 5402, 0)));
		// the tracked NPCs are found by a hidden name (null); the shadow attack looks up the same name, so it sleeps here
		asleep(h, AttackAkkhaTask.class);
		WorldPoint corner = new WorldPoint(3700, 5420, 0);
		for (int i = 0; i < 3; i++)
		{
			npc(h, 11708, null, corner);
		}
		h.tick(1);
		assertTrue(h.actions("walk").isEmpty(), "Akkha active and not four tracked NPCs: stay");

		npc(h, 11708, null, corner);
		h.tick(1);
		assertEquals("Luring Akkha to Quadrant", h.currentTask());
		assertEquals(new WorldPoint(3670, 5390, 0), last(h).target, "the tile within 10 of the player farthest from them");
	}

	@Test
	void walksToEachMemoryElementsQuadrantInOrder() throws Exception
	{
		RaidHarness h = akkha();
		h.post(new GameObjectSpawned(new GameObject(45870, "Fire", FIRE)));
		h.post(new GameObjectSpawned(new GameObject(45869, "Lightning", LIGHTNING)));
		h.tick(1);
		assertEquals("Solving memory puzzle", h.currentTask());
		assertEquals(1, h.actions("toggleRun").size());
		assertEquals(FIRE, last(h).target);

		h.player.setWorldLocation(FIRE);
		h.tick(1);
		assertEquals(2, h.client.getActionLog().size(), "on the quadrant: wait");

		h.post(new GraphicsObjectCreated(new GraphicsObject(2256, LocalPoint.fromWorld(h.client, FIRE))));
		h.tick(1);
		assertEquals(LIGHTNING, last(h).target);
	}

	@Test
	void theMemoryPuzzleRunsAgainOnceAkkhaHasDespawned() throws Exception
	{
		RaidHarness h = akkha();
		NPC akkha = npc(h, 11790, "Akkha", ICE);
		h.client.getNpcs().remove(akkha);
		h.post(new NpcDespawned(akkha));
		h.post(new GameObjectSpawned(new GameObject(45870, "Fire", FIRE)));
		h.tick(1);
		assertEquals("Solving memory puzzle", h.currentTask());
		assertEquals(FIRE, last(h).target);
	}

	@Test
	void spawnTrackerConsumesOneElementPerBurstAndForgetsThemWhenAkkhaSpawns() throws Exception
	{
		RaidHarness h = akkha();
		SpawnTracker tracker = h.get(SpawnTracker.class);
		h.post(new GameObjectSpawned(new GameObject(45870, "Fire", FIRE)));
		h.post(new GameObjectSpawned(new GameObject(45869, "Lightning", LIGHTNING)));
		h.post(new GameObjectSpawned(new GameObject(45871, "Ice", ICE)));
		GraphicsObject burst = new GraphicsObject(2257, LocalPoint.fromWorld(h.client, FIRE));
		h.post(new GraphicsObjectCreated(burst));
		assertEquals(3, tracker.getPendingQueue().size(), "not right after an element was queued");
		h.client.setTickCount(5);
		h.post(new GraphicsObjectCreated(burst));
		h.client.setTickCount(6);
		h.post(new GraphicsObjectCreated(burst));
		assertEquals(List.of(ElementType.LIGHTNING, ElementType.ICE), List.copyOf(tracker.getPendingQueue()));

		h.post(new NpcSpawned(new NPC(11791, "Akkha", FIRE)));
		assertTrue(tracker.getPendingQueue().isEmpty());
	}

	@Test
	void tileOverlayOutlinesTheFirstTwoPendingQuadrants() throws Exception
	{
		RaidHarness h = akkha();
		h.client.setBaseX(3640);
		h.client.setBaseY(5360);
		h.post(new GameObjectSpawned(new GameObject(45870, "Fire", FIRE)));
		h.post(new GameObjectSpawned(new GameObject(45869, "Lightning", LIGHTNING)));
		h.post(new GameObjectSpawned(new GameObject(45871, "Ice", ICE)));
		BufferedImage image = new BufferedImage(104 * 32, 104 * 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		h.get(TileHighlightOverlay.class).render(graphics);
		graphics.dispose();
		int first = pixel(h, image, FIRE.dx(1).dy(1));
		int second = pixel(h, image, LIGHTNING.dx(-1));
		assertTrue(first >>> 24 > 0 && (first >> 16 & 0xff) == 0 && (first >> 8 & 0xff) > 0, "first: green");
		assertTrue(second >>> 24 > 0 && (second >> 16 & 0xff) > (second >> 8 & 0xff), "second: orange");
		assertEquals(0, pixel(h, image, ICE) >>> 24, "the third is not drawn");
		assertEquals(0, pixel(h, image, FIRE.dx(2)) >>> 24, "3x3 tiles only");
	}

	private static int pixel(RaidHarness h, BufferedImage image, WorldPoint tile)
	{
		net.runelite.api.Point center = net.runelite.api.Perspective.tileCenter(h.client, tile);
		return image.getRGB(center.getX(), center.getY());
	}
}
