// Stand-in for the game client: the ground item query API, reading the stand-in world's ground items.
package net.unethicalite.api.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.TileItem;
import net.unethicalite.client.Static;

public final class TileItems
{
	private TileItems()
	{
	}

	public static List<TileItem> getAll()
	{
		return new ArrayList<>(Static.getClient().getTileItems());
	}

	public static List<TileItem> getAll(Predicate<TileItem> filter)
	{
		return Static.getClient().getTileItems().stream().filter(filter).collect(Collectors.toList());
	}
}
