/*
 * Draws a marker on each tile held in the injected GraphicsTracker. render delegates to
 * renderFrames, which walks the tracker's spawn-tick keys, projects each world point to a canvas
 * tile polygon and looks up the GraphicsObject stored for the same point. The object's current
 * animation frame is printed in white over the tile, and frameColor chooses a translucent fill and
 * outline from that frame. Points outside the loaded scene or off the canvas are skipped, as is
 * any object whose frame equals 13. All thresholds and colour parts come from the CONSTANTS table
 * built once in the static initializer.
 */
package rennovel.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.rennovel.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Iterator;

import net.runelite.api.GraphicsObject;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class GraphicsObjectOverlay extends ToaOverlayBase
{
    private final GraphicsTracker tracker;
    /**
     * Filled once by initConstants from the static block, before any instance exists: index 0 is
     * the frame that hides a marker, 2, 4 and 7 are frame thresholds, 1, 5, 8 and 9 are colour
     * components, and 6 is the alpha.
     */
    private static int[] CONSTANTS;
    
    static {
        initConstants();
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    @Inject
    protected GraphicsObjectOverlay(final TOAConfig toaConfig, final GraphicsTracker tracker) {
        super(toaConfig);
        this.tracker = tracker;
    }
    
    // Frame thresholds and colour components
    private static void initConstants() {
        (GraphicsObjectOverlay.CONSTANTS = new int[10])[0] = 13;
        GraphicsObjectOverlay.CONSTANTS[1] = 0;
        GraphicsObjectOverlay.CONSTANTS[2] = 12;
        GraphicsObjectOverlay.CONSTANTS[3] = -" ".length();
        GraphicsObjectOverlay.CONSTANTS[4] = 4;
        GraphicsObjectOverlay.CONSTANTS[5] = 255;
        GraphicsObjectOverlay.CONSTANTS[6] = 25;
        GraphicsObjectOverlay.CONSTANTS[7] = 8;
        GraphicsObjectOverlay.CONSTANTS[8] = 155;
        GraphicsObjectOverlay.CONSTANTS[9] = 55;
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    /**
     * Does all drawing through renderFrames and reports no size by returning null.
     */
    public Dimension render(final Graphics2D graphics2D) {
        this.renderFrames(graphics2D);
        return null;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    // Green below frame 4 or from frame 12 on, orange below frame 8, red otherwise
    private Color frameColor(final GraphicsObject graphicsObject) {
        // Worked example: frame 3 is below 4 and gives green (0, 255, 0); frame 6 gives (255, 155,
        // 55); frame 10 gives red (255, 0, 0); frame 12 or above is first replaced by -1 and so
        // also gives green. Every colour has alpha 25.
        int frame = graphicsObject.getFrame();
        if (isGreaterOrEqual(frame, GraphicsObjectOverlay.CONSTANTS[2])) {
            // Mapping to -1 makes any frame of 12 or more fall into the first branch below.
            frame = GraphicsObjectOverlay.CONSTANTS[3];
        }
        if (isLess(frame, GraphicsObjectOverlay.CONSTANTS[4])) {
            return new Color(GraphicsObjectOverlay.CONSTANTS[1], GraphicsObjectOverlay.CONSTANTS[5], GraphicsObjectOverlay.CONSTANTS[1], GraphicsObjectOverlay.CONSTANTS[6]);
        }
        if (isLess(frame, GraphicsObjectOverlay.CONSTANTS[7])) {
            return new Color(GraphicsObjectOverlay.CONSTANTS[5], GraphicsObjectOverlay.CONSTANTS[8], GraphicsObjectOverlay.CONSTANTS[9], GraphicsObjectOverlay.CONSTANTS[6]);
        }
        return new Color(GraphicsObjectOverlay.CONSTANTS[5], GraphicsObjectOverlay.CONSTANTS[1], GraphicsObjectOverlay.CONSTANTS[1], GraphicsObjectOverlay.CONSTANTS[6]);
    }
    
    private void renderFrames(final Graphics2D graphics2D) {
        // The spawn-tick map's keys decide which tiles get a marker; the matching GraphicsObject
        // is looked up in a second tracker map keyed by the same WorldPoint.
        final Iterator<WorldPoint> iterator = this.tracker.getSpawnTicks().keySet().iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final WorldPoint worldPoint = iterator.next();
            // The client field is inherited from ToaOverlayBase; fromWorld gives null for a point
            // outside the currently loaded scene, and such points are skipped.
            final LocalPoint fromWorld = LocalPoint.fromWorld(this.client, worldPoint);
            if (isNull(fromWorld)) {
                continue;
            }
            // The polygon is null when the tile cannot be projected onto the canvas.
            final Polygon canvasTilePoly = Perspective.getCanvasTilePoly(this.client, fromWorld);
            if (isNull(canvasTilePoly)) {
                continue;
            }
            final Integer spawnTick = this.tracker.getSpawnTicks().get(worldPoint);
            final GraphicsObject graphicsObject = this.tracker.getSpawnedGraphics().get(worldPoint);
            final Color frameColor = this.frameColor(graphicsObject);
            final int frame = graphicsObject.getFrame();
            // Frame 13 (CONSTANTS[0]) suppresses the marker entirely: neither the number nor the
            // tile is drawn.
            if (isEqual(frame, GraphicsObjectOverlay.CONSTANTS[0])) {
                continue;
            }
            final String text = String.valueOf(frame);
            // The text is anchored on the tile with a height offset of 0 (CONSTANTS[1]).
            final Point canvasTextLocation = Perspective.getCanvasTextLocation(this.client, graphics2D, fromWorld, text, GraphicsObjectOverlay.CONSTANTS[1]);
            OverlayUtil.renderTextLocation(graphics2D, canvasTextLocation, text, Color.WHITE);
            // The same translucent colour serves as both outline and fill, with a thin 0.25
            // stroke, drawn after the text.
            OverlayUtil.renderPolygon(graphics2D, canvasTilePoly, frameColor, frameColor, new BasicStroke(0.25f));
        }
    }
    
    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }
    
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
}
