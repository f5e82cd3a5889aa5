package rennovel.tasks;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.client.Static;

/**
 * The Het light puzzle's grid as the light puzzle reads it, in region-local tiles of Het's room: the beam's path
 * from the light source to Het's seal, and the orientation the mirror must have on each tile where the beam turns.
 */
public class PuzzleGrid
{
	private static final int REGION_ID = 14674;
	// the light source, each mirror, Het's seal
	private static final List<Point> CORNERS = List.of(new Point(20, 28), new Point(28, 28), new Point(28, 32), new Point(40, 32));
	private static final List<Integer> ORIENTATIONS = List.of(512, 1536);
	private static final PuzzleGrid GRID = new PuzzleGrid();

	private final List<Point> path = new ArrayList<>();
	private final Map<Point, Integer> targets = new LinkedHashMap<>();

	private PuzzleGrid()
	{
		for (int i = 1; i < CORNERS.size(); i++)
		{
			Point from = CORNERS.get(i - 1);
			Point to = CORNERS.get(i);
			Point tile = new Point(from);
			while (!tile.equals(to))
			{
				tile.translate(Integer.signum(to.x - from.x), Integer.signum(to.y - from.y));
				path.add(new Point(tile));
			}
			if (i < CORNERS.size() - 1)
			{
				targets.put(to, ORIENTATIONS.get(i - 1));
			}
		}
		// the seal's own tile is not part of the beam's walkable path
		path.remove(path.size() - 1);
	}

	// The grid of the loaded Het room, or null elsewhere
	public static PuzzleGrid getCurrent()
	{
		return Arrays.stream(Static.getClient().getMapRegions()).anyMatch(region -> region == REGION_ID) ? GRID : null;
	}

	// The tiles the beam crosses, where anything in its way must be cleared
	public Iterable<Point> getActivePoints()
	{
		return path;
	}

	public Map<Point, Integer> getTargets()
	{
		return targets;
	}

	// The beam's last tile before the seal: where to stand to strike it
	public Point findNextPoint()
	{
		return path.get(path.size() - 1);
	}

	public boolean isLit(WorldPoint point)
	{
		return path.stream().anyMatch(tile -> toWorld(tile).equals(point));
	}

	// The instance copy of the tile nearest the local player
	public WorldPoint toWorld(Point tile)
	{
		Client client = Static.getClient();
		WorldPoint world = new RegionPoint(tile.x, tile.y, client.getPlane(), REGION_ID).toWorld();
		return WorldPoint.toLocalInstance(client, world).stream()
			.min(Comparator.comparingInt(copy -> copy.distanceTo(client.getLocalPlayer())))
			.orElse(null);
	}

	@Override
	public String toString()
	{
		return "PuzzleGrid(targets=" + targets + ")";
	}
}
