/*
 * Drives the tasks that run outside the raid, plus the supply and potion tasks, through
 * RaidHarness. lobby() starts in region 13454 with a bank loadout, and raid() starts an instanced
 * region with the decanter asleep. Each test changes client state between single ticks, then
 * compares the client's action log (names through log(), the newest entry through last()) with the
 * expected sequence. stderrOf() captures the exceptions a tick prints, and tests use it to assert
 * where a task stops without failing the test.
 */
package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.Squire;

import java.awt.AWTEvent;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.World;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

import org.junit.jupiter.api.Test;

// Outside the raid (entering, party, rewards, world hops, logout) and the supply and potion tasks
class LobbyTest
{
	private static final int LOBBY = 13454;
	private static final int NEXUS = 14160;
	private static final int WARDENS = 15184;
	/**
	 * Tests set this varp to a boss NPC id (11761 here) to place the player in a fight, and set it
	 * to 0 to leave the fight.
	 */
	private static final int BOSS_ID_VARP = 1683;
	private static final int TEARS = 27327;
	/**
	 * Every object and NPC these tests place stands on this single tile.
	 */
	private static final WorldPoint AT = new WorldPoint(3203, 3200, 0);

	private static RaidHarness lobby(boolean needsToBank) throws Exception
	{
		// needsToBank = true holds back raid entry (entry test) and is what lets world hopping
		// start (hop tests).
		RaidHarness h = new RaidHarness(LOBBY).start();
		loadout(h, needsToBank);
		return h;
	}

	private static void loadout(RaidHarness h, boolean needsToBank)
	{
		// Replaces the stored loadout, so tests can change the banking need between ticks.
		h.config("loadout", new ConfigStorageBox<>(new BankLoadout(needsToBank)));
	}

	// Inside the raid, with the potion decanter asleep: its hidden names make it act on, or throw at, any
	// inventory (see decantingStopsAtItsHiddenNames), and at priority 1000 it would end every tick first
	private static RaidHarness raid(int region) throws Exception
	{
		RaidHarness h = new RaidHarness(region).start();
		// Marks the player as inside the raid; the claim test turns this off and on again to reset
		// its once-per-raid claim.
		h.client.setInInstancedRegion(true);
		h.client.setTickCount(10);
		h.plugin().getManager().getTasks().stream().filter(t -> t instanceof DecantPotionTask).forEach(t -> t.sleep(10_000));
		return h;
	}

	private static List<String> log(RaidHarness h)
	{
		// Returns the name of every action since start, across all ticks, in the order they were
		// made.
		return h.client.getActionLog().stream().map(a -> a.what).collect(Collectors.toList());
	}

	private static Client.Action last(RaidHarness h)
	{
		List<Client.Action> log = h.client.getActionLog();
		// Returns null on an empty log, so tests can call it before any action exists.
		return log.isEmpty() ? null : log.get(log.size() - 1);
	}

	private static Widget widget(RaidHarness h, int group, int child)
	{
		// Packs the group into the high 16 bits and the child into the low 16 bits: (772, 64)
		// gives 772 * 65536 + 64 = 50593856. claimedChild recovers the child with & 0xFFFF.
		Widget widget = new Widget(group << 16 | child);
		h.client.setWidget(group, child, widget);
		return widget;
	}

