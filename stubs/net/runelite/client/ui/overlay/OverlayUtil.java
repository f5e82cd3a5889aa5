// Stand-in for the game client's overlay drawing helpers: outlines and fills shapes, draws shadowed text.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import net.runelite.api.Point;

public final class OverlayUtil
{
	private static final Color DEFAULT_FILL = new Color(0, 0, 0, 50);

	private OverlayUtil()
	{
	}

	public static void renderPolygon(Graphics2D graphics, Shape poly, Color color, Color fillColor, Stroke borderStroke)
	{
		final Stroke original = graphics.getStroke();
		graphics.setColor(color);
		graphics.setStroke(borderStroke);
		graphics.draw(poly);
		graphics.setColor(fillColor);
		graphics.fill(poly);
		graphics.setStroke(original);
	}

	public static void renderPolygon(Graphics2D graphics, Shape poly, Color color, Stroke borderStroke)
	{
		renderPolygon(graphics, poly, color, DEFAULT_FILL, borderStroke);
	}

	public static void renderTextLocation(Graphics2D graphics, Point txtLoc, String text, Color color)
	{
		if (text == null || text.isEmpty())
		{
			return;
		}
		graphics.setColor(Color.BLACK);
		graphics.drawString(text, txtLoc.getX() + 1, txtLoc.getY() + 1);
		graphics.setColor(color);
		graphics.drawString(text, txtLoc.getX(), txtLoc.getY());
	}
}
