// Stand-in for the game client: the dialog box of the stand-in world; continuing and choosing are recorded on its action log.
package net.unethicalite.api.widgets;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.runelite.api.Client;
import net.unethicalite.client.Static;

public final class Dialog
{
	private Dialog()
	{
	}

	public static boolean isOpen()
	{
		return Static.getClient().isDialogOpen();
	}

	public static boolean canContinue()
	{
		return Static.getClient().isDialogCanContinue();
	}

	public static boolean isViewingOptions()
	{
		List<String> options = Static.getClient().getDialogOptions();
		return options != null && !options.isEmpty();
	}

	public static void continueSpace()
	{
		Static.getClient().record("continue", null);
	}

	public static boolean chooseOption(String... options)
	{
		Client client = Static.getClient();
		client.record("chooseOption", null, options);
		List<String> shown = client.getDialogOptions();
		return shown != null && options != null
			&& Arrays.stream(options).anyMatch(option -> shown.stream().anyMatch(s -> Objects.equals(s, option)));
	}
}
