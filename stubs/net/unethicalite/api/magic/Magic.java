// Stand-in for the game client: the spellbook the stand-in world's player is on.
package net.unethicalite.api.magic;

import net.unethicalite.client.Static;

public final class Magic
{
	private Magic()
	{
	}

	public static SpellBook getCurrentSpellBook()
	{
		return Static.getClient().getSpellBook();
	}
}
