/*
 * Outlines in blue the convex hull of every NPC that the injected NpcTracker currently lists.
 * render hands the graphics to renderHulls, which walks the tracker's NPC collection on each frame
 * and skips any NPC whose hull is null. The constructor places the overlay at high priority and
 * dynamic position, beneath interface widgets.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Iterator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class NpcHullOverlay extends ToaOverlayBase
{
    private final Client client;
    private final NpcTracker tracker;
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private void renderHulls(final Graphics2D graphics2D) {
        final Iterator<NPC> iterator = this.tracker.getNpcs().iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            // The hull can be null, and such NPCs are skipped rather than drawn.
            final Shape convexHull = iterator.next().getConvexHull();
            if (isNull(convexHull)) {
                continue;
            }
            OverlayUtil.renderPolygon(graphics2D, convexHull, Color.BLUE, new BasicStroke(1.0f));
        }
    }
    
    public Dimension render(final Graphics2D graphics2D) {
        this.renderHulls(graphics2D);
        return null;
    }
    
    @Inject
    protected NpcHullOverlay(final TOAConfig toaConfig, final Client client, final NpcTracker tracker) {
        super(toaConfig);
        this.client = client;
        this.tracker = tracker;
        // DYNAMIC position ties drawing to scene coordinates instead of a fixed box, and the
        // UNDER_WIDGETS layer lets interface widgets paint over the outlines.
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }
}
