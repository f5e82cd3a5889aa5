package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging electric skull", priority = 30, blocking = true, register = true)
public class ElectricSkullDodgeTask extends BaseTask
{
    private static final int SKULL_SPAWN_ID = 1447;
    private static final int SKULL_DESPAWN_ID = 2198;

    private WorldPoint skullTile;
    private int expiryTick;

    @Inject
    protected ElectricSkullDodgeTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean execute()
    {
        if (skullTile == null || client.getTickCount() > expiryTick)
        {
            skullTile = null;
            return false;
        }

        final int distance = skullTile.distanceTo(Players.getLocal().getWorldLocation());
        if (distance == 1 || distance > 4)
        {
            return true;
        }

        Delays.delay(35);
        WorldPoint target = findAdjacentEscapeTile();
        if (target == null)
        {
            target = findNearbyEscapeTile();
            if (target == null)
            {
                return false;
            }
        }

        Movement.setDestination(target);
        return true;
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event)
    {
        final WorldPoint location = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
        if (event.getGraphicsObject().getId() == SKULL_SPAWN_ID)
        {
            if (location.distanceTo(Players.getLocal()) > 4)
            {
                return;
            }

            skullTile = location;
            expiryTick = client.getTickCount() + 5;
        }
        else if (event.getGraphicsObject().getId() == SKULL_DESPAWN_ID && location.equals(skullTile))
        {
            skullTile = null;
        }
    }

    @Override
    public void reset()
    {
        super.reset();
        skullTile = null;
    }

    private WorldPoint findNearbyEscapeTile()
    {
        return Players.getLocal().getWorldLocation()
                .createWorldArea(3)
                .toWorldPointList()
                .stream()
                .filter(p ->
                {
                    if (p.distanceTo(skullTile) > 4)
                    {
                        return true;
                    }
                    return false;
                })
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(p -> p.distanceTo(Players.getLocal())))
                .orElse(null);
    }

    private WorldPoint findAdjacentEscapeTile()
    {
        WorldPoint[] possible = new WorldPoint[4];
        possible[0] = skullTile.dx(-1);
        possible[1] = skullTile.dx(1);
        possible[2] = skullTile.dy(-1);
        possible[3] = skullTile.dy(1);

        return Stream.of(possible)
                .filter(p -> !p.equals(skullTile))
                // skip tiles covered by the boss
                .filter(p -> !getBoss().getWorldArea().contains(p))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingDouble(p -> p.distanceToHypotenuse(Players.getLocal().getWorldLocation())))
                .orElse(null);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return null;
    }
}
