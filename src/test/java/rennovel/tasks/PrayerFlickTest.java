package rennovel.tasks;

import static net.runelite.api.Prayer.AUGURY;
import static net.runelite.api.Prayer.CHIVALRY;
import static net.runelite.api.Prayer.PIETY;
import static net.runelite.api.Prayer.PROTECT_FROM_MAGIC;
import static net.runelite.api.Prayer.PROTECT_FROM_MELEE;
import static net.runelite.api.Prayer.PROTECT_FROM_MISSILES;
import static net.runelite.api.Prayer.PROTECT_ITEM;
import static net.runelite.api.Prayer.RAPID_HEAL;
import static net.runelite.api.Prayer.RIGOUR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.rennovel.TOAConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.GraphicsObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The prayer-flick tasks of the boss rooms, run through the plug-in
class PrayerFlickTest
{
	private static final WorldPoint FAR = new WorldPoint(3230, 3230, 0);

	@AfterEach
	void clearWeaponMap()
	{
		WeaponMap.StyleMap.clear();
	}

	// A task outside its region acts not; one without its boss turns prayers off (Zebak) or leaves them (Tumeken)
	@Test
	void actsNotOutsideItsRegionAndWithoutItsBoss() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		npc(h, 11762, "boss", FAR);
		npc(h, 11778, "boss", FAR);
		h.client.getActivePrayers().add(PIETY);
		h.tick(1);
		assertEquals(List.of("disablePrayers"), prayerActions(h));
		assertTrue(h.client.getActivePrayers().isEmpty());

