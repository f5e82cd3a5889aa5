package rennovel.tasks;

import net.unethicalite.api.game.Vars;

public final class VarbitReader
{
	private VarbitReader()
	{
	}

	public static boolean isSet(int varbit)
	{
		return Vars.getBit(varbit) != 0;
	}
}
