package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.rennovel.TOAConfig;

import java.util.List;

import net.runelite.api.GameObject;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import org.junit.jupiter.api.Test;

class BaseTaskTest
{
	private static final int LOOT_REGION = 14672;
	private static final int WARDENS_REGION = 15696;
	private static final int BOSS_ID_VARP = 1683;

	@Test
	void roomIsStartedThenActedInThenFinishedAndResetOnLeaving() throws Exception
	{
		RaidHarness h = new RaidHarness(LOOT_REGION).start();
		h.player.setWorldLocation(new WorldPoint(3680, 5152, 0));
		h.client.setDialogCanContinue(true);
		h.client.setWidget(771, 4, new Widget(771 << 16 | 4));
		h.client.getContainers().put(InventoryID.TOA_REWARD_CHEST, List.of(new Item(-1, null)));

		h.tick(1);
		assertEquals("continue", last(h).what, "no chest-room object: the room is started by talking");
		assertEquals("Looting chest room", h.currentTask());

		h.client.getTileObjects().add(new GameObject(44942, null, new WorldPoint(3682, 5152, 0)));
		h.tick(1);
		assertEquals("widget", last(h).what, "running: the main action takes the empty reward");

		int before = h.client.getActionLog().size();
		h.tick(2);
		assertEquals(before, h.client.getActionLog().size(), "the chest counted looted: finished, nothing");

		h.client.setMapRegions(new int[]{12850});
		h.tick(2);
		assertEquals(before, h.client.getActionLog().size(), "outside its region the task does nothing");

		h.client.setMapRegions(new int[]{LOOT_REGION});
		h.tick(1);
		assertEquals("widget", last(h).what, "leaving the region reset the looted chest");
	}

	@Test
	void blockedRoomWaits() throws Exception
	{
		RaidHarness h = new RaidHarness(WARDENS_REGION).start();
		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		boolean[] blocked = {true};
		int[] executed = {0};
		BaseTask task = new BaseTask(h.client, h.get(TaskContext.class), h.get(TOAConfig.class))
		{
			@Override
			public boolean execute()
			{
				executed[0]++;
				return true;
			}

			@Override
			public ConfigStorageBox<EquipmentSetup> getGearSetup()
			{
				return null;
			}

			@Override
			public boolean isBlocked()
			{
				return blocked[0];
			}
		};
		assertFalse(task.run());
		assertEquals(0, executed[0]);
		blocked[0] = false;
		assertTrue(task.run());
		assertEquals(1, executed[0]);
	}

	@Test
	void gearIsEquippedOnlyForTheTaskThatActed() throws Exception
	{
		RaidHarness h = new RaidHarness(WARDENS_REGION).start();
		h.config("skullsGear", new ConfigStorageBox<>(new EquipmentSetup(4151)));
		h.player.setWorldLocation(new WorldPoint(3936, 5159, 0));
		h.client.getVarps().put(BOSS_ID_VARP, 11761);
		NPC skull = new NPC(11772, null, new WorldPoint(3928, 5168, 0));
		h.client.getNpcs().add(skull);

		h.tick(1);
		assertEquals("Attacking skulls", h.currentTask());
		assertEquals(1, h.actions("swap").size());
		assertArrayEquals(new int[]{4151}, (int[]) h.actions("swap").get(0).target);

		h.client.getNpcs().clear();
		h.tick(2);
		assertEquals(1, h.actions("swap").size(), "no swap on ticks the task does not act");
	}

	private static net.runelite.api.Client.Action last(RaidHarness h)
	{
		List<net.runelite.api.Client.Action> log = h.client.getActionLog();
		return log.get(log.size() - 1);
	}
}