		h = new RaidHarness(15696).start();
		h.client.getActivePrayers().add(PIETY);
		h.tick(1);
		assertEquals(List.of(), prayerActions(h));
		assertEquals(Set.of(PIETY), h.client.getActivePrayers());
	}

	// Idle pose or no prayer points turn all off; boosted hitpoints above the level add Rapid Heal
	@Test
	void idlePoseOrNoPointsTurnAllOffAndOverhealAddsRapidHeal() throws Exception
	{
		RaidHarness h = new RaidHarness(14162).start();
		h.player.setPoseAnimation(PrayerFlickTask.IDLE_POSE_ANIMATION);
		h.tick(1);
		assertEquals(List.of("disablePrayers"), prayerActions(h));

		h.player.setPoseAnimation(-1);
		h.client.setPrayerPoints(0);
		h.tick(1);
		assertEquals(List.of("disablePrayers", "disablePrayers"), prayerActions(h));

		h.client.setPrayerPoints(99);
		h.client.getBoostedLevels().put(Skill.HITPOINTS, 100);
		h.tick(1);
		assertEquals(Set.of(PROTECT_FROM_MISSILES, RAPID_HEAL), h.client.getActivePrayers());
	}

	// Ba-Ba - melee, missiles for the ticks after a boulder graphic lands in Ba-Ba's area, the weapon's prayer with it
	@Test
	void babaPraysMeleeAndMissilesAfterABoulderLands() throws Exception
	{
		RaidHarness h = new RaidHarness(15188).start();
		String[] names = runtimeNames(BabaPrayers.class);
		NPC baba = npc(h, 11778, names[2], FAR);
		baba.setSize(5);
		npc(h, 11779, names[1], FAR.dx(8));
		h.client.getEquipment().put(3, new Item(1, "bow"));
		WeaponMap.StyleMap.put(1, WeaponStyle.RANGE);
		h.tick(1);
		assertEquals(Set.of(PROTECT_FROM_MELEE, RIGOUR), h.client.getActivePrayers());

		boulder(h, FAR.dx(5));
		h.tick(1);
		assertEquals(Set.of(PROTECT_FROM_MELEE, RIGOUR), h.client.getActivePrayers());

		boulder(h, FAR.dx(4).dy(4));
		h.tick(4);
		assertEquals(Set.of(PROTECT_FROM_MISSILES, RIGOUR), h.client.getActivePrayers());
		h.tick(1);
		assertEquals(Set.of(PROTECT_FROM_MELEE, RIGOUR), h.client.getActivePrayers());

		// the helper form (id 11780) calls for the attack prayer alone
		npc(h, 11780, names[0], h.player.getWorldLocation().dx(1));
		h.tick(1);
		assertEquals(Set.of(RIGOUR), h.client.getActivePrayers());
	}

	// The attack prayer is the config's prayer for the worn weapon's style; no weapon falls back to the attack
	// style, whose names are hidden strings, so it ends at the melee prayer
	@Test
	void attackPrayerFollowsTheWeaponStyleAndTheConfig() throws Exception
	{
		RaidHarness h = new RaidHarness(15696).start();
		npc(h, 11762, "boss", FAR);
		WidgetInfo style = WidgetInfo.COMBAT_STYLE_ONE;
		h.client.setWidget(style.getGroupId(), style.getChildId(), new Widget(0, "style"));
		h.tick(1);
		assertEquals(Set.of(PIETY), h.client.getActivePrayers());

		h.client.getEquipment().put(3, new Item(2, "staff"));
		h.tick(1);
		assertEquals(Set.of(PIETY), h.client.getActivePrayers());

		WeaponMap.StyleMap.put(2, WeaponStyle.MAGIC);
		h.tick(1);
		assertEquals(Set.of(AUGURY), h.client.getActivePrayers());

		WeaponMap.StyleMap.put(2, WeaponStyle.MELEE);
		h.config("meleePrayer", TOAConfig.OffensivePrayer.CHIVALRY);
		h.tick(1);
		assertEquals(Set.of(CHIVALRY), h.client.getActivePrayers());
	}

	// Baboons - the prayer against the attacks that land next tick (an attack lands 4 ticks after its animation).
	// The tick itself stops at isFinished's hidden name (contains(null) throws once any NPC is in the scene; with none
	// it turns prayers off), so the choice is read from the plug-in's task, the animations posted through the bus
	@Test
	void baboonsPrayAgainstTheAttackLandingNext() throws Exception
	{
		RaidHarness h = new RaidHarness(15186).start();
		BabboonPrayerHandler task = task(h, BabboonPrayerHandler.class);
		animate(h, 9742, false);
		animate(h, 9746, false);
		h.tick(3);
		assertEquals(List.of(PIETY, PROTECT_FROM_MAGIC), task.getPrayers());
		h.tick(1);
		assertEquals(List.of(PIETY, PROTECT_FROM_MELEE), task.getPrayers());
	}

	// The baboon weighing - every attack of a living baboon weighs, magic 2 and melee 1; dead baboons are not
	// weighed, and with none left to weigh, or nothing due, the scene decides (a living baboon counts as a magic one)
	@Test
	void baboonWeighing() throws Exception
	{
		RaidHarness h = new RaidHarness(15186).start();
		BabboonPrayerHandler task = task(h, BabboonPrayerHandler.class);
		animate(h, 9746, true);
		animate(h, 9742, false);
		h.tick(1);
		animate(h, 9746, false);
		animate(h, 9742, false);
		animate(h, 9742, false);
		animate(h, 9742, false);
		h.tick(1);
		animate(h, 9742, false);
		animate(h, 9746, false);
		h.tick(1);
		animate(h, 9742, true);
		assertEquals(List.of(PIETY, PROTECT_FROM_MELEE), task.getPrayers());
		h.tick(1);
		assertEquals(List.of(PIETY, PROTECT_FROM_MELEE), task.getPrayers(), "three melee outweigh one magic");
		h.tick(1);
		assertEquals(List.of(PIETY, PROTECT_FROM_MAGIC), task.getPrayers());
		h.tick(1);
		assertEquals(List.of(PIETY, PROTECT_FROM_MELEE), task.getPrayers(), "only a dead baboon's attack: the empty scene");
		npc(h, 1, "", FAR);
		assertEquals(List.of(PIETY, PROTECT_FROM_MAGIC), task.getPrayers());
	}

	// Kephri - magic while six of its graphics are up (and five ticks after), melee for an adjacent spawn,
	// missiles while a ranged scarab is up
	@Test
	void kephriPrayers() throws Exception
	{
		RaidHarness h = new RaidHarness(14164).start();
		npc(h, 11719, "boss", FAR);
		for (int i = 0; i < 5; i++)
		{
			h.client.getGraphicsObjects().add(new GraphicsObject(2149, LocalPoint.fromWorld(h.client, FAR)));
		}
		h.tick(1);
		assertEquals(Set.of(PIETY), h.client.getActivePrayers());
		h.client.getGraphicsObjects().add(new GraphicsObject(2149, LocalPoint.fromWorld(h.client, FAR)));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MAGIC), h.client.getActivePrayers());
		h.client.getGraphicsObjects().clear();
		h.tick(5);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MAGIC), h.client.getActivePrayers());
		h.tick(1);
		assertEquals(Set.of(PIETY), h.client.getActivePrayers());

		// spawn and ranged scarab names are hidden: blank ones read "" and null at run time
		NPC spawn = npc(h, 1, "", h.player.getWorldLocation().dx(2));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MELEE), h.client.getActivePrayers());
		h.client.getNpcs().remove(spawn);
		npc(h, 2, null, FAR);
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());
	}

	// Zebak - magic or missiles from the last projectile; magic on the flick tick above 25 % health
	@Test
	void zebakPrayers() throws Exception
	{
		RaidHarness h = new RaidHarness(15700).start();
		NPC zebak = npc(h, 11730, "boss", FAR);
		zebak.setHealthScale(100);
		zebak.setHealthRatio(26);
		h.player.setInteracting(zebak);
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());
		h.post(new ProjectileSpawned(new Projectile(2181, null)));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MAGIC), h.client.getActivePrayers());
		h.post(new ProjectileSpawned(new Projectile(2187, null)));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());

		h.post(new GraphicsObjectCreated(new GraphicsObject(377, LocalPoint.fromWorld(h.client, FAR))));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MAGIC), h.client.getActivePrayers());
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());

		zebak.setHealthRatio(25);
		h.post(new GraphicsObjectCreated(new GraphicsObject(377, LocalPoint.fromWorld(h.client, FAR))));
		h.tick(2);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());
	}

	// Tumeken's Warden phase 3 - the prayer the last projectile or helper NPC calls for
	@Test
	void tumekenP3Prayers() throws Exception
	{
		RaidHarness h = new RaidHarness(15696).start();
		npc(h, 11762, "boss", FAR);
		h.post(new ProjectileSpawned(new Projectile(2181, null)));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MAGIC), h.client.getActivePrayers());
		h.post(new ProjectileSpawned(new Projectile(2188, null)));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());

		NPC helper = new NPC(11744, "helper", FAR);
		helper.setGraphic(2186);
		h.post(new NpcSpawned(helper));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MAGIC), h.client.getActivePrayers());
		helper.setGraphic(-1);
		h.post(new NpcSpawned(helper));
		h.tick(1);
		assertEquals(Set.of(PIETY, PROTECT_FROM_MISSILES), h.client.getActivePrayers());
	}

	// Flick mode: in the Scabaras puzzle room Protect from Missiles alone is flicked on every tick
	@Test
	void puzzleFlicksMissilesEveryTick() throws Exception
	{
		RaidHarness h = new RaidHarness(14162).start();
		h.client.getActivePrayers().addAll(List.of(PIETY, PROTECT_FROM_MELEE));
		h.tick(2);
		assertEquals(Set.of(PROTECT_FROM_MISSILES), h.client.getActivePrayers());
		assertEquals(List.of("flick", "flick"), prayerActions(h));
	}

	// flickPrayers clicks off what is not wanted, skips wanted prayers that clash with one just clicked off,
	// then clicks every wanted prayer (Protect Item excepted); a wanted prayer that was off puts the task to sleep
	@Test
	void flickPrayersHandlesClashingPrayers() throws Exception
	{
		RaidHarness h = new RaidHarness(14162).start();
		for (Prayer prayer : Prayer.values())
		{
			h.client.setWidget(prayer.getWidgetInfo().getGroupId(), prayer.getWidgetInfo().getChildId(), new Widget());
		}
		PuzzlePrayerHandler task = task(h, PuzzlePrayerHandler.class);
		h.client.getActivePrayers().addAll(List.of(PROTECT_FROM_MELEE, RIGOUR));
		task.flickPrayers(List.of(PROTECT_FROM_MAGIC, PIETY, PROTECT_ITEM));
		assertEquals(List.of(PROTECT_FROM_MELEE, RIGOUR, PROTECT_FROM_MAGIC, PIETY), clicked(h));
		assertFalse(task.isSleeping());

		h.client.getActionLog().clear();
		h.client.getActivePrayers().clear();
		task.flickPrayers(List.of(PROTECT_FROM_MISSILES));
		assertEquals(List.of(PROTECT_FROM_MISSILES), clicked(h));
		assertTrue(task.isSleeping());
	}

	private static NPC npc(RaidHarness h, int id, String name, WorldPoint at)
	{
		NPC npc = new NPC(id, name, at);
		h.client.getNpcs().add(npc);
		return npc;
	}

	private static void boulder(RaidHarness h, WorldPoint at)
	{
		h.post(new GraphicsObjectCreated(new GraphicsObject(2111, LocalPoint.fromWorld(h.client, at))));
	}

	// a baboon (blank hidden name, "" at run time) starts an attack animation
	private static void animate(RaidHarness h, int animation, boolean dead)
	{
		NPC baboon = new NPC(1, "", FAR);
		baboon.setAnimation(animation);
		baboon.setDead(dead);
		h.post(new AnimationChanged(baboon));
	}

	private static <T> T task(RaidHarness h, Class<T> type)
	{
		return h.plugin().getManager().getTasks().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	// the names the class decodes when it loads, as the code holds them at run time
	private static String[] runtimeNames(Class<?> type) throws Exception
	{
		Field field = type.getDeclaredField("npcNames");
		field.setAccessible(true);
		return (String[]) field.get(null);
	}

	private static List<String> prayerActions(RaidHarness h)
	{
		return h.client.getActionLog().stream().map(action -> action.what)
			.filter(what -> what.equals("flick") || what.equals("togglePrayer") || what.equals("disablePrayers"))
			.collect(Collectors.toList());
	}

	private static List<Prayer> clicked(RaidHarness h)
	{
		List<Prayer> prayers = new ArrayList<>();
		for (var action : h.actions("widget"))
		{
			for (Prayer prayer : Prayer.values())
			{
				if (action.target == h.client.getWidget(prayer.getWidgetInfo().getId()))
				{
					prayers.add(prayer);
				}
			}
		}
		return prayers;
	}
}
