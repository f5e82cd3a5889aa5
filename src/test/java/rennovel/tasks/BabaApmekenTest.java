package rennovel.tasks;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.StatChanged;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Ba-Ba's room (15188) and the Apmeken puzzle (15186)
class BabaApmekenTest
{
	private RaidHarness h;

	// ---------- Ba-Ba (region 15188; the stand-in room is not instanced, so region-local (x, y) is (3776 + x, 5376 + y))

	private static WorldPoint baba(int x, int y)
	{
		return new WorldPoint(3776 + x, 5376 + y, 0);
	}

	// Player at local (32, 32); the Ba-Ba (11780) at (26, 32) makes the room active
	private NPC babaRoom() throws Exception
	{
		h = new RaidHarness(15188).start();
		h.player.setWorldLocation(baba(32, 32));
		NPC guardian = new NPC(11780, "guardian", baba(26, 32));
		h.client.getNpcs().add(guardian);
		return guardian;
	}

	@Test
	void floorTilesAreDodgedToAFreeCornerFourTilesFromTheSpawn() throws Exception
	{
		NPC guardian = babaRoom();
		WorldPoint spawn = baba(20, 20);
		h.player.setWorldLocation(spawn.dx(3));
		graphic(1448, spawn);
		graphic(2111, spawn.dx(4));
		h.client.getBlockedTiles().add(spawn.dy(4));

		h.client.getNpcs().remove(guardian);
		h.tick(1);
		assertTrue(h.actions("walk").isEmpty(), "no Ba-Ba, no room");

		h.client.getNpcs().add(guardian);
		h.tick(1);
		// +4x is marked, +4y is blocked: the nearest free corner left is -4y
		assertEquals(spawn.dy(-4), lastWalk());
		assertEquals("Dodging floor tiles", h.currentTask());
	}

	@Test
	void fallingBoulderGraphicOnOurTileIsDodged() throws Exception
	{
		babaRoom();
		GraphicsObject boulder = graphic(2251, baba(32, 32));

		boulder.setFrame(46);
		h.tick(1);
		assertTrue(h.actions("walk").isEmpty(), "too late a frame");

		boulder.setFrame(45);
		h.tick(1);
		assertEquals(baba(31, 32), lastWalk());
		assertEquals("Dodging falling boulder", h.currentTask());
	}

	@Test
	void rubbleApproachStopsAtItsHiddenNames() throws Exception
	{
		babaRoom();
		String err = stderrOf(() -> {
			h.post(new ChatMessage("any message"));
			h.tick(1);
		});
		// the message and the rubble NPC's name are hidden (contains(null)), for any NPC in the room
		assertTrue(err.contains("RubbleApproachTask.onChatMessage"), err);
		assertTrue(err.contains("Exception in task RubbleApproachTask"), err);
		assertTrue(h.actions("walk").isEmpty());
	}

	@Test
	void baboonAttackStopsAtTheBaboonsHiddenNameUnlessRedXIsOn() throws Exception
	{
		babaRoom();
		h.client.getNpcs().add(new NPC(11709, null, baba(30, 32)));

		h.config("redX", true);
		assertFalse(stderrOf(() -> h.tick(1)).contains("Exception in task BaboonAttackTask"), "idle with redX on");

		h.config("redX", false);
		String err = stderrOf(() -> {
			h.tick(1);
			h.post(new ChatMessage("any message"));
		});
		// the baboon is looked up by a hidden name (getName().equals(null)); the chat pause tests contains(null)
		assertTrue(err.contains("Exception in task BaboonAttackTask"), err);
		assertTrue(err.contains("BaboonAttackTask.onChatMessage"), err);
		assertFalse(task(BaboonAttackTask.class).isSleeping());
		assertTrue(h.actions("interact").isEmpty());
	}

	@Test
	void boulderDashAttacksTheBoulderInItsColumn() throws Exception
	{
		babaRoom();
		h.player.setGraphic(245);
		NPC inColumn = new NPC(11783, "boulder", baba(35, 32));
		h.client.getNpcs().add(inColumn);
		h.client.getNpcs().add(new NPC(11782, "boulder", baba(35, 30)));
		h.client.getNpcs().add(new NPC(11783, "boulder", baba(38, 32)));

		h.tick(1);
		assertEquals(List.of(inColumn), targets("interact"));
		assertTrue(h.client.isRunEnabled());
		assertEquals("Doing boulder dash", h.currentTask());
	}

