package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging Solidify Attack", priority = 30, blocking = true, register = true)
public class SolidifyDodgeTask extends BaseTask
{
    private static final int SOLIDIFY_PROJECTILE_ID = 2210;

    private WorldPoint targetedTile;

    @Inject private SafespotMoveTask safespotTask;

    @Inject
    protected SolidifyDodgeTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean execute()
    {
        if (Projectiles.getAll(SOLIDIFY_PROJECTILE_ID).isEmpty())
        {
            targetedTile = null;
            return false;
        }

        if (targetedTile != null)
        {
            final WorldPoint safeTileNorth = targetedTile.dy(1);
            if (!safeTileNorth.equals(Players.getLocal().getWorldLocation()))
            {
                Movement.setDestination(safeTileNorth);
                safespotTask.sleep(2);
                targetedTile = null;
                return true;
            }
        }

        return false;
    }

    @Override
    public void reset()
    {
        targetedTile = null;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return null;
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event)
    {
        if (event.getProjectile().getId() == SOLIDIFY_PROJECTILE_ID)
        {
            this.targetedTile = Players.getLocal().getWorldLocation();
        }
    }
}
