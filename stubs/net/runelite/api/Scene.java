// Stand-in for the game client's Scene: the loaded 104x104 tiles of every plane.
package net.runelite.api;

public class Scene
{
	public static final int SIZE = 104;
	public static final int PLANES = 4;

	private final Tile[][][] tiles;

	public Scene()
	{
		tiles = new Tile[PLANES][SIZE][SIZE];
		for (int z = 0; z < PLANES; z++)
		{
			for (int x = 0; x < SIZE; x++)
			{
				for (int y = 0; y < SIZE; y++)
				{
					// Every slot holds a tile here, while RuneLite's scene can have null tiles.
					tiles[z][x][y] = new Tile();
				}
			}
		}
	}

	public Tile[][][] getTiles()
	{
		return tiles;
	}
}
