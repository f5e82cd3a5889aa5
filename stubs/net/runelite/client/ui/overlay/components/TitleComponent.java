// Stand-in for the game client's title component: one coloured title line of a panel (a missing text draws as empty).
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import lombok.Builder;

@Builder
public class TitleComponent implements LayoutableRenderableEntity
{
	private final String text;
	@Builder.Default
	private final Color color = Color.WHITE;

	@Override
	public Dimension render(Graphics2D graphics)
	{
		final String t = text == null ? "" : text;
		final FontMetrics metrics = graphics.getFontMetrics();
		graphics.setColor(color);
		// This stub draws the title from x 0, while the client's title component centres it in the
		// panel.
		graphics.drawString(t, 0, metrics.getAscent());
		return new Dimension(metrics.stringWidth(t), metrics.getHeight());
	}
}