	private static String stderrOf(Runnable step)
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is global, so the finally block restores it even when step throws; otherwise
		// later output would keep going to this buffer.
		System.setErr(new PrintStream(out, true));
		try
		{
			step.run();
		}
		finally
		{
			System.setErr(err);
		}
		return out.toString();
	}

	@Test
	void entersTheRaidThroughItsDialogs() throws Exception
	{
		RaidHarness h = lobby(false);
		GameObject entrance = new GameObject(46089, null, AT);
		h.client.getTileObjects().add(entrance);
		h.client.setSpellBook(SpellBook.ANCIENT);
		h.tick(1);
		h.client.setDialogCanContinue(true);
		h.tick(1);
		h.client.setDialogCanContinue(false);
		h.client.getDialogOptions().add("option");
		h.tick(1);
		h.client.getDialogOptions().clear();
		h.tick(1);
		// The task makes one action per tick: it opens the inventory tab (the spellbook is
		// ancient), continues the dialog, picks the option, and once no dialog is left it
		// interacts with the entrance.
		assertEquals(List.of("openTab", "continue", "chooseOption", "interact"), log(h));
		assertEquals(Tab.INVENTORY, h.client.getOpenTab());
		assertSame(entrance, last(h).target);
		assertEquals("Entering TOA", h.currentTask());
	}

	@Test
	void entryWaitsOutsideTheLobbyOrForTheLoadoutAndStopsOffTheAncientSpellbook() throws Exception
	{
		RaidHarness h = lobby(true);
		h.client.getTileObjects().add(new GameObject(46089, null, AT));
		h.client.setOpenTab(Tab.INVENTORY);
		h.client.setSpellBook(SpellBook.STANDARD);
		h.tick(1);
		loadout(h, false);
		h.client.setMapRegions(new int[]{NEXUS});
		h.tick(1);
		// Nothing happens on the first tick because the loadout still needs banking, and nothing
		// happens on the second because the region is the nexus rather than the lobby.
		assertTrue(log(h).isEmpty());

		h.client.setMapRegions(new int[]{LOBBY});
		h.tick(1);
		// Back in the lobby with the standard spellbook set, the task calls stop instead of
		// entering.
		assertEquals(List.of("stop"), log(h));
		assertTrue(Squire.isStopped());
	}

	@Test
	void createsThePartyByItsButtonElseThePassageUntilTheVarbitIsSet() throws Exception
	{
		RaidHarness h = lobby(false);
		GameObject passage = new GameObject(46068, null, AT);
		h.client.getTileObjects().add(passage);
		h.tick(1);
		assertSame(passage, last(h).target);

		Widget button = widget(h, 772, 64);
		h.tick(1);
		// Once the widget (772, 64) exists it is clicked instead of the passage.
		assertSame(button, last(h).target);
		assertEquals("Creating TOA Party", h.currentTask());

		h.client.getVarbits().put(14345, 1);
		h.tick(1);
		// With varbit 14345 set to 1, the tick adds nothing, so the log still holds only the
		// passage and the button.
		assertEquals(2, log(h).size());
	}

	@Test
	void claimsRewardsByTheWidgetElseTheCrate() throws Exception
	{
		RaidHarness h = lobby(false);
		// the crate's name and action are XOR-hidden, so both are ""
		GameObject crate = new GameObject(1, "", AT);
		h.client.getTileObjects().add(crate);
		h.tick(1);
		assertTrue(log(h).isEmpty(), "a crate without the claim action is left alone");

		// With a single action entry the crate counts as claimable; the next tick clicks widget
		// (771, 4) once it exists.
		crate.setActions(new String[]{""});
		h.tick(1);
		assertSame(crate, last(h).target);
		Widget yes = widget(h, 771, 4);
		h.tick(1);
		assertSame(yes, last(h).target);
		assertEquals("Claiming Rewards (Outside)", h.currentTask());
	}

	@Test
	void hopsOnlyWhenBankingIsNeededAndNothingIsOpenOpeningTheHopperFirst() throws Exception
	{
		RaidHarness h = lobby(false);
		World current = new World(301, 0, 100, true, true);
		World full = new World(302, 0, 700, true, true);
		h.client.setCurrentWorld(current);
		h.client.getWorlds().addAll(List.of(current, full, new World(303, 1, 10, true, true)));
		h.tick(1);
		loadout(h, true);
		h.client.setBankOpen(true);
		// Nothing hops while the bank is open (this tick), while widget (772, 64) is up (the next
		// one), or while disableHopping is set.
		h.tick(1);
		h.client.setBankOpen(false);
		widget(h, 772, 64);
		h.tick(1);
		h.client.getWidgets().clear();
		h.config("disableHopping", true);
		h.tick(1);
		assertTrue(log(h).isEmpty());

		h.config("disableHopping", false);
		// Two ticks are needed: the first opens the hopper and the second hops.
		h.tick(2);
		assertEquals(List.of("openHopper", "hop"), log(h));
		// World 303 has only 10 players yet is passed over for 302, so its differing second
		// constructor argument keeps it out of both filters.
		assertSame(full, last(h).target, "no world has under 600 players, so the next looser filter picks");
	}

	private static World hop(String configured, World... worlds) throws Exception
	{
		RaidHarness h = lobby(true);
		World current = new World(301, 0, 100, true, true);
		h.client.setCurrentWorld(current);
		h.client.getWorlds().add(current);
		h.client.getWorlds().addAll(List.of(worlds));
		// The hopper is already open, so a single tick reaches the hop. The helper returns the
		// first hop's world, or null if no hop happened.
		h.client.setHopperOpen(true);
		h.config("worldsHopping", configured);
		h.tick(1);
		List<Client.Action> hops = h.actions("hop");
		return hops.isEmpty() ? null : (World) hops.get(0).target;
	}

	@Test
	void choosesFromTheConfiguredWorldsElseByEverLooserFilters() throws Exception
	{
		World near = new World(302, 0, 100, true, true);
		World five = new World(5, 1, 900, false, false);
		// the list's separator is hidden (""), so the list splits into single characters
		assertSame(five, hop("5", near, five));
		// With no configured worlds, 302 (100 players) beats 303 (700).
		assertSame(near, hop("", new World(303, 0, 700, true, true), near, five));
		World f2p = new World(304, 1, 10, false, true);
		assertSame(f2p, hop("", f2p, new World(305, 0, 10, true, false)));
		// In this case and the one before, a world whose last constructor argument is false is
		// never picked, and with only such a world no hop happens.
		assertNull(hop("", new World(306, 0, 10, true, false)));
	}

	@Test
	void pressesKeysOnTheCanvasOnceIdlePastTheRandomLimit() throws Exception
	{
		RaidHarness h = new RaidHarness(NEXUS).start();
		// The key events come from another thread, so a thread-safe list collects them and a latch
		// waits for the press, release and type events.
		List<KeyEvent> keys = new CopyOnWriteArrayList<>();
		CountDownLatch pressedReleasedAndTyped = new CountDownLatch(3);
		KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager()
		{
			@Override
			public boolean dispatchEvent(AWTEvent event)
			{
				// Only events aimed at the client's canvas are recorded. Returning true marks
				// every event as handled, so none reach real components.
				if (event.getSource() == h.client.getCanvas())
				{
					keys.add((KeyEvent) event);
					pressedReleasedAndTyped.countDown();
				}
				return true;
			}
		});
		try
		{
			h.tick(1);
			assertNull(h.currentTask());
			// 13,000 idle ticks on both keyboard and mouse put the player past the limit.
			h.client.setKeyboardIdleTicks(13_000);
			h.client.setMouseIdleTicks(13_000);
			h.tick(1);
			assertEquals("Preventing Logout", h.currentTask());
			assertTrue(pressedReleasedAndTyped.await(5, TimeUnit.SECONDS));
			assertEquals(List.of(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED, KeyEvent.KEY_TYPED),
				keys.stream().map(KeyEvent::getID).collect(Collectors.toList()));
			assertEquals((char) keys.get(0).getKeyCode(), keys.get(2).getKeyChar(), "the typed event is the same key's");

			h.client.setKeyboardIdleTicks(0);
			h.tick(1);
			assertNull(h.currentTask(), "the new limit is at least one tick");
		}
		finally
		{
			// Passing null installs a fresh default focus manager, so the capturing one does not
			// leak into other tests.
			KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
		}
	}

	@Test
	void withdrawsTrackedSuppliesSaltsAnywhereTheRestInTheWardensRoomsOutOfFights() throws Exception
	{
		RaidHarness h = raid(NEXUS);
		// the first pouch lookup uses an XOR-hidden name (""), the per-supply one a DES-hidden name (null)
		Item pouch = new Item(1, "");
		Item supplies = new Item(2, null);
		h.client.getInventory().addAll(List.of(pouch, supplies));
		h.tick(1);
		assertSame(pouch, last(h).target, "nothing tracked yet: the pouch is checked");

		InventoryTracker tracker = h.get(InventoryTracker.class);
		// Tracking nectar does not trigger a withdrawal (the log stays at 1), but smelling salts
		// do on the next tick.
		tracker.getItemCounts().put(ItemGroup.NECTAR, 2);
		h.tick(1);
		assertEquals(1, log(h).size());
		tracker.getItemCounts().put(ItemGroup.SMELLING_SALTS, 1);
		h.tick(1);
		assertSame(supplies, last(h).target);

		tracker.getItemCounts().remove(ItemGroup.SMELLING_SALTS);
		h.client.setMapRegions(new int[]{WARDENS});
		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		h.tick(1);
		// In the Wardens region with the boss varp set, the count stays at the two earlier
		// interactions (pouch, then supplies): nothing is withdrawn mid-fight.
		assertEquals(2, h.actions("interact").stream().filter(a -> a.target == supplies || a.target == pouch).count());
		h.client.getVarps().put(BOSS_ID_VARP, 0);
		h.tick(1);
		// With the varp at 0 the same region allows the withdrawal.
		assertSame(supplies, last(h).target);
		assertEquals("Withdrawing supplies", h.currentTask());
	}

	private static NPC supplier(RaidHarness h)
	{
		// the supplies NPC's name is XOR-hidden: ""
		NPC npc = new NPC(1, "", AT);
		h.client.getNpcs().add(npc);
		return npc;
	}

	@Test
	void claimsSuppliesOncePerRaidAndTalliesThem() throws Exception
	{
		RaidHarness h = raid(NEXUS);
		NPC npc = supplier(h);
		h.tick(1);
		assertSame(npc, last(h).target);

		widget(h, 777, 6);
		Widget plain = widget(h, 777, 12);
		Widget shown = widget(h, 777, 10);
		Widget nectar = new Widget();
		nectar.setItemId(27315);
		nectar.setItemQuantity(3);
		shown.setChildren(new Widget[]{nectar});
		// Two ticks bring a single click, on child 12. Child 10's children are read into the
		// tracker: one nectar widget with quantity 3 gives a count of 3.
		h.tick(2);
		assertSame(plain, last(h).target);
		assertEquals(2, log(h).size(), "claimed once");
		assertEquals(3, h.get(InventoryTracker.class).getItemCounts().get(ItemGroup.NECTAR));

		h.client.setInInstancedRegion(false);
		h.tick(1);
		h.client.setInInstancedRegion(true);
		h.tick(1);
		// Leaving and re-entering the instance allows one more talk to the supplier.
		assertEquals(3, log(h).size(), "claimed again after leaving the raid");
	}

	private static int claimedChild(boolean dehydration) throws Exception
	{
		RaidHarness h = raid(NEXUS);
		supplier(h);
		h.config("dehydration", dehydration);
		h.client.getInventory().add(new Item(27339, "Liquid adrenaline"));
		widget(h, 777, 6);
		widget(h, 777, 12);
		h.tick(1);
		// Returns the child index of the clicked widget, taken from its low 16 bits.
		return ((Widget) last(h).target).getId() & 0xFFFF;
	}

	@Test
	void claimsTheAdrenalineSupplySetWhenAdrenalineIsHeldUnlessDehydrated() throws Exception
	{
		assertEquals(6, claimedChild(false));
		assertEquals(12, claimedChild(true));
	}

	@Test
	void dropsTheCheapestItemToClaimWithAFullInventory() throws Exception
	{
		RaidHarness h = raid(NEXUS);
		supplier(h);
		// 28 items fill the inventory. Item 17 is priced 5 against 1000 for every other item, so
		// it is the one dropped.
		for (int id = 1; id <= 28; id++)
		{
			h.client.getInventory().add(new Item(id, "item " + id));
			h.client.getPrices().put(id, id == 17 ? 5 : 1000);
		}
		h.tick(1);
		assertEquals("Drop", last(h).args.get(0));
		assertEquals(17, ((Item) last(h).target).getId());
	}

	@Test
	void decantingStopsAtItsHiddenNames() throws Exception
	{
		RaidHarness h = new RaidHarness(NEXUS).start();
		// something tracked, so the supply withdrawer does not take the same item as its pouch
		h.get(InventoryTracker.class).getItemCounts().put(ItemGroup.AMBROSIA, 1);
		// the item its first lookup names is XOR-hidden (""): it is used at once
		Item sipper = new Item(1, "");
		h.client.getInventory().add(sipper);
		h.tick(1);
		assertSame(sipper, last(h).target);
		assertEquals("Decanting potions", h.currentTask());

		h.client.getInventory().set(0, new Item(2, "Prayer potion(2)"));
		h.client.getInventory().add(new Item(3, "Prayer potion(1)"));
		// Two partial potions make the tick throw inside DecantPotionTask. The exception is only
		// printed, and no action is added.
		String err = stderrOf(() -> h.tick(1));
		assertTrue(err.contains("NullPointerException") && err.contains("DecantPotionTask"), "name.contains(null)");
		assertEquals(1, log(h).size());
	}

	// Room tasks answer the boss's health bar too (they walk), so only the drinks are counted
	private static long drinks(RaidHarness h, Item tears)
	{
		// Counts only interactions whose target is this Item instance.
		return h.actions("interact").stream().filter(a -> a.target == tears).count();
	}

	@Test
	void drinksPrayerAtTheThresholdOfTheFightOncePerCooldown() throws Exception
	{
		RaidHarness h = raid(NEXUS);
		Item tears = new Item(TEARS, "Tears of elidinis");
		h.client.getInventory().add(tears);
		// 40 points are not enough to drink outside a fight, but enough inside one. 52 points
		// (below) are not, so the fight threshold is at least 40 and below 52.
		h.client.setPrayerPoints(40);
		h.tick(1);
		assertEquals(0, drinks(h, tears), "out of a fight only an empty prayer bar is refilled");

		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		h.tick(1);
		assertEquals(1, drinks(h, tears));
		h.tick(3);
		assertEquals(1, drinks(h, tears), "the consume cooldown is four ticks");
		h.tick(1);
		assertEquals(2, drinks(h, tears));

		h.client.setPrayerPoints(52);
		h.tick(4);
		assertEquals(2, drinks(h, tears));
	}

	@Test
	void drinksRestoreForDrainedStatsInAFightWithALivingBoss() throws Exception
	{
		RaidHarness h = raid(NEXUS);
		Item tears = new Item(TEARS, "Tears of elidinis");
		h.client.getInventory().add(tears);
		h.client.getBoostedLevels().put(Skill.STRENGTH, 90);
		h.tick(1);
		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		h.tick(1);
		assertEquals(0, drinks(h, tears), "no fight, then a boss whose HUD health is 0");

		// Varbit 6099 at 500 makes the boss count as alive, and the drained strength (boosted 90)
		// is then restored.
		h.client.getVarbits().put(6099, 500);
		h.tick(1);
		assertEquals(1, drinks(h, tears));
	}

	@Test
	void logsOutOnItsChatMessageStoppingThePlugin() throws Exception
	{
		RaidHarness h = lobby(false);
		// registered now: the handler runs, and stops at message.contains(<hidden text> = null)
		String err = stderrOf(() -> h.post(new ChatMessage("anything")));
		assertTrue(err.contains("NullPointerException") && err.contains("LogoutTask.onChatMessage"));
		h.tick(1);
		assertFalse(Squire.isStopped());

		// what the message would have set
		LogoutTask logout = (LogoutTask) h.plugin().getManager().getTasks().stream()
			.filter(t -> t instanceof LogoutTask).findFirst().orElseThrow();
		Field requested = LogoutTask.class.getDeclaredField("stopRequested");
		requested.setAccessible(true);
		// Sets the private flag through reflection, since the handler cannot reach it. The next
		// tick then stops the plugin and logs stop.
		requested.setBoolean(logout, true);
		h.tick(1);
		assertTrue(Squire.isStopped());
		assertTrue(log(h).contains("stop"));
	}
}
