// Stand-in for the game client's panel component: the list of lines and titles a panel overlay shows.
package net.runelite.client.ui.overlay.components;

import java.util.ArrayList;
import java.util.List;

public class PanelComponent
{
	private final List<LayoutableRenderableEntity> children = new ArrayList<>();

	public List<LayoutableRenderableEntity> getChildren()
	{
		return children;
	}
}
