package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Tumeken P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class TumekenP3Prayers extends PrayerFlickTask
{
	
	/**
	 * Stays null until a matching projectile or helper spawn. Nothing here clears it, so the last
	 * choice persists.
	 */
	private Prayer pendingPrayer = null;

	@Override
	public boolean isFlickEnabled()
	{
		// Flicking is on only while the same region match that isFinished checks holds.
		return this.isFinished();
	}

	@Override
	public boolean isFinished()
	{
		return this.plugin.matchesAny(new int[] {
			11762,
			11764
		});
	}

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned projectileSpawned)
	{
		// The magic id is tested first, so it wins even if RANGED_PROJECTILE_IDS also holds it.
		if (projectileSpawned.getProjectile().getId() == PROJECTILE_ID)
		{
			this.pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
		}
		else if ((NpcPointCache.RANGED_PROJECTILE_IDS.contains(projectileSpawned.getProjectile().getId())))
		{
			this.pendingPrayer = Prayer.PROTECT_FROM_MISSILES;
		}
	}

	@Override
	public int getTargetRegion()
	{
		return REGION_ID;
	}

	@Override
	public List<Prayer> getPrayers()
	{
		if (this.pendingPrayer == null)
		{
			return List.of(this.getAttackStylePrayer());
		}
		else
		{
			return List.of(this.getAttackStylePrayer(), this.pendingPrayer);
		}
	}

	@Override
	public FlickMode getFlickMode()
	{
		return FlickMode.FLICK;
	}

	@Inject
	public TumekenP3Prayers(final SquireRennoVel plugin, final TOAConfig config)
	{
		super(plugin, config);
	}

	// graphic of the helper NPC that calls for the magic prayer
	private static final int HELPER_GFX = 2186;

	@Subscribe
	public void onNpcSpawned(NpcSpawned event)
	{
		final NPC npc = event.getNpc();
		if (npc.getId() != NPC_ID_HELPER)
		{
			return;
		}
		// Only graphic 2186 selects magic. Any other graphic on the helper, including none,
		// selects missiles.
		pendingPrayer = npc.getGraphic() == HELPER_GFX ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES;
	}

	/** The ID of the prayer-relevant projectile. */
	private static final int PROJECTILE_ID = 2181;

	/** The ID of the prayer-relevant NPC. */
	private static final int NPC_ID_HELPER = 11744;

	private static final int REGION_ID = 15696;

}
