package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ufos", priority = 100)
public class DodgeUfoTask extends ObeliskTask
{
    @Inject
    protected DodgeUfoTask(final Client client, final TaskContext ctx, final TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean execute()
    {
        final WorldPoint player = Players.getLocal().getWorldLocation();

        if (TileObjects.getNearest((obj) ->
                obeliskIds.contains(obj.getId()) && ((GameObject) obj).getWorldArea().contains(player)) == null)
        {
            return false;
        }

        // Closest walkable tile within 5 tiles that is not covered by a ufo
        final WorldPoint safe = player.createWorldArea(5)
                .toWorldPointList().stream().filter((point) ->
                        TileObjects.getNearest((object) ->
                                obeliskIds.contains(object.getId()) && ((GameObject) object).getWorldArea().contains(point)) == null)
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt((point) -> point.distanceTo(player)))
                .orElse(null);
        if (safe == null)
        {
            return false;
        }
        Movement.setDestination(safe);
        return true;
    }
}
