package rennovel.tasks;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling babboon prayers", priority = Integer.MAX_VALUE, register = true)
public class BabboonPrayerHandler extends PrayerFlickTask
{

	private final Map<Integer, List<BaboonAttack>> attacksByTick = new HashMap<>();

	private static final int MELEE_ANIMATION_ID = 9742;
	private static final int GRAPHIC_ID = 2247;
	private static final int ALT_GRAPHIC_ID = 2242;
	private static String[] names;
	private static int[] constants;
	static
	{
		BabboonPrayerHandler.initConstants();
		BabboonPrayerHandler.initNames();
	}

	@Inject
	public BabboonPrayerHandler(SquireRennoVel plugin, TOAConfig config)
	{
		super(plugin, config);
	}

	private static void initConstants()
	{
		BabboonPrayerHandler.constants = new int[16];
		BabboonPrayerHandler.constants[0] = 2;
		BabboonPrayerHandler.constants[1] = 1;
		BabboonPrayerHandler.constants[2] = 15186;
		BabboonPrayerHandler.constants[3] = 0 & ~0;
		BabboonPrayerHandler.constants[4] = 9746;
		BabboonPrayerHandler.constants[5] = 9745;
		BabboonPrayerHandler.constants[6] = 9742;
		BabboonPrayerHandler.constants[7] = 3;
		BabboonPrayerHandler.constants[8] = 4;
		BabboonPrayerHandler.constants[9] = 5;
		BabboonPrayerHandler.constants[10] = 6;
		BabboonPrayerHandler.constants[11] = 7;
		BabboonPrayerHandler.constants[12] = 8;
		BabboonPrayerHandler.constants[13] = 2247;
		BabboonPrayerHandler.constants[14] = 2242;
		BabboonPrayerHandler.constants[15] = 9;
	}

	private static void initNames()
	{
		BabboonPrayerHandler.names = new String[BabboonPrayerHandler.constants[15]];

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[3]] = BabboonPrayerHandler.decodeXor("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[1]] = BabboonPrayerHandler.decryptString("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[0]] = BabboonPrayerHandler.decodeXor("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[7]] = BabboonPrayerHandler.decodeXor("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[8]] = BabboonPrayerHandler.decryptString("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[9]] = BabboonPrayerHandler.decodeXor("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[10]] = BabboonPrayerHandler.decodeXor("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[11]] = BabboonPrayerHandler.decodeXor("", "");

		BabboonPrayerHandler.names[BabboonPrayerHandler.constants[12]] = BabboonPrayerHandler.decryptString("", "");
	}

	private static boolean isHaveWithObj(final Object thisObj, final Object thatObj)
	{
		return thisObj != thatObj;
	}

	private static boolean isHaveWithVar(final int thisVar, final int thatVar)
	{
		return thisVar > thatVar;
	}

	private static boolean isHaveAndVar(final int thisVar, final int thatVar)
	{
		return thisVar <= thatVar;
	}

	private static boolean isWorseThanObj(final Object thisObj, final Object thatObj)
	{
		return thisObj == thatObj;
	}
	
	private static boolean isWorseThanVar(final int thisVar, final int thatVar)
	{
		return thisVar >= thatVar;
	}

	private static String decodeXor(final String enc, final String key)
	{
		final String base64decoded = new String(BabboonPrayerHandler.base64Decode(enc), StandardCharsets.UTF_8);
		final StringBuilder decoded = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int idx = BabboonPrayerHandler.constants[3];

		final char[] array;
		final int lenght = (array = base64decoded.toCharArray()).length;
		int i = BabboonPrayerHandler.constants[3];

		while (BabboonPrayerHandler.isHaveWithVar(lenght, i))
		{
			final char c = array[i];
			decoded.append((char) (c ^ keyChars[idx % keyChars.length]));
			++idx;
			++i;
		}
		return String.valueOf(decoded);
	}

	private static byte[] base64Decode(final String enc)
	{
		return Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
	}

	private static boolean isHaveOrObj(final Object thisObj, final Object thatObj)
	{
		return thisObj == thatObj;
	}

	private static boolean isHaveOrVar(final int thisVar, final int thatVar)
	{
		return thisVar == thatVar;
	}

