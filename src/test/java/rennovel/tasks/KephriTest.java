/*
 * Checks Kephri's room tasks through RaidHarness. room() builds a fresh harness on region 14164,
 * adds Kephri as a size-5 NPC, writes its id to varp 1683 and places the player on a chosen tile.
 * Each test then sets animations, spot anims, scarabs, dung objects or the kephriRanger setup,
 * ticks, and reads back the recorded walk, interact and swap actions and the current task's name.
 */
package rennovel.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import org.junit.jupiter.api.Test;

// Kephri's room (region 14164): Kephri stands on region tiles (29..33, 30..34)
class KephriTest
{
	private static final int KEPHRI = 11719;
	private static final int KEPHRI_SWARM_PHASE = 11720;
	private static final int DUNG_THROW = 9578;
	private static final int DUNG_SPOT_ANIM = 245;
	private static final int DUNG = 45504;
	private static final int SHADOW = 27275;

	/**
	 * Adds region 14164's south-west corner to region-local coordinates: 14164 >> 8 = 55 and 14164
	 * & 255 = 84, times 64 tiles gives (3520, 5376), so at(29, 30) is (3549, 5406).
	 */
	private static WorldPoint at(int x, int y)
	{
		return new WorldPoint(3520 + x, 5376 + y, 0);
	}

	/**
	 * Kephri is added first, which is why getNpcs().get(0) in the tests is Kephri. The id passed
	 * in goes both to the NPC and to varp 1683 (LobbyTest's BOSS_ID_VARP), so the swarm-phase test
	 * changes both together.
	 */
	private static RaidHarness room(int kephriId, WorldPoint player) throws Exception
	{
		RaidHarness h = new RaidHarness(14164).start();
		NPC kephri = new NPC(kephriId, "Kephri", at(29, 30));
		kephri.setSize(5);
		h.client.getNpcs().add(kephri);
		h.client.getVarps().put(1683, kephriId);
		h.player.setWorldLocation(player);
		return h;
	}

	/**
	 * Returns the targets of every walk action in order, so comparing with a one-element list also
	 * proves that exactly one walk was made.
	 */
	private static List<Object> walks(RaidHarness h)
	{
		return h.actions("walk").stream().map(a -> a.target).collect(Collectors.toList());
	}

	@Test
	void dungOnThePlayerRightAfterKephriThrowsItMovesToTheNextSpot() throws Exception
	{
		RaidHarness h = room(KEPHRI, at(34, 34));
		h.client.getNpcs().get(0).setAnimation(DUNG_THROW);
		h.player.getSpotAnims().add(DUNG_SPOT_ANIM);
		h.tick(1);
		assertEquals(List.of(at(29, 35)), walks(h), "the swarm spot after the one the player stands on");
		assertEquals("Moving away from all dung", h.currentTask());

		// Clearing the throw animation and ticking twice more shows that the dung move depends on
		// the animation still being up.
		h.client.getNpcs().get(0).setAnimation(-1);
		h.tick(2);
		assertNotEquals("Moving away from all dung", h.currentTask(), "only within a tick of the throw");
	}

	@Test
	void inKephrisSwarmPhaseTheAttackPhaseTasksStandDown() throws Exception
	{
		// Uses the same throw and spot anim as the dung test and differs only in the id, so the
		// empty walk list comes from the swarm-phase id alone.
		RaidHarness h = room(KEPHRI_SWARM_PHASE, at(34, 34));
		h.client.getNpcs().get(0).setAnimation(DUNG_THROW);
		h.player.getSpotAnims().add(DUNG_SPOT_ANIM);
		h.tick(1);
		assertTrue(walks(h).isEmpty());
	}

	@Test
	void attacksTheMeleeScarabInTheRangedSetup() throws Exception
	{
		RaidHarness h = room(KEPHRI, at(34, 36));
		h.config("kephriRanger", new ConfigStorageBox<>(new EquipmentSetup(4, 5)));
		// the scarab names are hidden strings that decode to "": the melee one's name (null) never matches
		NPC scarab = new NPC(11724, "", at(35, 36));
		h.client.getNpcs().add(scarab);
		h.tick(1);
		Client.Action attack = h.actions("interact").get(0);
		assertEquals(scarab, attack.target);
		// The swap target is exactly the configured ids (4, 5), so the attack comes with a switch
		// into the kephriRanger setup.
		assertArrayEquals(new int[]{4, 5}, (int[]) h.actions("swap").get(0).target);
		assertEquals("Attacking melee scarab", h.currentTask());
	}

	@Test
	void anUnreachableScarabIsAttackedOnlyWithTumekensShadowInTheSetup() throws Exception
	{
		RaidHarness h = room(KEPHRI, at(34, 36));
		h.config("kephriRanger", new ConfigStorageBox<>(new EquipmentSetup(4, 5)));
		NPC scarab = new NPC(11724, "", at(35, 36));
		h.client.getNpcs().add(scarab);
		h.client.getUnreachable().add(scarab);
		h.tick(1);
		assertTrue(h.actions("interact").isEmpty());

		// The scarab is still unreachable, but the setup now holds SHADOW (27275), and on the next
		// tick the scarab is attacked.
		h.config("kephriRanger", new ConfigStorageBox<>(new EquipmentSetup(SHADOW)));
		h.tick(1);
		assertEquals(scarab, h.actions("interact").get(0).target);
	}

	@Test
	void movesToTheMeleeTileClosestToTheNextWave() throws Exception
	{
		RaidHarness h = room(KEPHRI, at(36, 32));
		// the next wave comes where dung lies on the wave tiles; (28, 30) is a swarm point, so (28, 31) it is
		h.client.getTileObjects().add(new GameObject(DUNG, null, at(23, 30)));
		// the medic task looks the swarm up by a hidden name: this scarab is never attacked
		h.client.getNpcs().add(new NPC(11723, "Scarab Swarm", at(40, 40)));
		h.tick(1);
		assertEquals(List.of(at(28, 31)), walks(h));
		// No interact is made: the NPC 11723 in the scene is not attacked while the task walks to
		// the tile.
		assertTrue(h.actions("interact").isEmpty());
		assertEquals("Moving to best spot", h.currentTask());
	}
}
