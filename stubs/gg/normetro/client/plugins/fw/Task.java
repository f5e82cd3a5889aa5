// Stand-in for the game client's task base class: one step the bot may take on a game tick; it can be put to sleep for some ticks.
package gg.normetro.client.plugins.fw;

public abstract class Task
{
	private int sleepTicks;

	/**
	 * @return true if the task acted this tick
	 */
	public abstract boolean run();

	/**
	 * The task manager skips this task on its next {@code ticks} turns.
	 */
	public void sleep(int ticks)
	{
		sleepTicks = Math.max(0, ticks);
	}

	public boolean shouldLoop()
	{
		return false;
	}

	public boolean isSleeping()
	{
		return sleepTicks > 0;
	}

	public void tickSleep()
	{
		if (sleepTicks > 0)
		{
			sleepTicks--;
		}
	}
}
