// Stand-in for the game client's Widget: one interface component (visibility, item, children, actions).
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.Setter;
import net.unethicalite.client.Static;

@Getter
@Setter
public class Widget
{
	private int id;
	private boolean hidden;
	private int itemId = -1;
	private int itemQuantity;
	private Widget[] children;
	private String[] actions;

	public Widget()
	{
	}

	public Widget(int id, String... actions)
	{
		this.id = id;
		this.actions = actions;
	}

	public void interact(String... actions)
	{
		// Only logged here; the real client sends it to the game.
		Static.getClient().record("widget", this, actions);
	}

	@Override
	public String toString()
	{
		return "Widget(" + (id >>> 16) + ":" + (id & 0xFFFF) + ")";
	}
}
