// Stand-in for the game client's World: one game world of the world list.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class World
{
	private int id;
	private int location;
	private int playerCount;
	private boolean members;
	private boolean normal = true;

	public World()
	{
	}

	public World(int id, int location, int playerCount, boolean members, boolean normal)
	{
		this.id = id;
		this.location = location;
		this.playerCount = playerCount;
		this.members = members;
		this.normal = normal;
	}

	@Override
	public String toString()
	{
		return "World(" + id + ")";
	}
}
