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

import rennovel.tasks.AkkhaButterflyTask;
import rennovel.tasks.AkkhaDpsSkipTask;
import rennovel.tasks.AttackAkkhaTask;
import rennovel.tasks.AttackSkullsTask;
import rennovel.tasks.BabaPrayers;
import rennovel.tasks.BabboonPrayerHandler;
import rennovel.tasks.BaboonAttackTask;
import rennovel.tasks.BloodCloudAvoidTask;
import rennovel.tasks.BoulderDashTask;
import rennovel.tasks.BoulderDodgeTask;
import rennovel.tasks.CenterMoveTask;
import rennovel.tasks.ChargingSpotTask;
import rennovel.tasks.ClaimRewardsTask;
import rennovel.tasks.ClaimSuppliesTask;
import rennovel.tasks.ClearBoulderTask;
import rennovel.tasks.CreateTOAPartyTask;
import rennovel.tasks.DecantPotionTask;
import rennovel.tasks.DodgeBoulderTask;
import rennovel.tasks.DodgeLightningTask;
import rennovel.tasks.DodgeTilesTask;
import rennovel.tasks.DodgeUfoTask;
import rennovel.tasks.DrinkPrayerTask;
import rennovel.tasks.DrinkRestoreTask;
import rennovel.tasks.ElectricSkullDodgeTask;
import rennovel.tasks.EnterTOATask;
import rennovel.tasks.EscapeWaterTask;
import rennovel.tasks.FinalPhaseMoveTask;
import rennovel.tasks.FloorTileDodgeTask;
import rennovel.tasks.GrabPickaxeTask;
import rennovel.tasks.GraphicsObjectOverlay;
import rennovel.tasks.GraphicsTracker;
import rennovel.tasks.HitsplatTracker;
import rennovel.tasks.InventoryTracker;
import rennovel.tasks.KephriMedicSwarmTask;
import rennovel.tasks.KephriPrayerTask;
import rennovel.tasks.LightPuzzleTask;
import rennovel.tasks.LogoutTask;
import rennovel.tasks.LootChestTask;
import rennovel.tasks.LureAkkhaTask;
import rennovel.tasks.MatchPuzzleTask;
import rennovel.tasks.MeleeScarabTask;
import rennovel.tasks.MemoryPuzzleTask;
import rennovel.tasks.MoveAwayFromDungTask;
import rennovel.tasks.MoveToBestSpotTask;
import rennovel.tasks.NpcHullOverlay;
import rennovel.tasks.NpcTracker;
import rennovel.tasks.ObeliskPuzzleTask;
import rennovel.tasks.ObjectTracker;
import rennovel.tasks.PillarVentTask;
import rennovel.tasks.PoisonAvoidTask;
import rennovel.tasks.PoisonSplatDodge;
import rennovel.tasks.PressureOrderTask;
import rennovel.tasks.PreventLogoutTask;
import rennovel.tasks.PuzzlePrayerHandler;
import rennovel.tasks.PuzzleProgressTask;
import rennovel.tasks.RubbleApproachTask;
import rennovel.tasks.SafespotMoveTask;
import rennovel.tasks.ScabarasLightPuzzleTask;
import rennovel.tasks.SolidifyDodgeTask;
import rennovel.tasks.SpawnTracker;
import rennovel.tasks.TaskServices;
import rennovel.tasks.TileHighlightOverlay;
import rennovel.tasks.TumekenP3Prayers;
import rennovel.tasks.VolatileBaboonDodgeTask;
import rennovel.tasks.WardenP1Task;
import rennovel.tasks.WaveDodge;
import rennovel.tasks.WithdrawSuppliesTask;
import rennovel.tasks.WorldHopTask;
import rennovel.tasks.ZebakAttackTask;
import rennovel.tasks.ZebakPrayerTask;

@Singleton
public class SquireRennoVel extends Plugin
{
	private static final List<Class<? extends Task>> TASKS = List.of(
		PreventLogoutTask.class,
		LootChestTask.class,
		ElectricSkullDodgeTask.class,
		FinalPhaseMoveTask.class,
		SafespotMoveTask.class,
		SolidifyDodgeTask.class,
		AttackSkullsTask.class,
		DodgeLightningTask.class,
		DodgeTilesTask.class,
		DodgeBoulderTask.class,
		BloodCloudAvoidTask.class,
		CenterMoveTask.class,
		ClearBoulderTask.class,
		EscapeWaterTask.class,
		PoisonAvoidTask.class,
		PoisonSplatDodge.class,
		WaveDodge.class,
		ZebakAttackTask.class,
		BabaPrayers.class,
		BabboonPrayerHandler.class,
		KephriPrayerTask.class,
		ZebakPrayerTask.class,
		TumekenP3Prayers.class,
		PuzzlePrayerHandler.class,
		BaboonAttackTask.class,
		BoulderDashTask.class,
		BoulderDodgeTask.class,
		FloorTileDodgeTask.class,
		RubbleApproachTask.class,
		ChargingSpotTask.class,
		DodgeUfoTask.class,
		EnterTOATask.class,
		CreateTOAPartyTask.class,
		ClaimRewardsTask.class,
		WorldHopTask.class,
		LogoutTask.class,
		WithdrawSuppliesTask.class,
		ClaimSuppliesTask.class,
		DecantPotionTask.class,
		DrinkPrayerTask.class,
		DrinkRestoreTask.class,
		WardenP1Task.class,
		PillarVentTask.class,
		VolatileBaboonDodgeTask.class,
		KephriMedicSwarmTask.class,
		MeleeScarabTask.class,
		MoveAwayFromDungTask.class,
		MoveToBestSpotTask.class,
		ScabarasLightPuzzleTask.class,
		MatchPuzzleTask.class,
		ObeliskPuzzleTask.class,
		PressureOrderTask.class,
		PuzzleProgressTask.class,
		GrabPickaxeTask.class,
		LightPuzzleTask.class,
		AkkhaButterflyTask.class,
		AkkhaDpsSkipTask.class,
		AttackAkkhaTask.class,
		LureAkkhaTask.class,
		MemoryPuzzleTask.class
	);

	private static final List<Class<?>> TRACKERS = List.of(
		GraphicsTracker.class,
		HitsplatTracker.class,
		InventoryTracker.class,
		NpcTracker.class,
		ObjectTracker.class,
		SpawnTracker.class,
		TaskServices.class
	);

	private static final List<Class<? extends Overlay>> OVERLAYS = List.of(
		DebugOverlay.class,
		GraphicsObjectOverlay.class,
		NpcHullOverlay.class,
		TileHighlightOverlay.class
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
		if (manager == null)
		{
			List<Task> tasks = new ArrayList<>();
			for (Class<? extends Task> type : TASKS)
			{
				tasks.add(injector.getInstance(type));
			}
			manager = new TaskManager(tasks);
		}
		for (Task task : manager.getTasks())
		{
			if (task.getClass().getAnnotation(TaskDesc.class).register())
			{
				subscribers.add(task);
			}
		}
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

	public void setState(int busyTicks)
	{
		busyUntilTick = client.getTickCount() + busyTicks;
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

	public int getTicks()
	{
		return ticks;
	}

	public int getTaskSwitches()
	{
		return taskSwitches;
	}

	public int getKills()
	{
		return kills;
	}
}