	@Test
	void boulderDashPassesOverABoulderItHasHit() throws Exception
	{
		babaRoom();
		h.player.setGraphic(245);
		NPC first = new NPC(11783, "boulder", baba(35, 32));
		NPC second = new NPC(11783, "boulder", baba(35, 34));
		h.client.getNpcs().addAll(List.of(first, second));

		h.tick(1);
		h.post(new StatChanged(Skill.RANGED));
		h.tick(2);
		assertEquals(List.of(first, second), targets("interact"), "the hit boulder is not attacked again");
	}

	@Test
	void boulderDashWaitsAtTheNearestWestGuardSpotOnceAllEightBouldersAreBehind() throws Exception
	{
		babaRoom();
		h.player.setGraphic(245);
		h.player.setWorldLocation(baba(33, 31));
		for (int i = 0; i < 8; i++)
		{
			h.client.getNpcs().add(new NPC(11782, "boulder", baba(20 + i, 32)));
		}

		h.tick(1);
		assertEquals(baba(40, 29), lastWalk());
	}

	@Test
	void boulderDashHeadsForTheRedDoorWhenTheProgressTierDrops() throws Exception
	{
		NPC guardian = babaRoom();
		guardian.setId(11779);
		h.player.setWorldLocation(baba(33, 30));
		h.client.getVarbits().put(6100, 100);

		h.client.getVarbits().put(6099, 50);
		h.tick(1);
		assertTrue(h.actions("walk").isEmpty(), "tier 2, no door yet");

		h.client.getVarbits().put(6099, 20);
		h.tick(1);
		// tier 2 -> 3: the nearer of the two door points (22, 29) / (22, 35)
		assertEquals(baba(22, 29), lastWalk());
		assertTrue(h.client.isRunEnabled());
	}

	@Test
	void boulderDashStopsAtTheHiddenRangingDoseName() throws Exception
	{
		babaRoom();
		h.player.setGraphic(245);
		h.client.getNpcs().add(new NPC(11783, "boulder", baba(35, 32)));
		h.client.getInventory().add(new Item(2444, "potion"));

		String err = stderrOf(() -> h.tick(1));
		// the dose is looked up by a hidden name (contains(null)): with anything held the dash stops there
		assertTrue(err.contains("Exception in task BoulderDashTask"), err);
		assertTrue(h.actions("interact").isEmpty());
	}

	// ---------- Apmeken puzzle (region 15186)

	private static final WorldPoint P = new WorldPoint(3796, 5268, 0);

	private TileObject reference;

	// Four unreachable markers (a hidden name, "" at run time) keep the puzzle running; the reference object
	// (a hidden name, null at run time) stands west of the player, unreachable; nothing is held
	private void apmekenRoom() throws Exception
	{
		h = new RaidHarness(15186).start();
		h.player.setWorldLocation(P);
		for (int i = 0; i < 4; i++)
		{
			h.client.getUnreachable().add(object(0, "", P.dx(-6).dy(i)));
		}
		reference = object(0, null, P.dx(-8));
		h.client.getUnreachable().add(reference);
	}

	@Test
	void suppliesStopAtHiddenNamesAfterTheMarkerBetweenPlayerAndReference() throws Exception
	{
		apmekenRoom();
		reference.setWorldLocation(P.dx(5));
		TileObject between = object(0, "", P.dx(2));
		h.tick(1);
		assertEquals(List.of(between), targets("interact"));
		assertEquals("Dodging volatile baboon", h.currentTask());

		// past that first step every state throws at a hidden name, so the tick never reaches handleIdle:
		h.client.getTileObjects().remove(between);
		// nothing held: the supply object is looked up by name, and the reference object's name is null
		assertTrue(stderrOf(() -> h.tick(1)).contains("Exception in task PillarVentTask"));
		// a full inventory: the drop filter keeps items whose name contains a hidden string (contains(null))
		for (int i = 0; i < Client.INVENTORY_SIZE; i++)
		{
			h.client.getInventory().add(new Item(995, "coins"));
		}
		assertTrue(stderrOf(() -> h.tick(1)).contains("Exception in task PillarVentTask"));
		// the rope held: the next supply is looked up by a hidden name (contains(null))
		h.client.getInventory().clear();
		h.client.getInventory().add(new Item(27297, "rope"));
		assertTrue(stderrOf(() -> h.tick(1)).contains("Exception in task PillarVentTask"));
		assertEquals(List.of(between), targets("interact"));
	}

	@Test
	void withoutTheReferenceObjectTheStepGoesOnToTheSupplies() throws Exception
	{
		apmekenRoom();
		h.client.getTileObjects().remove(reference);
		// the supply object's hidden name is "" at run time, as the markers' is; this one is reachable
		TileObject supply = object(0, "", P.dx(2));
		String logged = stderrOf(() -> h.tick(1));
		assertFalse(logged.contains("Exception in task"), logged);
		assertEquals(List.of(supply), targets("interact"));
	}

