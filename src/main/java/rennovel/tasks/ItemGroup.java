package rennovel.tasks;

import java.util.Arrays;
import java.util.List;

public enum ItemGroup
{
	NECTAR(27315, 27317, 27319, 27321),
	SILK_DRESSING(27323, 27325),
	TEARS_OF_ELIDINIS(27327, 27329, 27331, 27333),
	LIQUID_ADRENALINE(27339, 27341),
	SMELLING_SALTS(27343, 27345),
	AMBROSIA(27347, 27349);

	private final List<Integer> itemIds;

	ItemGroup(Integer... itemIds)
	{
		this.itemIds = Arrays.asList(itemIds);
	}

	public List<Integer> getItemIds()
	{
		return itemIds;
	}

	public boolean contains(int itemId)
	{
		return itemIds.contains(itemId);
	}

	public static ItemGroup fromItemId(int itemId)
	{
		for (ItemGroup group : values())
		{
			if (group.contains(itemId))
			{
				return group;
			}
		}
		return null;
	}
}
