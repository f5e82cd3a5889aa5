// Stand-in for the game client: boosting potions and how much they raise a skill, from the stand-in world's levels.
package net.unethicalite.api.game;

import net.runelite.api.Skill;
import net.unethicalite.client.Static;

public enum BoostingPotion
{
	RANGING_POTION(Skill.RANGED, 4, 10);

	private final Skill skill;
	private final int flat;
	private final int percent;

	BoostingPotion(Skill skill, int flat, int percent)
	{
		this.skill = skill;
		this.flat = flat;
		this.percent = percent;
	}

	public int getBoostAmount(Skill target)
	{
		if (target != skill)
		{
			return 0;
		}
		return flat + Static.getClient().getRealSkillLevel(target) * percent / 100;
	}
}
