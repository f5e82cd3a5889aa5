// Stand-in for the game client: combat state (health, special attack, attack style) read from the stand-in world.
package net.unethicalite.api.game;

import net.runelite.api.Client;
import net.runelite.api.Skill;
import net.unethicalite.client.Static;

public final class Combat
{
	private Combat()
	{
	}

	public static AttackStyle getAttackStyle()
	{
		return Static.getClient().getAttackStyle();
	}

	public static int getCurrentHealth()
	{
		return Static.getClient().getBoostedSkillLevel(Skill.HITPOINTS);
	}

	public static int getMissingHealth()
	{
		Client client = Static.getClient();
		return client.getRealSkillLevel(Skill.HITPOINTS) - client.getBoostedSkillLevel(Skill.HITPOINTS);
	}

	public static int getSpecEnergy()
	{
		return Static.getClient().getSpecEnergy();
	}

	public static boolean isSpecEnabled()
	{
		return Static.getClient().isSpecEnabled();
	}

	/**
	 * Flips the flag at once; the real client clicks the special attack orb and the game sets it.
	 */
	public static void toggleSpec()
	{
		Client client = Static.getClient();
		client.setSpecEnabled(!client.isSpecEnabled());
		client.record("toggleSpec", null);
	}
}
