package rennovel.tasks;

import net.runelite.api.Skill;

class SkillSwitchMap
{
	private static int[] constants;

	static final int[] skillOrdinal;

	// maps each Skill ordinal to its switch case index
	static
	{
		initConstants();
		skillOrdinal = new int[Skill.values().length];
		try
		{
			skillOrdinal[Skill.ATTACK.ordinal()] = constants[0];
		} catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			skillOrdinal[Skill.STRENGTH.ordinal()] = constants[1];
		} catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			skillOrdinal[Skill.DEFENCE.ordinal()] = constants[2];
		} catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			skillOrdinal[Skill.RANGED.ordinal()] = constants[3];
		} catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			skillOrdinal[Skill.MAGIC.ordinal()] = constants[4];
		} catch (NoSuchFieldError ignored)
		{
		}
	}

	private static void initConstants()
	{
		constants = new int[5];
		constants[0] = " ".length();
		constants[1] = "  ".length();
		constants[2] = "   ".length();
		constants[3] = (10 ^ 14);
		constants[4] = (233 ^ 143 ^ (0 ^ 99));
	}

}
