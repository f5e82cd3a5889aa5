/*
 * Builds a client in the given map regions with a local player at (3200, 3200), 99 prayer and
 * level 99 in every skill, then starts the plug-in through the launcher and keeps its injector.
 * The injector is null until start() runs, so plugin, get, config, post, tick and currentTask all
 * need start() first. Tests drive the plug-in with tick and post and read what it did back through
 * actions.
 */
package rennovel.tasks;

import com.google.inject.Injector;

import gg.normetro.rennovel.SquireRennoVel;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.Launcher;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;

// Shared test setup: a stand-in world in the given map regions, the plug-in started as the launcher starts it
public final class RaidHarness
{
	public final Client client = new Client();
	public final Player player = new Player("Player", new WorldPoint(3200, 3200, 0));
	public Injector injector;

	public RaidHarness(int... regions)
	{
		client.setMapRegions(regions);
		client.setLocalPlayer(player);
		client.setPrayerPoints(99);
		for (Skill skill : Skill.values())
		{
			client.getRealLevels().put(skill, 99);
		}
		// no keyboard or mouse idleness, so the logout guard stays quiet
		client.setKeyboardIdleTicks(-1);
		client.setMouseIdleTicks(-1);
	}

	public RaidHarness start() throws Exception
	{
		injector = Launcher.start(client, SquireRennoVel.class);
		return this;
	}

	public SquireRennoVel plugin()
	{
		return injector.getInstance(SquireRennoVel.class);
	}

	public <T> T get(Class<T> type)
	{
		return injector.getInstance(type);
	}

	public void config(String key, Object value)
	{
		get(ConfigManager.class).setConfiguration("rennovel", key, value);
	}

	public void post(Object event)
	{
		get(EventBus.class).post(event);
	}

	public void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
		{
			// Runs one launcher tick per count, so zero or a negative count runs nothing.
			Launcher.tick(injector);
		}
	}

	public String currentTask()
	{
		return plugin().getManager().getCurrentTask();
	}

	public List<Client.Action> actions(String what)
	{
		// Matches the action kind exactly and keeps log order, so index 0 is the earliest such
		// action.
		return client.getActionLog().stream().filter(action -> action.what.equals(what)).collect(Collectors.toList());
	}
}
