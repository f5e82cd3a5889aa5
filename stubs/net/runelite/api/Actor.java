// Stand-in for the game client's Actor: a creature on the map (NPC or player) as the bot sees it.
package net.runelite.api;

import java.awt.Polygon;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@Setter
public abstract class Actor implements Locatable
{
	private String name;
	private int animation = -1;
	private int animationFrame;
	private int poseAnimation = -1;
	private int graphic = -1;
	private Set<Integer> spotAnims = new HashSet<>();
	private Actor interacting;
	private WorldPoint worldLocation;
	private int size = 1;
	private int healthRatio = -1;
	private int healthScale = -1;
	private boolean dead;
	private int orientation;
	private boolean moving;
	private String[] actions = new String[0];

	protected Actor()
	{
	}

	protected Actor(String name, WorldPoint worldLocation)
	{
		this.name = name;
		this.worldLocation = worldLocation;
	}

	public boolean hasSpotAnim(int id)
	{
		return spotAnims.contains(id);
	}

	public boolean isAnimating()
	{
		return animation != -1;
	}

	public WorldArea getWorldArea()
	{
		return new WorldArea(worldLocation, size, size);
	}

	public boolean hasAction(String... names)
	{
		return Item.hasAnyAction(actions, names);
	}

	public void interact(String... actions)
	{
		// Only logs the call here, where the real client would send a menu action.
		Static.getClient().record("interact", this, actions);
	}

	// The canvas square of the tiles the actor covers (south-west tile at its location)
	public Shape getConvexHull()
	{
		Client client = Static.getClient();
		Polygon southWest = Perspective.getCanvasTilePoly(client, LocalPoint.fromWorld(client, worldLocation));
		if (southWest == null)
		{
			return null;
		}
		int left = southWest.xpoints[0];
		int bottom = southWest.ypoints[0];
		// Unlike RuneLite's model hull, this is a flat square of size tiles rising from the
		// south-west tile's first corner.
		int side = size * Perspective.TILE_PIXELS;
		return new Polygon(new int[]{left, left + side, left + side, left}, new int[]{bottom, bottom, bottom - side, bottom - side}, 4);
	}
}
