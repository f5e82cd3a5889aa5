package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.BoostingPotion;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

@TaskDesc(name = "Doing boulder dash", priority = 100, blocking = true, register = true)
public class BoulderDashTask extends ToaTask
{
	private final Set<NPC> ignoredNpcs;
	private final SquireRennoVel rennoVel;
	private static final int boulderNpcId;
	private static final int[] boulderNpcIds;
	private int lastProgressTier;
	private int lastAnimationTick;
	private NPC target;
	private boolean redDoor;
	private int cooldown;

	private static String[] strings;
	private static int[] constants;

	private static final Point[] WAYPOINTS;

	private static final int BOULDER_ANIMATION_ID;

	private final Set<NPC> resetNpcs = new HashSet<>();

	static
	{
		initConstants();
		initStrings4();
		BOULDER_ANIMATION_ID = constants[13];
		boulderNpcId = constants[14];
		WAYPOINTS = new Point[constants[15]];
		WAYPOINTS[constants[0]] = new Point(constants[16], constants[17]);
		WAYPOINTS[constants[1]] = new Point(constants[18], constants[17]);
		WAYPOINTS[constants[3]] = new Point(constants[17], constants[19]);
		WAYPOINTS[constants[4]] = new Point(constants[17], constants[17]);
		WAYPOINTS[constants[2]] = new Point(constants[17], constants[18]);
		WAYPOINTS[constants[10]] = new Point(constants[20], constants[7]);
		WAYPOINTS[constants[11]] = new Point(constants[20], constants[8]);
		boulderNpcIds = new int[constants[3]];
		boulderNpcIds[constants[0]] = constants[21];
		boulderNpcIds[constants[1]] = boulderNpcId;
	}

	private static void initConstants()
	{
		constants = new int[22];
		constants[0] = (0x60 ^ 0x6C) & ~(0x55 ^ 0x59);
		constants[1] = 1;
		constants[2] = 0x5D ^ 0x44 ^ (0x1A ^ 0x7);
		constants[3] = 2;
		constants[4] = 3;
		constants[5] = (~0x5092 & 0x7E96);
		constants[6] = (0x41 ^ 0x57);
		constants[7] = 122 + 12 - 14 + 25 ^ 22 + 76 - 62 + 104;
		constants[8] = 0x11 ^ 0x32 ^ (0xA4 ^ 0xA3) & ~(0x56 ^ 0x51);
		constants[9] = 28 + 52 - 32 + 197;
		constants[10] = 0x14 ^ 0x11;
		constants[11] = (0x53 ^ 0x5D) ^ (0x87 ^ 0x8F);
		constants[12] = 0xC8 ^ 0xC0;
		constants[13] = (-(~0x26D6 & 0x76F7) & (~0x980 & 0x7FB5));
		constants[14] = (-(~0x31C & 0x533D) & (~0x50 & 0x7E77));
		constants[15] = 0x41 ^ 0x3A ^ (0xA ^ 0x76);
		constants[16] = 133 + 101 - 217 + 118 ^ 135 + 129 - 124 + 15;
		constants[17] = 0x38 ^ 0x3C ^ (0x26 ^ 0x2);
		constants[18] = 0xA8 ^ 0xB6;
		constants[19] = 0xB7 ^ 0x99 ^ (0x34 ^ 0x38);
		constants[20] = (0x5D ^ 0x51) ^ (0x76 ^ 0x52);
		constants[21] = (-(~0xB89 & 0x5BCB) & (~0x1B8 & 0x7FFF));
	}

	private static void initStrings4()
	{
		strings = new String[constants[2]];
		strings[constants[0]] = decodeXorString("", "");
		strings[constants[1]] = decryptDes("", "");
		strings[constants[3]] = decryptDes("", "");
		strings[constants[4]] = deobfuscate("", "");
	}

