// Stand-in for the game client's NPC: a non-player creature with an id.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class NPC extends Actor
{
	private int id;

	public NPC()
	{
	}

	public NPC(int id, String name, WorldPoint worldLocation)
	{
		super(name, worldLocation);
		this.id = id;
	}

	@Override
	public String toString()
	{
		return "NPC(" + id + ", " + getName() + ", " + getWorldLocation() + ")";
	}
}
