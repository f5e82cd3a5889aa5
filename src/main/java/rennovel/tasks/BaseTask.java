package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.rennovel.TOAConfig;

import java.util.Comparator;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

// Base of the room tasks: gates each tick by region, finished, running and blocked, then runs the main action
public abstract class BaseTask extends Task
{
	// the id of the NPC whose health bar the HUD shows, and the health it shows
	static final int BOSS_ID_VARP = 1683;
	static final int BOSS_HEALTH_VARBIT = 6099;
	private static final int SPEC_MIN = 50;
	private static final int MOVE_RADIUS = 5;

	protected final Client client;
	protected final TaskContext context;
	protected final TOAConfig config;

	@Inject
	private RegionLocator regionLocator;

	private boolean wasInRegion;

	protected BaseTask(Client client, TaskContext context, TOAConfig config)
	{
		this.client = client;
		this.context = context;
		this.config = config;
	}

	@Override
	public final boolean run()
	{
		if (!isInRegion())
		{
			if (wasInRegion)
			{
				wasInRegion = false;
				reset();
			}
			return false;
		}
		wasInRegion = true;
		if (isFinished())
		{
			return false;
		}
		if (!isRoomActive())
		{
			if (isNpcInteractable() && handleInteraction())
			{
				return true;
			}
			return interactWithObject();
		}
		if (isBlocked() || !execute())
		{
			return false;
		}
		equipSetup();
		return true;
	}

	public abstract boolean execute();

	public abstract ConfigStorageBox<EquipmentSetup> getGearSetup();

	public ConfigStorageBox<EquipmentSetup> getSpecGearSetup()
	{
		return null;
	}

	public boolean shouldSkipSpec()
	{
		ConfigStorageBox<EquipmentSetup> spec = getSpecGearSetup();
		return spec == null || spec.selected(EquipmentSetup.class) == null || Combat.getSpecEnergy() < SPEC_MIN;
	}

	public int getRegionId()
	{
		return -1;
	}

	public boolean handleInteraction()
	{
		return false;
	}

	public boolean interactWithObject()
	{
		return false;
	}

	public boolean isRoomActive()
	{
		return getBossId() > 0;
	}

	public boolean isNpcInteractable()
	{
		return true;
	}

	public boolean isFinished()
	{
		return false;
	}

	public boolean isBlocked()
	{
		return false;
	}

	public void reset()
	{
	}

	public void onChatMessage(ChatMessage event)
	{
	}

	protected boolean isInRegion()
	{
		return getRegionId() < 0 || context.isInMapRegion(getRegionId());
	}

	public WorldPoint toWorldPoint(Point point)
	{
		int region = getRegionId() < 0 ? regionLocator.currentRegionId() : getRegionId();
		return toWorldPoint(new RegionPoint(point.getX(), point.getY(), client.getPlane(), region));
	}

	public WorldPoint toWorldPoint(RegionPoint point)
	{
		return regionLocator.toNearestWorldPoint(point);
	}

	public int getBossId()
	{
		return Vars.getVarp(BOSS_ID_VARP);
	}

	public NPC getBoss()
	{
		return getBossId() > 0 ? NPCs.getNearest(getBossId()) : null;
	}

	protected boolean isAnyIdPresent(int... ids)
	{
		return NPCs.getNearest(ids) != null;
	}

	public void moveTo(WorldPoint target, Predicate<WorldPoint> pathOk)
	{
		if (target == null)
		{
			return;
		}
		WorldPoint destination = pathOk.test(target) ? target : target.toWorldArea().offset(MOVE_RADIUS).toWorldPointList().stream()
			.filter(pathOk)
			.min(Comparator.comparingInt(point -> point.distanceTo(target)))
			.orElse(null);
		if (destination != null)
		{
			Movement.setDestination(destination);
		}
	}

	public void walkTo(WorldPoint target)
	{
		moveTo(target, point -> true);
	}

	protected boolean equipSetup()
	{
		ConfigStorageBox<EquipmentSetup> box = shouldSkipSpec() ? getGearSetup() : getSpecGearSetup();
		return box != null && context.swapToSetup(context.getSelectedSetupIds(box));
	}

	protected boolean prepareAttack()
	{
		boolean swapped = equipSetup();
		if (!shouldSkipSpec() && !Combat.isSpecEnabled())
		{
			Combat.toggleSpec();
		}
		return swapped;
	}

	protected boolean canHeal()
	{
		return Inventory.contains(item -> ItemGroup.NECTAR.contains(item.getId()) || ItemGroup.AMBROSIA.contains(item.getId())
			|| ItemGroup.SILK_DRESSING.contains(item.getId()));
	}
}
