// Stand-in for the game client: the four spellbooks.
package net.unethicalite.api.magic;

public enum SpellBook
{
	STANDARD,
	ANCIENT,
	LUNAR,
	ARCEUUS
}
