// Stand-in for the game client's Player: the local player or another player.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Player extends Actor
{
	public Player()
	{
	}

	public Player(String name, WorldPoint worldLocation)
	{
		super(name, worldLocation);
	}

	public LocalPoint getLocalLocation()
	{
		// The local point is derived from the world tile here, while RuneLite reads the actor's
		// own local position.
		return getWorldLocation() == null ? null : LocalPoint.fromWorld(Static.getClient(), getWorldLocation());
	}

	@Override
	public String toString()
	{
		return "Player(" + getName() + ", " + getWorldLocation() + ")";
	}
}