	private static String deobfuscate(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), constants[12]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decodeXorString(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
			StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		for (int i = constants[0]; i < length; i++)
		{
			builder.append((char) (chars[i] ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(builder);
	}

	@Override
	public void reset()
	{
		this.target = null;
		this.ignoredNpcs.clear();
		this.resetNpcs.clear();
		this.redDoor = false;
		this.cooldown = 0;
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged changed)
	{
		if (changed.getActor() == this.findNearestNpc()
			&& changed.getActor().getAnimation() == BOULDER_ANIMATION_ID)
		{
			this.lastAnimationTick = Static.getClient().getTickCount();
		}
	}

	@Subscribe
	public void onStatChanged(StatChanged e)
	{
		if (this.target != null)
		{
			this.ignoredNpcs.add(this.target);
		}
	}

	private void drinkRangingPotion()
	{
		Item dose = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[2]));
		if (dose == null)
		{
			return;
		}

		int boost = BoostingPotion.RANGING_POTION.getBoostAmount(Skill.RANGED);

		// only drink once the boost has worn off by more than a few levels
		if (Skills.getBoostedLevel(Skill.RANGED) > Skills.getLevel(Skill.RANGED) + boost - 3)
		{
			return;
		}

		dose.interact(strings[1]);
	}

	private List<NPC> getBoulderNpcsInColumn()
	{
		List<NPC> npcs = NPCs.getAll(boulderNpcIds);
		int playerX = Players.getLocal().getWorldX();
		int column = playerX;

		Iterator<NPC> iterator = npcs.iterator();
		while (iterator.hasNext())
		{
			NPC boulder = iterator.next();

			// the first boulder at or ahead of the player with no same-id boulder
			// between the player and itself picks the column
			if (boulder.getWorldLocation().getX() >= playerX && NPCs.getAll(t -> t.getId() == boulder.getId()
				&& t.getWorldLocation().getX() != boulder.getWorldLocation().getX()
				&& t.getWorldArea().getX() + t.getWorldArea().getWidth() < boulder.getWorldLocation().getX()
				&& t.getWorldArea().getX() >= playerX).isEmpty())
			{
				column = boulder.getWorldLocation().getX();
				break;
			}
		}

		final int boulderColumn = column;
		return npcs.stream()
			.filter(t -> t.getWorldLocation().getX() == boulderColumn)
			.collect(Collectors.toList());
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return this.config.babaBoulderAttackStyle();
	}

	@Inject
	protected BoulderDashTask(Client client, TaskContext taskContext, TOAConfig config, SquireRennoVel rennoVel)
	{
		super(client, taskContext, config);
		this.ignoredNpcs = new HashSet<>();
		this.redDoor = false;
		this.lastProgressTier = 0;
		this.cooldown = 0;
		this.rennoVel = rennoVel;
	}

	@Override
	public boolean shouldLoop()
	{
		return true;
	}

	@Override
	public boolean isReadyToAct()
	{
		NPC guardian = this.findNearestNpc();
		if (guardian == null)
		{
			this.reset();
			return false;
		}

		drinkRangingPotion();

		if (this.cooldown > 0)
		{
			this.cooldown -= 1;

			if (this.target == null || this.target.distanceTo(Players.getLocal()) < 4)
			{
				return true;
			}
		}

		if (this.lastProgressTier == 2 && getProgressTier() == 3 || this.lastProgressTier == 1 && getProgressTier() == 2)
		{
			this.redDoor = true;
		}

		WorldPoint start = Players.getLocal().getWorldLocation();

		this.lastProgressTier = getProgressTier();

		if (this.redDoor && guardian.getId() != constants[5])
		{
			if (!Movement.isRunEnabled())
			{
				Movement.toggleRun();
			}

			WorldPoint west = toWorldPoint(new Point(constants[6], constants[7]));
			WorldPoint east = toWorldPoint(new Point(constants[6], constants[8]));
			WorldPoint me = Players.getLocal().getWorldLocation();

			// head for whichever of the two points is closer
			if (west.distanceTo2DHypotenuse(me) > east.distanceTo2DHypotenuse(me))
			{
				west = east;
			}

			Movement.setDestination(west);
			return true;
		}

		if (Players.getLocal().getGraphic() == constants[9])
		{
			this.redDoor = true;
		}

		if (!this.redDoor)
		{
			return false;
		}

		if (guardian.getWorldArea().getX() <= start.getWorldX() && this.config.redX())
		{
			if (toWorldPoint(WAYPOINTS[5]).getWorldX() >= start.getWorldX())
			{
				Movement.setDestination(start.dx(1));
				return true;
			}

			this.redDoor = false;
			return false;
		}

		equipSetup();

		if (!Movement.isRunEnabled())
		{
			Movement.toggleRun();
		}

		List<NPC> boulders = this.getBoulderNpcsInColumn();

		WorldPoint westNorth = toWorldPoint(WAYPOINTS[0]);

		if (westNorth.getWorldX() > start.getWorldX())
		{
			Movement.setDestination(westNorth);
			return true;
		}

		List<WorldPoint> eastGuardSpots = List.of(toWorldPoint(WAYPOINTS[3]), toWorldPoint(WAYPOINTS[2]),
			toWorldPoint(WAYPOINTS[4]));

		List<WorldPoint> westGuardSpots = List.of(toWorldPoint(WAYPOINTS[5]),
			toWorldPoint(WAYPOINTS[6]));
		int boulderCount = NPCs.getAll(boulderNpcIds).size();

		if (boulders.isEmpty())
		{
			WorldPoint p = toWorldPoint(WAYPOINTS[1]);
			if (boulderCount == 8
				|| this.target != null
				&& this.target.getWorldArea().contains(start)
				&& boulderCount > 5)
			{
				p = westGuardSpots.stream()
					.min(Comparator.comparingDouble(t -> t.distanceTo2DHypotenuse(start)))
					.orElse(null);
			}

			if (p.getWorldX() > start.getWorldX())
			{
				Movement.setDestination(p);
			}

			return true;
		}

		NPC nextBoulder = boulders.stream()
			.filter(t -> t.getId() == boulderNpcId && !t.isDead())
			.filter(t -> !ignoredNpcs.contains(t))
			.filter(t -> t != this.target)
			.findFirst()
			.orElse(null);

		if (nextBoulder == null)
		{
			WorldPoint eastSouth = toWorldPoint(WAYPOINTS[3]);
			WorldPoint eastReset = toWorldPoint(WAYPOINTS[2]);
			WorldPoint eastNorth = toWorldPoint(WAYPOINTS[4]);

			if (this.target == null)
			{
				return false;
			}

			WorldArea boulderWa = this.target.getWorldArea();
			WorldPoint closest = Stream.of(
					eastSouth,
					eastReset,
					eastNorth)
				.min(Comparator.comparingDouble(t -> t.distanceTo2DHypotenuse(boulderWa.getCenter())))
				.orElse(null);

			if (eastGuardSpots.stream().allMatch(wp -> wp.getWorldX() <= start.getWorldX()))
			{
				if (eastGuardSpots.contains(start))
				{
					closest = start.dx(1);
				}
				else if (boulderWa.contains(start) && boulderCount > 5)
				{
					closest = westGuardSpots.stream()
						.min(Comparator.comparingDouble(t -> t.distanceTo2DHypotenuse(start)))
						.orElse(null);
				}
				else if (Math.abs(boulderWa.getCenter().getWorldY() - start.getWorldY()) > 1)
				{
					closest = new WorldPoint(start.getWorldX() + 2, boulderWa.getCenter().getWorldY(),
						this.client.getPlane());
				}
				else
				{
					if (boulderCount <= 5)
					{
						return true;
					}

					closest = boulderWa.getCenter();
				}
			}

			Movement.setDestination(closest);
			return true;
		}

		nextBoulder.interact(strings[0]);

		if (Equipment.contains(item -> item.getName().contains(strings[3])))
		{
			this.cooldown = 1;
		}

		this.target = nextBoulder;
		return true;
	}
}
