// Stand-in for the game client's Tile: one scene tile with the objects on it.
package net.runelite.api;

import java.util.ArrayList;
import java.util.List;

public class Tile
{
	private final List<GameObject> gameObjects = new ArrayList<>();
	private GroundObject groundObject;

	public GameObject[] getGameObjects()
	{
		// This array has no null slots here, unlike RuneLite's fixed-size array with null gaps.
		return gameObjects.toArray(new GameObject[0]);
	}

	public GroundObject getGroundObject()
	{
		return groundObject;
	}

	public void addGameObject(GameObject object)
	{
		gameObjects.add(object);
	}

	public void setGroundObject(GroundObject groundObject)
	{
		this.groundObject = groundObject;
	}
}
