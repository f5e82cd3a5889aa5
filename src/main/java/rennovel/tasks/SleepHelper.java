package rennovel.tasks;

// Waits the given number of game ticks
public class SleepHelper
{
	private static final int TICK_MILLIS = 600;

	public void sleep(int ticks)
	{
		Delays.delay(ticks * TICK_MILLIS);
	}
}
