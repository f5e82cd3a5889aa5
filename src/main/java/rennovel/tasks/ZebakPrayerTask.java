package rennovel.tasks;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Prayer;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling zebak prayers", priority = Integer.MAX_VALUE, register = true)
public class ZebakPrayerTask extends PrayerFlickTask
{
	private static final int triggerGraphicId;
	private static int[] constants;
	static {
            initConstants();
            triggerGraphicId = constants[5];
      }

	private Prayer activePrayer = Prayer.PROTECT_FROM_MISSILES;
	private int flickTick;

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned event)
	{

		if (isEqual(event.getProjectile().getId(), constants[4]))
			activePrayer = Prayer.PROTECT_FROM_MAGIC;
		else if (isNonZero(NpcPointCache.RANGED_PROJECTILE_IDS.contains(event.getProjectile().getId()) ? 1 : 0))
			activePrayer = Prayer.PROTECT_FROM_MISSILES;
	}

	private static boolean isGreater(int p0, int p1)
	{
		return p0 > p1;
	}

	@Override
	public int getTargetRegion()
	{
		return constants[2];
	}

	private static boolean isEqual(int p0, int p1)
	{
		return p0 == p1;
	}

	@Override
	public boolean isFinished()
	{
		return plugin.findNpc(npc -> ((isNotEqual(npc.getId(), constants[7]) && !isEqual(npc.getId(), constants[8])
			? constants[9]
			: constants[3]) & 1) != 0);
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event)
	{

		if (isEqual(event.getGraphicsObject().getId(), triggerGraphicId))
			flickTick = Static.getClient().getTickCount() + constants[6];
	}

	@Override
	public FlickMode getFlickMode()
	{
		return FlickMode.FLICK;
	}

	@Inject
	public ZebakPrayerTask(SquireRennoVel plugin, TOAConfig config)
	{
		super(plugin, config);
	}

	private static boolean isNotEqual(int p0, int p1)
	{
		return p0 != p1;
	}

	private static void initConstants()
	{

		constants = new int[10];

		constants[0] = 0x5e ^ 0x28 ^ (0x1f ^ 0xd);

		constants[1] = 0x99 ^ 0xb0 ^ (0x4e ^ 0x7e);

		constants[2] = -(~0x6810 & 0x6abc) & (~0x4000 & 0x7fff);

		constants[3] = " ".length();

		constants[4] = -(~0x2984 & 0x3fff) & (~0x6100 & 0x7fff);

		constants[5] = ~0x6c06 & 0x6d7f;

		constants[6] = "  ".length();

		constants[7] = -(~0x6092 & 0x70bf) & (~0x200 & 0x3ffe);

		constants[8] = ~0x23 & 0x2df7;

		constants[9] = (0xa9 ^ 0xa3) & ~(0xad ^ 0xa7);
	}

	private static boolean isNonZero(int p0)
	{
		return p0 != 0;
	}

	private static boolean isNull(Object p0)
	{
		return p0 == null;
	}

	@Override
	public boolean isFlickEnabled()
	{
		return constants[3] != 0;
	}

	@Override
	public List<Prayer> getPrayers()
	{
		var npc = plugin.getNpc();

		if (isNull(npc))

			return List.of(getAttackStylePrayer(), activePrayer);
		var healthScaled = npc.getHealthRatio() * constants[0] / npc.getHealthScale();

		if (isEqual(Static.getClient().getTickCount(), flickTick) && isGreater(healthScaled, constants[1]))

			return List.of(getAttackStylePrayer(), Prayer.PROTECT_FROM_MAGIC);
		else
			return List.of(getAttackStylePrayer(), activePrayer);
	}
}
