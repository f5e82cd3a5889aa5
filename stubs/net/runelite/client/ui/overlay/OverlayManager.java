// Stand-in for the game client's overlay manager: keeps the added overlays and draws them all onto a picture.
package net.runelite.client.ui.overlay;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;

@Singleton
public class OverlayManager
{
	private final List<Overlay> overlays = new CopyOnWriteArrayList<>();

	public boolean add(Overlay overlay)
	{
		if (overlays.contains(overlay))
		{
			return false;
		}
		return overlays.add(overlay);
	}

	public boolean remove(Overlay overlay)
	{
		return overlays.remove(overlay);
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public void renderAll(Graphics2D graphics)
	{
		for (Overlay overlay : overlays)
		{
			final Graphics2D g = (Graphics2D) graphics.create();
			try
			{
				overlay.render(g);
			}
			catch (RuntimeException e)
			{
				// like the client: a failing overlay is logged and the others are still drawn
				System.err.println("Error rendering overlay " + overlay.getClass().getName());
				e.printStackTrace();
			}
			finally
			{
				g.dispose();
			}
		}
	}
}
