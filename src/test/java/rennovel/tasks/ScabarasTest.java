/*
 * Drives the plug-in through the Scabaras room and checks which objects, NPCs and tiles it
 * interacts with or walks to, along with the threshold and pressure-plate state that TaskServices
 * keeps. Each test calls room(), which starts the harness and places the player at (2, 30) of the
 * room grid. It then adds barriers, NPCs or objects, runs ticks or posts events, and reads the
 * client's action log.
 */
package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.GameObject;
import net.runelite.api.GraphicsObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;

import org.junit.jupiter.api.Test;

// The Scabaras puzzle room (region 14162). Every scenery object here has a name: the room's "move east" step
// compares each object's name with a hidden string, so an object with a null name (what a lookup by a hidden
// name needs) would stop the tick.
class ScabarasTest
{
	/**
	 * ARRAY and ARRAY_LIT are the two ids an array NPC switches between; NpcChanged events carry
	 * the switch.
	 */
	private static final int BARRIER = 45335;
	private static final int ARRAY = 11698;
	private static final int ARRAY_LIT = 11699;

	private static WorldPoint at(int x, int y)
	{
		// Room-local offsets on plane 0, so at(2, 30) is world (3522, 5278).
		return new WorldPoint(3520 + x, 5248 + y, 0);
	}

	private static RaidHarness room() throws Exception
	{
		RaidHarness h = new RaidHarness(14162).start();
		h.player.setWorldLocation(at(2, 30));
		return h;
	}

	private static GameObject barrier(RaidHarness h, int x)
	{
		// Barriers go on row 30, the player's row, so only x decides whether a barrier lies east
		// of the player.
		GameObject barrier = new GameObject(BARRIER, "Barrier", at(x, 30));
		h.client.getTileObjects().add(barrier);
		return barrier;
	}

	private static List<Object> targets(RaidHarness h, String what)
	{
		// Keeps only each action's target, in log order, so tests can compare whole sequences.
		return h.actions(what).stream().map(a -> a.target).collect(Collectors.toList());
	}

	// the obelisk puzzle: three arrays and the boulder (named with a hidden string that decodes to "") at x 25
	private static List<NPC> obelisks(RaidHarness h)
	{
		List<NPC> arrays = List.of(new NPC(ARRAY, "Array", at(20, 28)), new NPC(ARRAY, "Array", at(20, 32)),
			new NPC(ARRAY, "Array", at(22, 30)));
		h.client.getNpcs().addAll(arrays);
		h.client.getNpcs().add(new NPC(0, "", at(25, 30)));
		return arrays;
	}

	@Test
	void entersTheRoomAndWorksOnlyThePuzzleBeyondTheThreshold() throws Exception
	{
		RaidHarness h = room();
		GameObject entrance = new GameObject(1, "", at(3, 30));
		h.client.getTileObjects().add(entrance);
		// With no barrier yet, the single tick interacts with the entrance at (3, 30).
		h.tick(1);
		assertEquals(List.of(entrance), targets(h, "interact"));

		h.client.getTileObjects().clear();
		List<NPC> arrays = obelisks(h);
		GameObject barrier = barrier(h, 26);
		h.tick(1);
		assertEquals(at(26, 30).getX(), h.get(TaskServices.class).getThresholdX(), "the lone barrier east of the player");
		// The arrays at x 20 and 22 lie west of the threshold at x 26, so the count is still the
		// entrance's single interaction.
		assertEquals(1, targets(h, "interact").size(), "the obelisks lie before the threshold");

		// With the barrier at x 10 the arrays lie east of it, so the next interaction goes to the
		// first array. It sits at index 1 because the entrance interaction from the first tick
		// stays in the log.
		barrier.setWorldLocation(at(10, 30));
		h.tick(1);
		assertEquals(arrays.get(0), targets(h, "interact").get(1));
	}

	@Test
	void theMatchPuzzleIsLookedUpByAHiddenNameAndNeverWorked() throws Exception
	{
		RaidHarness h = room();
		barrier(h, 10);
		for (int id : new int[]{45400, 45401})
		{
			// id % 2 gives 0 for 45400 and 1 for 45401, so the tiles sit at y 30 and y 31.
			GroundObject tile = new GroundObject(id, "Tile", at(12, 30 + id % 2));
			tile.setActions(new String[]{""});
			h.client.getTileObjects().add(tile);
		}
		h.tick(1);
		assertTrue(h.actions("interact").isEmpty());
	}

	@Test
	void activatesTheArraysInTheOrderTheyLitUp() throws Exception
	{
		RaidHarness h = room();
		barrier(h, 10);
		List<NPC> arrays = obelisks(h);
		// The event NPCs are new objects at the arrays' positions. The array at (20, 32) lights,
		// then (20, 28), then (20, 32) goes dark and lights again after a tick.
		h.post(new NpcChanged(new NPC(ARRAY_LIT, "Array", at(20, 32)), new NPCComposition(ARRAY)));
		h.post(new NpcChanged(new NPC(ARRAY_LIT, "Array", at(20, 28)), new NPCComposition(ARRAY)));
		h.post(new NpcChanged(new NPC(ARRAY, "Array", at(20, 32)), new NPCComposition(ARRAY_LIT)));
		h.tick(1);
		h.post(new NpcChanged(new NPC(ARRAY_LIT, "Array", at(20, 32)), new NPCComposition(ARRAY)));
		h.tick(2);
		// Over the three ticks the interactions go to the array at (20, 32) first and then to the
		// one at (20, 28).
		assertEquals(List.of(arrays.get(1), arrays.get(0)), targets(h, "interact"));
	}

