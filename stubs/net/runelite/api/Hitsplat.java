// Stand-in for the game client's Hitsplat: one damage splat, and whether the local player dealt it.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Hitsplat
{
	private int amount;
	private boolean mine;

	public Hitsplat()
	{
	}

	public Hitsplat(int amount, boolean mine)
	{
		this.amount = amount;
		this.mine = mine;
	}
}
