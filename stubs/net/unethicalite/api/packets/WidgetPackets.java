// Stand-in for the game client: widget clicks sent as packets, recorded on the stand-in world's action log.
package net.unethicalite.api.packets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.client.Static;

public final class WidgetPackets
{
	private WidgetPackets()
	{
	}

	public static void widgetFirstOption(Widget widget)
	{
		String[] actions = widget == null ? null : widget.getActions();
		if (actions != null && actions.length > 0)
		{
			Static.getClient().record("widget", widget, actions[0]);
		}
		else
		{
			Static.getClient().record("widget", widget);
		}
	}
}
