package gg.normetro.rennovel;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.rennovel.overlay.debug.DebugOverlay;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

import rennovel.tasks.GraphicsObjectOverlay;
import rennovel.tasks.GraphicsTracker;
import rennovel.tasks.HitsplatTracker;
import rennovel.tasks.InventoryTracker;
import rennovel.tasks.NpcHullOverlay;
import rennovel.tasks.NpcTracker;
import rennovel.tasks.ObjectTracker;
import rennovel.tasks.PreventLogoutTask;

@Singleton
public class SquireRennoVel extends Plugin
{
	private static final List<Class<? extends Task>> TASKS = List.of(
		PreventLogoutTask.class
	);

	private static final List<Class<?>> TRACKERS = List.of(
		GraphicsTracker.class,
		HitsplatTracker.class,
		InventoryTracker.class,
		NpcTracker.class,
		ObjectTracker.class
	);

	private static final List<Class<? extends Overlay>> OVERLAYS = List.of(
		DebugOverlay.class,
		GraphicsObjectOverlay.class,
		NpcHullOverlay.class
	);

	@Inject
	private Injector injector;

	@Inject
	private Client client;

	@Inject
	private EventBus eventBus;

	@Inject
	private OverlayManager overlayManager;

	@Inject
	private TOAConfig config;

	@Getter
	private TaskManager manager;

	@Getter
	private Instant started;

	@Setter
	private boolean idle;

	private final List<Object> subscribers = new ArrayList<>();
	private final List<Overlay> overlays = new ArrayList<>();
	private int busyUntilTick;
	private int ticks;
	private int taskSwitches;
	private int kills;
	private String lastTask;

	@Provides
	TOAConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(TOAConfig.class);
	}

	@Override
	public void startUp()
	{
		started = Instant.now();
		ticks = taskSwitches = kills = 0;
		lastTask = null;
		List<Task> tasks = new ArrayList<>();
		for (Class<? extends Task> type : TASKS)
		{
			Task task = injector.getInstance(type);
			tasks.add(task);
			if (type.getAnnotation(TaskDesc.class).register())
			{
				subscribers.add(task);
			}
		}
		manager = new TaskManager(tasks);
		for (Class<?> type : TRACKERS)
		{
			subscribers.add(injector.getInstance(type));
		}
		subscribers.add(this);
		subscribers.forEach(eventBus::register);
		for (Class<? extends Overlay> type : OVERLAYS)
		{
			overlays.add(injector.getInstance(type));
		}
		overlays.forEach(overlayManager::add);
	}

	@Override
	public void shutDown()
	{
		subscribers.forEach(eventBus::unregister);
		subscribers.clear();
		overlays.forEach(overlayManager::remove);
		overlays.clear();
		manager = null;
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		ticks++;
		manager.cycle();
		String current = manager == null ? null : manager.getCurrentTask();
		if (current != null && !current.equals(lastTask))
		{
			taskSwitches++;
		}
		lastTask = current;
	}

	@Subscribe
	public void onActorDeath(ActorDeath event)
	{
		if (event.getActor() instanceof NPC)
		{
			kills++;
		}
	}

	public boolean isPaintDisabled()
	{
		return config.disablePaint();
	}

	public boolean isBusy()
	{
		return client.getTickCount() < busyUntilTick;
	}

	public void setState(int ticks)
	{
		busyUntilTick = client.getTickCount() + ticks;
	}

	public void clearState()
	{
		busyUntilTick = 0;
	}

	public boolean matchesAny(int... ids)
	{
		return NPCs.getNearest(ids) != null;
	}

	public boolean findNpc(Predicate<NPC> predicate)
	{
		return NPCs.getNearest(predicate) != null;
	}

	public NPC getNpc()
	{
		Actor target = Players.getLocal().getInteracting();
		return target instanceof NPC ? (NPC) target : null;
	}

	public void forceStop()
	{
		Squire.stop();
	}

	public int i()
	{
		return ticks;
	}

	public int k()
	{
		return taskSwitches;
	}

	public int j()
	{
		return kills;
	}
}
