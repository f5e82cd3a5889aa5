// Stand-in for the game client: walking and running, recorded on the stand-in world's action log (the player is never moved).
package net.unethicalite.api.movement;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class Movement
{
	private Movement()
	{
	}

	public static WorldPoint getDestination()
	{
		return Static.getClient().getDestination();
	}

	public static boolean isRunEnabled()
	{
		return Static.getClient().isRunEnabled();
	}

	public static void setDestination(WorldPoint destination)
	{
		Client client = Static.getClient();
		client.setDestination(destination);
		client.record("walk", destination);
	}

	public static boolean walkTo(WorldPoint destination)
	{
		setDestination(destination);
		return true;
	}

	public static void toggleRun()
	{
		Client client = Static.getClient();
		client.setRunEnabled(!client.isRunEnabled());
		client.record("toggleRun", null);
	}
}