	private static String decryptString(final String enc, final String key)
	{
		try
		{
			final byte[] bytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(BabboonPrayerHandler.constants[0], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged animationChanged)
	{

		final Actor actor = animationChanged.getActor();
		if (BabboonPrayerHandler.isHaveWithVar(actor instanceof Player ? 1 : 0, BabboonPrayerHandler.constants[3]))
		{
			return;
		}

		final NPC baboon = (NPC) actor;

		if (BabboonPrayerHandler.isHaveOrVar(baboon.getAnimation(), BabboonPrayerHandler.constants[4])
			&& BabboonPrayerHandler.isHaveWithVar(baboon.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[3]]) ? 1 : 0,
				BabboonPrayerHandler.constants[3]))
		{
			this.scheduleAttack(baboon, Prayer.PROTECT_FROM_MAGIC);
		}
		if (BabboonPrayerHandler.isHaveOrVar(baboon.getAnimation(), BabboonPrayerHandler.constants[5])
			&& BabboonPrayerHandler.isHaveWithVar(baboon.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[1]]) ? 1 : 0,
				BabboonPrayerHandler.constants[3]))
		{
			this.scheduleAttack(baboon, Prayer.PROTECT_FROM_MISSILES);
		}
		if (!BabboonPrayerHandler.isHaveOrVar(baboon.getAnimation(), BabboonPrayerHandler.constants[6])
			|| BabboonPrayerHandler.isHaveAndVar(baboon.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[0]]) ? 1 : 0,
				BabboonPrayerHandler.constants[3])
			&& BabboonPrayerHandler.isHaveAndVar(baboon.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[7]]) ? 1 : 0,
				BabboonPrayerHandler.constants[3]))
		{
			return;
		}
		this.scheduleAttack(baboon, Prayer.PROTECT_FROM_MELEE);
	}

	// Remembers the attack for the tick on which it is expected to land
	private void scheduleAttack(Actor actor, Prayer prayer)
	{
		final int landingTick = Static.getClient().getTickCount() + BabboonPrayerHandler.constants[8];
		final BaboonAttack attack = new BaboonAttack(actor, prayer);
		if (BabboonPrayerHandler.isHaveAndVar(this.attacksByTick.containsKey(landingTick) ? 1 : 0, BabboonPrayerHandler.constants[3]))
		{
			final List<BaboonAttack> attacks = new ArrayList<>();
			attacks.add(attack);
			this.attacksByTick.put(landingTick, attacks);
		}
		else
		{
			final List<BaboonAttack> attacks = this.attacksByTick.get(landingTick);
			attacks.add(attack);
			this.attacksByTick.put(landingTick, attacks);
		}
	}

	// Weighs the attacks of living baboons landing on the given tick and picks the prayer to block
	private Prayer getPrayerForTick(int tick)
	{
		final Collection<BaboonAttack> attacks = this.attacksByTick.get(tick);
		if (!BabboonPrayerHandler.isHaveWithObj(attacks, null) || BabboonPrayerHandler.isHaveWithVar(attacks.isEmpty() ? 1 : 0, BabboonPrayerHandler.constants[3]))
		{
			return null;
		}
		Prayer prayer = null;
		int magicWeight = BabboonPrayerHandler.constants[3];
		int rangedWeight = BabboonPrayerHandler.constants[3];
		int meleeWeight = BabboonPrayerHandler.constants[3];
		final Iterator<BaboonAttack> iterator = attacks.iterator();
		while (BabboonPrayerHandler.isHaveWithVar(iterator.hasNext() ? 1 : 0, BabboonPrayerHandler.constants[3]))
		{
			final BaboonAttack attack = iterator.next();
			if (!BabboonPrayerHandler.isHaveWithObj(attack.getActor(), null))
			{
				continue;
			}
			if (BabboonPrayerHandler.isHaveWithVar(attack.getActor().isDead() ? 1 : 0, BabboonPrayerHandler.constants[3]))
			{
				continue;
			}
			if (BabboonPrayerHandler.isWorseThanObj(attack.getPrayer(), Prayer.PROTECT_FROM_MELEE))
			{
				++meleeWeight;
				prayer = Prayer.PROTECT_FROM_MELEE;
			}
			if (BabboonPrayerHandler.isWorseThanObj(attack.getPrayer(), Prayer.PROTECT_FROM_MAGIC))
			{
				magicWeight += 2;
				prayer = Prayer.PROTECT_FROM_MAGIC;
			}
			if (!BabboonPrayerHandler.isWorseThanObj(attack.getPrayer(), Prayer.PROTECT_FROM_MISSILES))
			{
				continue;
			}
			rangedWeight += 2;
			prayer = Prayer.PROTECT_FROM_MISSILES;
		}
		if (BabboonPrayerHandler.isWorseThanObj(prayer, null))
		{
			return null;
		}
		if (BabboonPrayerHandler.isWorseThanVar(magicWeight, rangedWeight)
			&& BabboonPrayerHandler.isWorseThanVar(magicWeight, meleeWeight))
		{
			return Prayer.PROTECT_FROM_MAGIC;
		}
		if (BabboonPrayerHandler.isWorseThanVar(meleeWeight, rangedWeight))
		{
			return Prayer.PROTECT_FROM_MELEE;
		}
		return Prayer.PROTECT_FROM_MISSILES;
	}

	@Override
	public FlickMode getFlickMode()
	{
		return FlickMode.FLICK;
	}

	@Override
	public boolean isFlickEnabled()
	{
		return BabboonPrayerHandler.constants[1] != 0;
	}

	@Override
	public int getTargetRegion()
	{
		return BabboonPrayerHandler.constants[2];
	}

	@Override
	public boolean isFinished()
	{
		return BabboonPrayerHandler.isHaveWithObj(
			NPCs.getNearest(npc -> BabboonPrayerHandler.isHaveWithVar(
				npc.getName().contains(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[8]]) ? 1 : 0, BabboonPrayerHandler.constants[3])
				&& BabboonPrayerHandler.isHaveAndVar(npc.isDead() ? 1 : 0, BabboonPrayerHandler.constants[3])), null);
	}

	@Override
	public List<Prayer> getPrayers()
	{
		final int babboonRangedCount = NPCs.getAll(npc -> BabboonPrayerHandler.isHaveWithVar(
			npc.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[12]]) ? 1 : 0,
			BabboonPrayerHandler.constants[3]) && BabboonPrayerHandler.isHaveAndVar(npc.isDead() ? 1 : 0, BabboonPrayerHandler.constants[3])).size();
		final int babboonMagicCount = NPCs.getAll(npc -> BabboonPrayerHandler.isHaveWithVar(
			npc.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[11]]) ? 1 : 0,
			BabboonPrayerHandler.constants[3]) && BabboonPrayerHandler.isHaveAndVar(npc.isDead() ? 1 : 0, BabboonPrayerHandler.constants[3])).size();
		Prayer prayer = Prayer.PROTECT_FROM_MELEE;
		if (BabboonPrayerHandler.isHaveWithVar(babboonMagicCount, babboonRangedCount))
		{
			prayer = Prayer.PROTECT_FROM_MAGIC;
		}
		else if (BabboonPrayerHandler.isHaveWithVar(babboonRangedCount, babboonMagicCount))
		{
			prayer = Prayer.PROTECT_FROM_MISSILES;
		}
		else
		{
			final NPC nearestMeleeNpc = NPCs.getNearest(
				npc -> (BabboonPrayerHandler.isHaveWithVar(npc.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[9]]) ? 1 : 0,
					BabboonPrayerHandler.constants[3]) || BabboonPrayerHandler
						.isHaveWithVar(npc.getName().equals(BabboonPrayerHandler.names[BabboonPrayerHandler.constants[10]]) ? 1 : 0, BabboonPrayerHandler.constants[3]))
						&& BabboonPrayerHandler.isHaveAndVar(npc.isDead() ? 1 : 0, BabboonPrayerHandler.constants[3]));
			if (BabboonPrayerHandler.isHaveWithObj(nearestMeleeNpc, null)
				&& !BabboonPrayerHandler.isWorseThanVar(nearestMeleeNpc.distanceTo(Players.getLocal()), BabboonPrayerHandler.constants[0]))
			{
				prayer = Prayer.PROTECT_FROM_MELEE;
			}
			else if (BabboonPrayerHandler.isHaveVar(babboonMagicCount))
			{
				prayer = Prayer.PROTECT_FROM_MAGIC;
			}
		}
		final Prayer scheduledPrayer = this.getPrayerForTick(Static.getClient()
			.getTickCount() + BabboonPrayerHandler.constants[1]);
		if (BabboonPrayerHandler.isHaveWithObj(scheduledPrayer, null))
		{
			prayer = scheduledPrayer;
		}
		if (BabboonPrayerHandler.isHaveWithObj(prayer, null))
		{
			return List.of(this.getAttackStylePrayer(), prayer);
		}
		return List.of(this.getAttackStylePrayer());
	}

	private static boolean isHaveVar(final int thisVar)
	{
		return thisVar > 0;
	}
}
