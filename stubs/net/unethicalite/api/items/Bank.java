// Stand-in for the game client: whether the stand-in world's bank is open.
package net.unethicalite.api.items;

import net.unethicalite.client.Static;

public final class Bank
{
	private Bank()
	{
	}

	public static boolean isOpen()
	{
		return Static.getClient().isBankOpen();
	}
}
