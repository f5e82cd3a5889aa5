// Stand-in for the game client: the inventory query API, reading the stand-in world's 28-slot inventory.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public final class Inventory
{
	private static final int SIZE = 28;

	private Inventory()
	{
	}

	public static List<Item> getAll(Predicate<Item> filter)
	{
		return Static.getClient().getInventory().stream().filter(filter).collect(Collectors.toList());
	}

	public static Item getFirst(Predicate<Item> filter)
	{
		return getAll(filter).stream().findFirst().orElse(null);
	}

	public static Item getFirst(String... names)
	{
		return getFirst(byName(names));
	}

	public static Item getFirst(int... ids)
	{
		return getFirst(byId(ids));
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getFirst(filter) != null;
	}

	public static boolean contains(int... ids)
	{
		return contains(byId(ids));
	}

	public static int getCount(int... ids)
	{
		return getAll(byId(ids)).size();
	}

	public static int getFreeSlots()
	{
		return Math.max(0, SIZE - Static.getClient().getInventory().size());
	}

	public static boolean isFull()
	{
		return getFreeSlots() == 0;
	}

	private static Predicate<Item> byName(String... names)
	{
		return item -> Arrays.stream(names).anyMatch(name -> Objects.equals(name, item.getName()));
	}

	private static Predicate<Item> byId(int... ids)
	{
		return item -> Arrays.stream(ids).anyMatch(id -> id == item.getId());
	}
}
