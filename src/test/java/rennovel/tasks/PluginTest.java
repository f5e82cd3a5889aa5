/*
 * Exercises the plugin as a whole on region 15700: startup registers tasks, trackers and overlays;
 * forceStop unregisters them; restarting runs tasks again. render() draws an overlay into a 400 ×
 * 400 image and returns the size it reports, which tests compare before and after a change.
 * painted() counts the non-transparent pixels an overlay leaves on a scene-sized image.
 * TaskContext's setup selection and swapping are checked against the action log.
 */
package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.Squire;
import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.overlay.debug.DebugOverlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.runelite.api.GraphicsObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.jupiter.api.Test;

class PluginTest
{
	private static final WorldPoint TILE = new WorldPoint(3205, 3205, 0);

	@Test
	void startRegistersTasksTrackersAndOverlaysAndStopRemovesThem() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		SquireRennoVel plugin = h.plugin();
		assertFalse(plugin.getManager().getTasks().isEmpty());
		// At least three overlays are expected: the debug, graphics object and NPC hull overlays
		// this file renders.
		assertTrue(h.get(OverlayManager.class).getOverlays().size() >= 3);
		h.tick(2);
		assertEquals(2, plugin.getTicks());
		h.post(new NpcSpawned(new NPC(11783, null, TILE)));
		// The spawn event reaches NpcTracker while the plugin runs.
		assertEquals(1, h.get(NpcTracker.class).getNpcs().size());

		plugin.forceStop();
		// forceStop logs exactly one stop and removes every overlay.
		assertEquals(1, h.actions("stop").size());
		assertTrue(h.get(OverlayManager.class).getOverlays().isEmpty());
		h.tick(3);
		h.post(new NpcSpawned(new NPC(11783, null, TILE)));
		assertEquals(2, plugin.getTicks(), "a stopped plug-in runs no cycle");
		// Ticks and spawns after the stop leave the tick count at 2 and the tracker at one NPC, so
		// the plugin no longer receives events.
		assertEquals(1, h.get(NpcTracker.class).getNpcs().size());
	}

	@Test
	void startedAgainAfterAStopItRunsItsTasksAndTheDebugPanelShowsTheRunningOne() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		SquireRennoVel plugin = h.plugin();
		h.tick(1);
		// The idle panel's width is the baseline for the running-task check.
		int idle = render(h.get(DebugOverlay.class)).width;

		plugin.forceStop();
		// Restarts the same plugin instance; the long keyboard and mouse idle times then make
		// logout prevention the running task.
		Squire.start(plugin);
		h.client.setKeyboardIdleTicks(13_000);
		h.client.setMouseIdleTicks(13_000);
		h.tick(1);
		assertEquals("Preventing Logout", h.currentTask());
		assertTrue(render(h.get(DebugOverlay.class)).width > idle, "the panel shows the running task's name");
	}

	@Test
	void debugOverlayShowsSupplyCountsUnlessPaintIsDisabled() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		DebugOverlay overlay = h.get(DebugOverlay.class);
		int plain = render(overlay).height;

		Widget supplies = new Widget();
		// The tracker totals quantities per group: 27315 (3) and 27317 (1) both count as nectar,
		// giving 4.
		supplies.setChildren(new Widget[]{supply(27315, 3), supply(27327, 2), supply(27317, 1), supply(-1, 0)});
		h.client.setWidget(778, 5, supplies);
		h.post(new WidgetLoaded(778));
		assertEquals(4, h.get(InventoryTracker.class).getItemCounts().get(ItemGroup.NECTAR));
		assertTrue(render(overlay).height > plain, "one line per supply group");

		h.config("disablePaint", true);
		// With disablePaint set, render returns null instead of a size.
		assertNull(render(overlay));
	}

	@Test
	void graphicsAndHullOverlaysDrawTrackedGraphicsAndNpcs() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		h.client.setBaseX(3150);
		// The scene base at (3150, 3150) puts TILE 55 tiles in on each axis, inside the 104-tile
		// scene, so LocalPoint.fromWorld returns a point.
		h.client.setBaseY(3150);
		assertEquals(0, painted(h.get(GraphicsObjectOverlay.class)));
		h.post(new GraphicsObjectCreated(new GraphicsObject(1446, LocalPoint.fromWorld(h.client, TILE))));
		assertTrue(painted(h.get(GraphicsObjectOverlay.class)) > 0);

		assertEquals(0, painted(h.get(NpcHullOverlay.class)));
		h.post(new NpcSpawned(new NPC(11783, null, TILE)));
		assertTrue(painted(h.get(NpcHullOverlay.class)) > 0);
	}

	@Test
	void taskContextSwapsToTheSelectedSetupUnlessBusyOrNoneSelected() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		TaskContext context = h.get(TaskContext.class);
		int[] ids = context.getSelectedSetupIds(new ConfigStorageBox<>(new EquipmentSetup(4708)));
		assertArrayEquals(new int[]{4708}, ids);
		assertEquals(0, context.getSelectedSetupIds(new ConfigStorageBox<>()).length);
		assertFalse(context.swapToSetup(new int[0]));
		// An empty id list makes swapToSetup return false without any action.
		assertTrue(h.client.getActionLog().isEmpty());

		// a degraded piece of the same set counts as the set's item; its hidden wear action reads ""
		h.client.getInventory().add(new Item(4856, "hood", ""));
		// The inventory holds item 4856, not 4708, yet the swap is made.
		assertTrue(context.swapToSetup(ids));
		assertEquals(1, h.actions("swap").size());

		// State 2 blocks swapping; after two ticks the swap is allowed again and a second swap is
		// logged.
		h.plugin().setState(2);
		assertFalse(context.swapToSetup(ids), "no swap while busy");
		h.tick(2);
		assertTrue(context.swapToSetup(ids));
		assertEquals(2, h.actions("swap").size());
	}

	private static Widget supply(int itemId, int quantity)
	{
		Widget widget = new Widget();
		widget.setItemId(itemId);
		widget.setItemQuantity(quantity);
		return widget;
	}

	private static Dimension render(Overlay overlay)
	{
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try
		{
			return overlay.render(graphics);
		}
		finally
		{
			// Disposing in finally frees the graphics even if render throws.
			graphics.dispose();
		}
	}

	private static int painted(Overlay overlay)
	{
		// 104 tiles × 32 pixels gives a 3328-pixel square, large enough for the whole scene.
		BufferedImage image = new BufferedImage(104 * 32, 104 * 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		overlay.render(graphics);
		graphics.dispose();
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				// The ARGB value shifted right by 24 leaves the alpha byte, so every pixel the
				// overlay touched counts once.
				count += (image.getRGB(x, y) >>> 24) > 0 ? 1 : 0;
			}
		}
		return count;
	}
}
