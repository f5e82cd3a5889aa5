package rennovel.tasks;

import java.util.List;

import net.runelite.api.Point;

// The butterfly path around Akkha in the room's centre (region-local tiles walked in a loop: down the west wing,
// across, down the east wing, back across) and the tiles of it to attack from
public enum PathData
{
	BUTTERFLY(
		List.of(new Point(30, 34), new Point(29, 32), new Point(30, 30), new Point(34, 34), new Point(35, 32), new Point(34, 30)),
		List.of(new Point(30, 34), new Point(34, 34)));

	private final List<Point> tiles;
	private final List<Point> interactTiles;

	PathData(List<Point> tiles, List<Point> interactTiles)
	{
		this.tiles = tiles;
		this.interactTiles = interactTiles;
	}

	public List<Point> getTiles()
	{
		return tiles;
	}

	public List<Point> getInteractTiles()
	{
		return interactTiles;
	}
}
