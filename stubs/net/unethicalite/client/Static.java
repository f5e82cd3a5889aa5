// Stand-in for the game client's Static: global access to the one client (world) and its item manager.
package net.unethicalite.client;

import net.runelite.api.Client;

public final class Static
{
	private static Client client = new Client();
	private static final ItemManager ITEM_MANAGER = new ItemManager();

	private Static()
	{
	}

	public static Client getClient()
	{
		return client;
	}

	public static void setClient(Client client)
	{
		Static.client = client;
	}

	public static ItemManager getItemManager()
	{
		return ITEM_MANAGER;
	}
}
