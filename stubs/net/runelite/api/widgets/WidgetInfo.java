// Stand-in for the game client's WidgetInfo: named widgets (prayer book, combat options) with their packed id.
package net.runelite.api.widgets;

public enum WidgetInfo
{
	/**
	 * Only prayer and combat-tab entries exist in this stub, while RuneLite's enum names many more
	 * interface widgets.
	 */
	PRAYER_THICK_SKIN(541, 9),
	PRAYER_BURST_OF_STRENGTH(541, 10),
	PRAYER_CLARITY_OF_THOUGHT(541, 11),
	PRAYER_SHARP_EYE(541, 27),
	PRAYER_MYSTIC_WILL(541, 28),
	PRAYER_ROCK_SKIN(541, 12),
	PRAYER_SUPERHUMAN_STRENGTH(541, 13),
	PRAYER_IMPROVED_REFLEXES(541, 14),
	PRAYER_RAPID_RESTORE(541, 15),
	PRAYER_RAPID_HEAL(541, 16),
	PRAYER_PROTECT_ITEM(541, 17),
	PRAYER_HAWK_EYE(541, 29),
	PRAYER_MYSTIC_LORE(541, 30),
	PRAYER_STEEL_SKIN(541, 18),
	PRAYER_ULTIMATE_STRENGTH(541, 19),
	PRAYER_INCREDIBLE_REFLEXES(541, 20),
	PRAYER_PROTECT_FROM_MAGIC(541, 21),
	PRAYER_PROTECT_FROM_MISSILES(541, 22),
	PRAYER_PROTECT_FROM_MELEE(541, 23),
	PRAYER_EAGLE_EYE(541, 31),
	PRAYER_MYSTIC_MIGHT(541, 32),
	PRAYER_RETRIBUTION(541, 24),
	PRAYER_REDEMPTION(541, 25),
	PRAYER_SMITE(541, 26),
	PRAYER_PRESERVE(541, 33),
	PRAYER_CHIVALRY(541, 34),
	PRAYER_PIETY(541, 35),
	PRAYER_RIGOUR(541, 36),
	PRAYER_AUGURY(541, 37),

	COMBAT_STYLE_ONE(593, 4),
	COMBAT_STYLE_TWO(593, 8),
	COMBAT_STYLE_THREE(593, 12),
	COMBAT_STYLE_FOUR(593, 16),
	COMBAT_SPELLS(593, 20),
	COMBAT_DEFENSIVE_SPELL_BOX(593, 21),
	COMBAT_SPELL_BOX(593, 26),
	COMBAT_AUTO_RETALIATE(593, 30);

	private final int groupId;
	private final int childId;

	WidgetInfo(int groupId, int childId)
	{
		this.groupId = groupId;
		this.childId = childId;
	}

	public int getGroupId()
	{
		return groupId;
	}

	public int getChildId()
	{
		return childId;
	}

	// group << 16 | child, the key Client.getWidget(int) uses
	public int getId()
	{
		return groupId << 16 | childId;
	}

	public int getPackedId()
	{
		return getId();
	}
}
