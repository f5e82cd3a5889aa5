package rennovel.tasks;

import net.runelite.api.Actor;
import net.runelite.api.Prayer;

final class BaboonAttack
{
	
	private final Actor actor;
	private final Prayer prayer;
	private static int[] constants;	
	
	static 
	{
		BaboonAttack.initConstants();
	}

	private static void initConstants() 
	{
		BaboonAttack.constants = new int[4];
        BaboonAttack.constants[0] = 104 ^ 83;
        BaboonAttack.constants[1] = 1;
        BaboonAttack.constants[2] = 43;
        BaboonAttack.constants[3] = 0;
	}
	
	private static boolean isWorseOrObj(final Object thisObj, final Object thatObj) 
	{
        return thisObj == thatObj;
    }
	
	private static boolean isWorseOrVar(final int thisVar, final int thatVar) 
	{
        return thisVar == thatVar;
    }
	
	private static boolean isHaveWithObj(final Object thisObj, final Object thatObj) 
	{
        return thisObj != thatObj;
    }
	
	@Override
	public boolean equals(final Object o)
	{
		if (BaboonAttack.isWorseOrObj(o, this))
		{
			return BaboonAttack.constants[1] != 0;
		}
		if (BaboonAttack.isWorseOrVar(o instanceof BaboonAttack ? 1 : 0, BaboonAttack.constants[3]))
		{
			return BaboonAttack.constants[3] != 0;
		}
		final BaboonAttack that = (BaboonAttack)o;
		final Actor thisActor = this.getActor();
		final Actor thatActor = that.getActor();
		if (BaboonAttack.isWorseOrObj((Object)thisActor, null))
		{
			if (BaboonAttack.isHaveWithObj((Object)thatActor, null))
			{
				return BaboonAttack.constants[3] != 0;
			}
		}
		else if (BaboonAttack.isWorseOrVar(thisActor.equals(thatActor) ? 1 : 0, BaboonAttack.constants[3]))
		{
			return BaboonAttack.constants[3] != 0;
		}
		final Prayer thisPrayer = this.getPrayer();
		final Prayer thatPrayer = that.getPrayer();
		if (BaboonAttack.isWorseOrObj((Object)thisPrayer, null))
		{
			if (BaboonAttack.isHaveWithObj((Object)thatPrayer, null))
			{
				return BaboonAttack.constants[3] != 0;
			}
		}
		else if (BaboonAttack.isWorseOrVar(thisPrayer.equals(thatPrayer) ? 1 : 0, BaboonAttack.constants[3]))
		{
			return BaboonAttack.constants[3] != 0;
		}
		return BaboonAttack.constants[1] != 0;
	}
	
	@Override
	public int hashCode()
	{
		final int PRIME = BaboonAttack.constants[0];
		int result = BaboonAttack.constants[1];
		final Actor $baboon = this.getActor();
		result = result * BaboonAttack.constants[0] + (BaboonAttack.isWorseOrObj((Object)$baboon, null) ? BaboonAttack.constants[2] : $baboon.hashCode());
		final Prayer $style = this.getPrayer();
		result = result * BaboonAttack.constants[0] + (BaboonAttack.isWorseOrObj((Object)$style, null) ? BaboonAttack.constants[2] : $style.hashCode());
		return result;
	}
	
	public BaboonAttack(final Actor baboon, final Prayer style) 
	{
        super();
        this.actor = baboon;
        this.prayer = style;
    }
	
	public Actor getActor() 
	{
        return this.actor;
    }
	
	public Prayer getPrayer() 
	{
        return this.prayer;
    }
	
	@Override
    public String toString() 
	{
        return "BabboonPrayerHandler.BaboonAttack(baboon=" + this.getActor() + ", style=" + this.getPrayer() + ")";
    }
}
