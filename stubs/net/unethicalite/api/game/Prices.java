// Stand-in for the game client: item prices as the stand-in world holds them.
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public final class Prices
{
	private Prices()
	{
	}

	public static int getItemPrice(int id)
	{
		return Static.getClient().getPrices().getOrDefault(id, 0);
	}
}
