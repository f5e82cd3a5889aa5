package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.movement.Movement;

// Base of the tasks in Akkha's room (region 14676): Akkha as SpawnTracker saw it spawn, the NPCs it tracks, the
// butterfly path and the quadrant nearest Akkha
public abstract class AkkhaTask extends BaseTask
{
	protected static final int regionId = 14676;
	protected static final Point roomCenter = new Point(32, 32);

	@Inject
	private SpawnTracker spawnTracker;

	@Inject
	private SquireRennoVel plugin;

	protected AkkhaTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public int getRegionId()
	{
		return regionId;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.meleeGearAkkha();
	}

	public NPC getTargetNpc()
	{
		return spawnTracker.getTarget();
	}

	public List<NPC> getTrackedNpcs()
	{
		return spawnTracker.getNpcs();
	}

	public boolean isActive(NPC npc)
	{
		return !npc.isDead();
	}

	public boolean isValidTarget(NPC npc)
	{
		return npc != null && isActive(npc);
	}

	public boolean isReady()
	{
		return getTargetNpc() != null;
	}

	public boolean isBusy()
	{
		return plugin.isBusy();
	}

	// Keeps running while walking the path
	public void handleMovement()
	{
		if (!Movement.isRunEnabled())
		{
			Movement.toggleRun();
		}
	}

	public PathData getPath()
	{
		return PathData.BUTTERFLY;
	}

	// The element whose quadrant lies nearest Akkha; null before Akkha spawns
	public ElementType getAnchor()
	{
		NPC target = getTargetNpc();
		if (target == null)
		{
			return null;
		}
		return Arrays.stream(ElementType.values())
			.min(Comparator.comparingInt(element -> element.toWorldPoint(regionId).distanceTo(target)))
			.orElse(null);
	}
}
