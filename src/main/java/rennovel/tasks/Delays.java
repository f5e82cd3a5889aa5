package rennovel.tasks;

// A short pause of the given milliseconds before the next click
public final class Delays
{
	private Delays()
	{
	}

	public static void delay(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
