/*
 * Highlights 3x3 tile areas around points taken from the injected SpawnTracker's pending queue.
 * render calls renderTileGrid, which walks the queue in its iteration order, resolves each element
 * to a WorldPoint, skips points already drawn in this frame, and gives each new point the next
 * colour from TILE_COLORS. Each tile of the area is projected to a canvas polygon and drawn with a
 * solid outline and a faint fill of the same colour. The static block must run initConstants
 * before building TILE_COLORS, since the array size and indices come from CONSTANTS.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.HashSet;
import java.util.Queue;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class TileHighlightOverlay extends Overlay
{
    /**
     * Five slots: index 0 green, 1 orange, 2 yellow, 3 red, 4 black; renderTileGrid picks the slot
     * equal to the number of distinct centres it has drawn so far.
     */
    private static final Color[] TILE_COLORS;
    private final Client client;
    private final TOAConfig config;
    private final SpawnTracker spawnTracker;
    private static int[] CONSTANTS;
    
    static {
        initConstants();
        // Sized 5 by CONSTANTS[5], so slot indices 0 to 4 are all valid.
        final Color[] colors = new Color[TileHighlightOverlay.CONSTANTS[5]];
        colors[TileHighlightOverlay.CONSTANTS[0]] = Color.GREEN;
        colors[TileHighlightOverlay.CONSTANTS[3]] = Color.ORANGE;
        colors[TileHighlightOverlay.CONSTANTS[1]] = Color.YELLOW;
        colors[TileHighlightOverlay.CONSTANTS[6]] = Color.RED;
        colors[TileHighlightOverlay.CONSTANTS[7]] = Color.BLACK;
        TILE_COLORS = colors;
    }
    
    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }
    
    // Small integers used as indices, offsets and the fill alpha
    private static void initConstants() {
        (TileHighlightOverlay.CONSTANTS = new int[8])[0] = 0;
        TileHighlightOverlay.CONSTANTS[1] = "  ".length();
        TileHighlightOverlay.CONSTANTS[2] = -" ".length();
        TileHighlightOverlay.CONSTANTS[3] = " ".length();
        TileHighlightOverlay.CONSTANTS[4] = 25;
        TileHighlightOverlay.CONSTANTS[5] = 5;
        TileHighlightOverlay.CONSTANTS[6] = "   ".length();
        TileHighlightOverlay.CONSTANTS[7] = 4;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    @Inject
    protected TileHighlightOverlay(final Client client, final SpawnTracker spawnTracker, final TOAConfig config) {
        this.client = client;
        this.spawnTracker = spawnTracker;
        this.config = config;
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }
    
    public Dimension render(final Graphics2D graphics2D) {
        this.renderTileGrid(graphics2D);
        return null;
    }
    
    // Outlines the 3x3 area around each of the first two distinct pending points
    private void renderTileGrid(final Graphics2D graphics2D) {
        final Queue<ElementType> pendingQueue = this.spawnTracker.getPendingQueue();
        // Counts the distinct centres drawn in this frame and doubles as the index into
        // TILE_COLORS; the cap of 2 (CONSTANTS[1]) means only the green and orange slots are
        // reached.
        int highlighted = CONSTANTS[0];
        // Rebuilt on each render, so duplicates are detected only within one frame; WorldPoint
        // equality decides what counts as the same centre.
        final HashSet<WorldPoint> seenCenters = new HashSet<WorldPoint>();
        // Example: a queue of A, A, B, C draws A in green, skips the second A without using a
        // colour, draws B in orange, then stops before reaching C.
        for (final ElementType elementType : pendingQueue) {
            if (isGreaterOrEqual(highlighted, CONSTANTS[1])) {
                break;
            }
            final WorldPoint center = elementType.getWorldPoint(this.client);
            if (isNonZero(seenCenters.contains(center) ? 1 : 0)) {
                continue;
            }
            final Color color = TileHighlightOverlay.TILE_COLORS[highlighted];
            seenCenters.add(center);
            ++highlighted;
            // Offsets run from -1 to 1 on both axes, giving nine tiles centred on the point.
            for (int i = CONSTANTS[2]; isLessOrEqual(i, CONSTANTS[3]); ++i) {
                for (int j = CONSTANTS[2]; isLessOrEqual(j, CONSTANTS[3]); ++j) {
                    final WorldPoint tile = center.dx(i).dy(j);
                    final LocalPoint fromWorld = LocalPoint.fromWorld(this.client, tile);
                    // Tiles outside the loaded scene have no LocalPoint and are left out, so an
                    // area at the edge of the scene can be partial.
                    if (isNull(fromWorld)) {
                        continue;
                    }
                    // tileCenter is taken for the centre point, not for the current tile, so when
                    // it is null every tile of that area is skipped.
                    final Point tileCenter = Perspective.tileCenter(this.client, center);
                    final Polygon canvasTilePoly = Perspective.getCanvasTilePoly(this.client, fromWorld);
                    if (!isNotNull(canvasTilePoly)) {
                        continue;
                    }
                    if (isNull(tileCenter)) {
                        continue;
                    }
                    // The outline uses the full colour; the fill reuses its RGB with alpha 25
                    // (CONSTANTS[4]).
                    OverlayUtil.renderPolygon(graphics2D, canvasTilePoly, color, new Color(color.getRed(), color.getGreen(), color.getBlue(), CONSTANTS[4]), new BasicStroke(1.0f));
                }
            }
        }
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }
}
