package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;

@TaskDesc(name = "Moving to center", priority = 30)
public class CenterMoveTask extends PhaseEncounter
{
	private static int[] constants;
	private static final RegionPoint center;

	static
	{
		initConstants();
		center = new RegionPoint(constants[3], constants[4], constants[0], constants[5]);
	}

	private static boolean isNotNull(Object p0)
	{
		return p0 != null;
	}

	@Inject
	protected CenterMoveTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config, CombatStyle.ATTACK);
	}

	private static boolean isLessOrEqual(int p0, int p1)
	{
		return p0 <= p1;
	}

	private static boolean isZero(int p0)
	{
		return p0 == 0;
	}

	@Override
	public boolean isEncounterReady()
	{

		if (isZero(shouldSkipSpec() ? 1 : 0) && isNonZero(Combat.isSpecEnabled() ? 1 : 0))
		{

			return constants[0] != 0;
		}

		if (isZero(getProjectileTargetPoints().isEmpty() ? 1 : 0))

			return constants[0] != 0;
		var worldLocation = Players.getLocal().getWorldLocation();
		var nearestPoint = WorldPoint.toLocalInstance(client, center.toWorld()).stream()
			.min(Comparator.comparingInt(point -> point.distanceTo2D(worldLocation)))
			.orElse(null);

		if (isNull(nearestPoint))

			return constants[0] != 0;

		if (isLessOrEqual(nearestPoint.distanceTo(worldLocation), constants[1]) && isGreaterOrEqual(worldLocation.getWorldX(), nearestPoint.getWorldX()))
			return constants[0] != 0;

		if (isNotNull(findTargetNpc()))
			return constants[0] != 0;

		if (isNonZero(hasTileObjectAt(nearestPoint) ? 1 : 0))

			return constants[0] != 0;
		moveTo(nearestPoint, this::isFreeTileAwayFromBoss);

		return constants[2] != 0;
	}

	private static boolean isNonZero(int p0)
	{
		return p0 != 0;
	}

	private static boolean isNull(Object p0)
	{
		return p0 == null;
	}

	private static boolean isGreaterOrEqual(int p0, int p1)
	{
		return p0 >= p1;
	}

	private static void initConstants()
	{

		constants = new int[6];

		constants[0] = (0xd8 ^ 0xc4 ^ (0x15 ^ 0x4b)) & (0x93 ^ 0x94 ^ (7 ^ 0x42) ^ -" ".length());

		constants[1] = "  ".length();

		constants[2] = " ".length();

		constants[3] = 0x5c ^ 0x45;

		constants[4] = 77 + 52 - 88 + 113 ^ 22 + 26 - -54 + 31;

		constants[5] = ~0x40aa & 0x7dfe;
	}
}
