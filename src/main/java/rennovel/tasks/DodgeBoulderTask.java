package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ba-ba boulder", priority = 101)
public class DodgeBoulderTask extends ToaBaseTask {
    @Inject
    protected DodgeBoulderTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean execute() {
        if (Players.getLocal().isMoving()) {
            return false;
        }
        if (isStunned()) {
            return false;
        }

        Set<WorldPoint> boulderPoints = getHazardTilesByFrame(8);
        if (boulderPoints.isEmpty()) {
            return false;
        }

        // Only act when standing on a boulder tile
        WorldPoint point = Players.getLocal().getWorldLocation();
        if (!boulderPoints.contains(point)) {
            return false;
        }

        if (Players.getLocal().isMoving()) {
            return false;
        }

        // Step one tile north if that tile is walkable
        WorldPoint safe = Stream.of(point.dy(1))
            .filter(Reachable::isWalkable)
            .findFirst()
            .orElse(null);
        if (safe == null) {
            return false;
        }

        Movement.setDestination(safe);
        return true;
    }
}
