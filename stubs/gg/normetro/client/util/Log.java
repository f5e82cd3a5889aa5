// Stand-in for the game client's logger: prints one line per call.
package gg.normetro.client.util;

public final class Log
{
	private Log()
	{
	}

	public static void info(String format, Object... args)
	{
		System.out.println(args.length == 0 ? format : String.format(String.valueOf(format).replace("{}", "%s"), args));
	}
}
