// Stand-in for the game client's bank loadout: a saved set of supplies, here only whether a trip to the bank is needed.
package net.runelite.client.plugins.squire.bankloadouts;

public class BankLoadout
{
	private boolean needsToBank;

	public BankLoadout()
	{
	}

	public BankLoadout(boolean needsToBank)
	{
		this.needsToBank = needsToBank;
	}

	public boolean needsToBank()
	{
		return needsToBank;
	}

	public void setNeedsToBank(boolean needsToBank)
	{
		this.needsToBank = needsToBank;
	}
}
