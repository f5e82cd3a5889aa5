// Stand-in for the game client's plugin host (Squire): starts the plugin and stops it when the plugin asks.
package gg.normetro.client;

import net.runelite.client.plugins.Plugin;
import net.unethicalite.client.Static;

public final class Squire
{
	private static Plugin running;
	private static boolean stopped;

	private Squire()
	{
	}

	public static void start(Plugin plugin)
	{
		try
		{
			plugin.startUp();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Plugin failed to start", e);
		}
		running = plugin;
		stopped = false;
	}

	public static void stop()
	{
		Static.getClient().record("stop", null);
		if (stopped)
		{
			return;
		}
		stopped = true;
		final Plugin plugin = running;
		running = null;
		if (plugin == null)
		{
			return;
		}
		try
		{
			plugin.shutDown();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Plugin failed to stop", e);
		}
	}

	public static boolean isStopped()
	{
		return stopped;
	}

	public static void reset()
	{
		running = null;
		stopped = false;
	}
}