	@Test
	void inTheObeliskPuzzleUnarmedWieldsAWeaponFirstThenStepsOffGraphicTiles() throws Exception
	{
		RaidHarness h = room();
		barrier(h, 10);
		obelisks(h);
		// the item's action and the names a weapon is told by are hidden strings: a worn weapon's name check
		// throws, so only an empty weapon slot counts as melee here
		Item bow = new Item(861, "Magic shortbow", "");
		h.client.getInventory().add(bow);
		h.tick(1);
		assertEquals(List.of(bow), targets(h, "interact"));
		// The single interaction with the bow carries three empty-string arguments.
		assertEquals(Arrays.asList("", "", ""), h.actions("interact").get(0).args);

		h.client.getInventory().clear();
		WorldPoint tile = h.player.getWorldLocation();
		h.post(new GraphicsObjectCreated(new GraphicsObject(1, LocalPoint.fromWorld(h.client, tile))));
		h.tick(1);
		// dx(-1).dy(-1) is the south-west diagonal, e.g. from (3522, 5278) to (3521, 5277).
		assertEquals(List.of(tile.dx(-1).dy(-1)), targets(h, "walk"), "the first of the nearest tiles around it");
	}

	@Test
	void theRoomKeepsThePlateOrderButThePressurePuzzleStopsAtItsHiddenThreshold() throws Exception
	{
		RaidHarness h = room();
		barrier(h, 10);
		for (int y = 29; y <= 31; y++)
		{
			h.client.getTileObjects().add(new GameObject(45340, "Plate", at(12, y)));
		}
		// Each 45341 spawn records that plate's tile, in event order: y 31 first, then y 29.
		h.post(new GameObjectSpawned(new GameObject(45341, "Plate", at(12, 31))));
		h.post(new GameObjectSpawned(new GameObject(45341, "Plate", at(12, 29))));
		TaskServices services = h.get(TaskServices.class);
		assertArrayEquals(new Object[]{at(12, 31), at(12, 29)}, services.getPressureOrder().toArray());
		h.tick(1);
		assertTrue(h.actions("walk").isEmpty());

		// Moving to region 14164 is enough for one tick to empty the order and reset the threshold
		// to 0.
		h.client.setMapRegions(new int[]{14164});
		h.tick(1);
		assertTrue(services.getPressureOrder().isEmpty(), "cleared on leaving the room");
		assertEquals(0, services.getThresholdX());
	}

	@Test
	void walksToTheTileThatSolvesTheLightPuzzle() throws Exception
	{
		RaidHarness h = room();
		// Scene coordinates map to world as base plus scene, so scene (36, 56) is world (3524,
		// 5272). The barrier at x 3 (world 3523) keeps the puzzle east of the threshold.
		h.client.setBaseX(3488);
		h.client.setBaseY(5216);
		barrier(h, 3);
		// scene corner (36, 56) holds the puzzle's ground object; its 3x3 grid runs two tiles apart to the south-east
		h.client.getTileObjects().add(new GroundObject(45344, "Tile", scene(h, 36, 56)));
		// lights 3..7 lit, 0..2 dark: pressing light 1 alone solves it
		int[][] lit = {{36, 54}, {40, 54}, {36, 52}, {38, 52}, {40, 52}};
		for (int[] cell : lit)
		{
			h.client.getTileObjects().add(new GameObject(45384, "Light", scene(h, cell[0], cell[1])));
		}
		h.tick(1);
		// Light 1 sits two tiles east of the corner, at scene (38, 56), which is world (3526,
		// 5272).
		assertEquals(List.of(scene(h, 38, 56)), targets(h, "walk"));
	}

	@Test
	void progressRecordsTheThresholdButFindsNoSquareByItsHiddenName() throws Exception
	{
		RaidHarness h = room();
		barrier(h, 20);
		h.client.getTileObjects().add(new GameObject(2, "Square", at(8, 30)));
		h.client.getTileObjects().add(new GameObject(3, "Door", at(15, 30)));
		h.tick(1);
		// The threshold is the barrier's world x, 3520 + 20 = 3540, not the x of the square or the
		// door.
		assertEquals(at(20, 30).getX(), h.get(TaskServices.class).getThresholdX());
		assertTrue(h.client.getActionLog().stream().noneMatch(a -> a.what.equals("interact") || a.what.equals("walk")));
	}

	/**
	 * Uses the client's base, so setBaseX and setBaseY must run before this is called.
	 */
	private static WorldPoint scene(RaidHarness h, int x, int y)
	{
		return WorldPoint.fromScene(h.client, x, y, 0);
	}
}
