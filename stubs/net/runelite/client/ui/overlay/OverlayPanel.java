// Stand-in for the game client's panel overlay: draws the lines and titles added to its panel, one under another, then empties the panel.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import net.runelite.client.ui.overlay.components.LayoutableRenderableEntity;
import net.runelite.client.ui.overlay.components.PanelComponent;

public abstract class OverlayPanel extends Overlay
{
	private static final int BORDER = 4;
	private static final int GAP = 1;
	private static final Color BACKGROUND = new Color(70, 61, 50, 156);

	protected final PanelComponent panelComponent = new PanelComponent();

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// measure on a scratch copy first so the background can go under the text
		final List<Dimension> sizes = new ArrayList<>();
		final Graphics2D scratch = (Graphics2D) graphics.create();
		scratch.setClip(0, 0, 0, 0);
		int width = 0;
		int height = 0;
		for (LayoutableRenderableEntity child : panelComponent.getChildren())
		{
			final Dimension size = child.render(scratch);
			sizes.add(size);
			width = Math.max(width, size.width);
			height += size.height + GAP;
		}
		scratch.dispose();
		// The width fits the widest line here, while the client's panel uses a set preferred
		// width.
		final Dimension total = new Dimension(width + 2 * BORDER, Math.max(0, height - GAP) + 2 * BORDER);
		graphics.setColor(BACKGROUND);
		graphics.fillRect(0, 0, total.width, total.height);
		int y = BORDER;
		for (int i = 0; i < sizes.size(); i++)
		{
			final Graphics2D line = (Graphics2D) graphics.create();
			line.translate(BORDER, y);
			panelComponent.getChildren().get(i).render(line);
			line.dispose();
			y += sizes.get(i).height + GAP;
		}
		// as in the client, the panel is refilled by the overlay on every frame
		panelComponent.getChildren().clear();
		return total;
	}
}
