// Stand-in for the game client's Item: an item in the inventory, equipment or another container.
package net.runelite.api;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;
import lombok.Getter;
import lombok.Setter;
import net.unethicalite.client.Static;

@Getter
@Setter
public class Item
{
	private int id;
	private String name;
	private String[] actions = new String[0];
	private boolean tradable;
	private int quantity = 1;
	private int slot;

	public Item()
	{
	}

	public Item(int id, String name, String... actions)
	{
		this.id = id;
		this.name = name;
		this.actions = actions == null ? new String[0] : actions;
	}

	public boolean hasAction(String... names)
	{
		return hasAnyAction(actions, names);
	}

	// Whether any of the names is one of the actions (a null name matches a null action)
	static boolean hasAnyAction(String[] actions, String[] names)
	{
		if (actions == null || names == null)
		{
			return false;
		}
		for (String name : names)
		{
			if (Arrays.stream(actions).anyMatch(a -> Objects.equals(a, name)))
			{
				return true;
			}
		}
		return false;
	}

	// Tests the item's non-null actions
	public boolean hasAction(Predicate<String> filter)
	{
		return actions != null && Arrays.stream(actions).filter(Objects::nonNull).anyMatch(filter);
	}

	public void interact(String... actions)
	{
		Static.getClient().record("interact", this, actions);
	}

	public void useOn(Item other)
	{
		Static.getClient().record("useOn", this, other.getName());
	}

	@Override
	public String toString()
	{
		return "Item(" + id + ", " + name + ", x" + quantity + ")";
	}
}
