package rennovel.tasks;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.client.Static;

// The elements of the memory puzzle in Akkha's room: the object each appears as, and the centre of the quadrant it
// marks (region-local)
public enum ElementType
{
	LIGHTNING(45869, new Point(26, 38)),
	FIRE(45870, new Point(38, 38)),
	ICE(45871, new Point(26, 26)),
	DARKNESS(45872, new Point(38, 26));

	private final int objectId;
	private final Point quadrant;

	ElementType(int objectId, Point quadrant)
	{
		this.objectId = objectId;
		this.quadrant = quadrant;
	}

	public static ElementType fromObjectId(int objectId)
	{
		for (ElementType type : values())
		{
			if (type.objectId == objectId)
			{
				return type;
			}
		}
		return null;
	}

	// The quadrant in the given region: the instance copy nearest the local player
	public WorldPoint toWorldPoint(int regionId)
	{
		return getWorldPoint(Static.getClient(), regionId);
	}

	// The quadrant in Akkha's room
	public WorldPoint getWorldPoint(Client client)
	{
		return getWorldPoint(client, AkkhaTask.regionId);
	}

	private WorldPoint getWorldPoint(Client client, int regionId)
	{
		WorldPoint world = new RegionPoint(quadrant.getX(), quadrant.getY(), client.getPlane(), regionId).toWorld();
		return WorldPoint.toLocalInstance(client, world).stream()
			.min(Comparator.comparingInt(copy -> copy.distanceTo(client.getLocalPlayer())))
			.orElse(null);
	}
}
