package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;

import java.util.Comparator;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

// Base of the tasks outside the rooms: lobby, supplies and potions
public abstract class RennoVelTask extends Task
{
	private static final int[] WARDEN_REGIONS = {15184, 15696};

	protected final Client client;

	@Inject
	private RegionLocator regionLocator;

	protected RennoVelTask(Client client)
	{
		this.client = client;
	}

	public boolean isInMapRegion(int regionId)
	{
		return regionLocator.isInMapRegion(regionId);
	}

	// Inside the raid, whose rooms are instanced
	public boolean isInRaidRegion()
	{
		return client.isInInstancedRegion();
	}

	// In either of the Wardens' two regions
	public boolean isInWardenRegion()
	{
		return isInMapRegion(WARDEN_REGIONS[0]) || isInMapRegion(WARDEN_REGIONS[1]);
	}

	// The id of the NPC whose health bar the HUD shows, <= 0 if none
	public int getBossId()
	{
		return Vars.getVarp(BaseTask.BOSS_ID_VARP);
	}

	// The health the HUD shows for that NPC
	public int getBossHealth()
	{
		return Vars.getBit(BaseTask.BOSS_HEALTH_VARBIT);
	}

	// Prayer is kept up while a boss's health bar shows
	public boolean shouldMaintainPrayer()
	{
		return getBossId() > 0;
	}

	public void dropCheapestItem()
	{
		freeInventorySpace(item -> true);
	}

	// Drops the cheapest inventory item the filter accepts
	protected static void freeInventorySpace(Predicate<Item> filter)
	{
		Inventory.getAll(filter).stream()
			.min(Comparator.comparingInt(item -> Prices.getItemPrice(item.getId())))
			.ifPresent(item -> item.interact("Drop"));
	}
}
