// Stand-in for the game client's line component: one panel line with a left and a right text (a missing text draws as empty).
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import lombok.Builder;

@Builder
public class LineComponent implements LayoutableRenderableEntity
{
	private static final int GAP = 8;

	private final String left;
	private final String right;

	@Override
	public Dimension render(Graphics2D graphics)
	{
		final String l = left == null ? "" : left;
		final String r = right == null ? "" : right;
		final FontMetrics metrics = graphics.getFontMetrics();
		final int leftWidth = metrics.stringWidth(l);
		graphics.setColor(Color.WHITE);
		graphics.drawString(l, 0, metrics.getAscent());
		// The right text starts 8 px after the left one here, while the client's line component
		// right-aligns it to the panel width.
		graphics.drawString(r, leftWidth + GAP, metrics.getAscent());
		return new Dimension(leftWidth + GAP + metrics.stringWidth(r), metrics.getHeight());
	}
}