	@Test
	void puzzleRunsOnlyWhileMoreThanThreeMarkersStand() throws Exception
	{
		apmekenRoom();
		h.client.getTileObjects().remove(0);

		h.tick(1);
		// three markers: not running, so the start hook uses the reference object (hidden action)
		assertEquals(List.of(reference), targets("interact"));
		assertNull(h.actions("interact").get(0).args.get(0));
	}

	// The tick stops in AbstractToaTask's supply steps (above), so the tests below run their handleIdle() directly,
	// on the plug-in's own task, after the events have gone through the plug-in's event bus

	@Test
	void latestGraphicPicksPillarOrVentAndTheBotRepairsApproachesOrPours() throws Exception
	{
		apmekenRoom();
		PillarVentTask puzzle = task(PillarVentTask.class);
		TileObject pillar = object(45494, "pillar", P.dx(2));
		object(45499, "vent", P.dx(6).dy(6));
		assertFalse(puzzle.handleIdle(), "no hazard yet");

		created(2134, P.dx(3));
		assertTrue(puzzle.handleIdle());
		assertEquals(List.of(pillar), targets("interact"));
		assertEquals(hidden(PillarVentTask.class, 3), h.actions("interact").get(0).args.get(0));

		created(2134, P.dx(6).dy(5));
		puzzle.handleIdle();
		// the tile two steps toward the vent, as far as the bot looks from where it stands
		assertEquals(P.dx(2).dy(2), lastWalk());

		h.player.setWorldLocation(P.dx(6).dy(6));
		Item rope = new Item(27297, "rope");
		h.client.getInventory().add(rope);
		puzzle.handleIdle();
		assertEquals(rope, targets("interact").get(1));
	}

	@Test
	void chatMessageClearsTheHazard() throws Exception
	{
		apmekenRoom();
		PillarVentTask puzzle = task(PillarVentTask.class);
		object(45494, "pillar", P.dx(2));
		object(45499, "vent", P.dy(6));
		for (int message = 0; message < 3; message++)
		{
			created(2134, P.dx(2));
			h.post(new ChatMessage("- " + hidden(PillarVentTask.class, message) + " -"));
			assertFalse(puzzle.handleIdle());
		}
		assertTrue(h.actions("interact").isEmpty());
	}

	@Test
	void keepsAwayFromAVolatileBaboonAboutToExplode() throws Exception
	{
		apmekenRoom();
		VolatileBaboonDodgeTask dodge = task(VolatileBaboonDodgeTask.class);
		NPC baboon = new NPC(11710, hidden(VolatileBaboonDodgeTask.class, 0), P.dx(2));
		h.client.getNpcs().add(baboon);
		assertFalse(dodge.handleIdle(), "not exploding");

		baboon.setAnimation(1);
		assertTrue(dodge.handleIdle());
		WorldPoint safe = lastWalk();
		assertEquals(1, safe.distanceTo(P));
		assertEquals(3, safe.distanceTo(baboon.getWorldLocation()));
	}

	// ---------- helpers

	private GraphicsObject graphic(int id, WorldPoint at)
	{
		GraphicsObject graphic = new GraphicsObject(id, LocalPoint.fromWorld(h.client, at));
		h.client.getGraphicsObjects().add(graphic);
		return graphic;
	}

	private void created(int id, WorldPoint at)
	{
		h.post(new GraphicsObjectCreated(new GraphicsObject(id, LocalPoint.fromWorld(h.client, at))));
	}

	private TileObject object(int id, String name, WorldPoint at)
	{
		TileObject object = new GameObject(id, name, at);
		h.client.getTileObjects().add(object);
		return object;
	}

	private <T> T task(Class<T> type)
	{
		return h.plugin().getManager().getTasks().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	private WorldPoint lastWalk()
	{
		List<Client.Action> walks = h.actions("walk");
		return walks.isEmpty() ? null : (WorldPoint) walks.get(walks.size() - 1).target;
	}

	private List<Object> targets(String what)
	{
		return h.actions(what).stream().map(action -> action.target).collect(Collectors.toList());
	}

	// A string the class decodes at load time, read as it holds it (never written out here)
	private static String hidden(Class<?> type, int index) throws Exception
	{
		Field table = type.getDeclaredField("stringTable");
		table.setAccessible(true);
		return ((String[]) table.get(null))[index];
	}

	// What the plug-in logs meanwhile: a failing event handler or task is logged and the rest go on, as in the client
	private static String stderrOf(Runnable run)
	{
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try
		{
			run.run();
		}
		finally
		{
			System.setErr(err);
		}
		return buffer.toString();
	}
}
