// Stand-in for the game client's Perspective: a flat top-down projection, one tile = 32x32 canvas pixels.
package net.runelite.api;

import java.awt.Graphics2D;
import java.awt.Polygon;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class Perspective
{
	public static final int TILE_PIXELS = 32;

	private Perspective()
	{
	}

	private static boolean inScene(int sceneX, int sceneY)
	{
		return sceneX >= 0 && sceneX < Scene.SIZE && sceneY >= 0 && sceneY < Scene.SIZE;
	}

	// The square of the tile holding the point; null off the scene
	public static Polygon getCanvasTilePoly(Client client, LocalPoint local)
	{
		if (local == null)
		{
			return null;
		}
		int sceneX = local.getX() >> 7;
		int sceneY = local.getY() >> 7;
		if (!inScene(sceneX, sceneY))
		{
			return null;
		}
		int left = sceneX * TILE_PIXELS;
		int top = (Scene.SIZE - 1 - sceneY) * TILE_PIXELS;
		return new Polygon(new int[]{left, left + TILE_PIXELS, left + TILE_PIXELS, left}, new int[]{top + TILE_PIXELS, top + TILE_PIXELS, top, top}, 4);
	}

	// The centre of the tile on the canvas; null off the scene
	public static Point tileCenter(Client client, WorldPoint world)
	{
		if (world == null)
		{
			return null;
		}
		int sceneX = world.getX() - client.getBaseX();
		int sceneY = world.getY() - client.getBaseY();
		if (!inScene(sceneX, sceneY))
		{
			return null;
		}
		return new Point(sceneX * TILE_PIXELS + TILE_PIXELS / 2, (Scene.SIZE - 1 - sceneY) * TILE_PIXELS + TILE_PIXELS / 2);
	}

	// Where to draw the text so it sits centred on the tile (a flat projection has no height: zOffset is unused)
	public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint local, String text, int zOffset)
	{
		if (local == null)
		{
			return null;
		}
		int sceneX = local.getX() >> 7;
		int sceneY = local.getY() >> 7;
		if (!inScene(sceneX, sceneY))
		{
			return null;
		}
		int width = graphics.getFontMetrics().stringWidth(text);
		int height = graphics.getFontMetrics().getAscent();
		int centerX = sceneX * TILE_PIXELS + TILE_PIXELS / 2;
		int centerY = (Scene.SIZE - 1 - sceneY) * TILE_PIXELS + TILE_PIXELS / 2;
		return new Point(centerX - width / 2, centerY + height / 2);
	}
}
