// Stand-in for the game client: prayer points and active prayers of the stand-in world; toggles and flicks are recorded on its action log.
package net.unethicalite.api.widgets;

import java.util.List;
import java.util.Set;
import net.runelite.api.Client;
import net.runelite.api.Prayer;
import net.unethicalite.client.Static;

public final class Prayers
{
	private Prayers()
	{
	}

	public static int getPoints()
	{
		return Static.getClient().getPrayerPoints();
	}

	public static boolean isEnabled(Prayer prayer)
	{
		return Static.getClient().getActivePrayers().contains(prayer);
	}

	public static boolean anyActive()
	{
		return !Static.getClient().getActivePrayers().isEmpty();
	}

	public static void toggle(Prayer prayer)
	{
		Client client = Static.getClient();
		Set<Prayer> active = client.getActivePrayers();
		// The active set changes at once here, unlike the live client, where a toggle shows only
		// after the game updates.
		if (!active.remove(prayer))
		{
			active.add(prayer);
		}
		client.record("togglePrayer", prayer);
	}

	public static void flick(List<Prayer> prayers)
	{
		Client client = Static.getClient();
		Set<Prayer> active = client.getActivePrayers();
		active.clear();
		active.addAll(prayers);
		client.record("flick", prayers);
	}

	public static void disableAll()
	{
		Client client = Static.getClient();
		client.getActivePrayers().clear();
		client.record("disablePrayers", null);
	}
}
