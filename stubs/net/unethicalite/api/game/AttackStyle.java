// Stand-in for the game client: the combat tab's attack style slots, each with its widget.
package net.unethicalite.api.game;

import net.runelite.api.widgets.WidgetInfo;

public enum AttackStyle
{
	FIRST(WidgetInfo.COMBAT_STYLE_ONE),
	SECOND(WidgetInfo.COMBAT_STYLE_TWO),
	THIRD(WidgetInfo.COMBAT_STYLE_THREE),
	FOURTH(WidgetInfo.COMBAT_STYLE_FOUR);

	private final WidgetInfo widgetInfo;

	AttackStyle(WidgetInfo widgetInfo)
	{
		this.widgetInfo = widgetInfo;
	}

	public WidgetInfo getWidgetInfo()
	{
		return widgetInfo;
	}
}
