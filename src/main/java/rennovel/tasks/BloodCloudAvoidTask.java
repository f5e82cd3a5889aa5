package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Avoiding Blood Cloud", priority = 15, blocking = true)
public class BloodCloudAvoidTask extends PhaseEncounter {
    private static int[] ints;

    static {
        initInts();
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Inject
    protected BloodCloudAvoidTask(final Client client, final TaskContext ctx, final TOAConfig cfg) {
        super(client, ctx, cfg);
    }

    private static void initInts() {
        (BloodCloudAvoidTask.ints = new int[4])[0] = (0x29 ^ 0xB) & ~(0x1B ^ 0x39);
        BloodCloudAvoidTask.ints[1] = "  ".length();
        BloodCloudAvoidTask.ints[2] = "   ".length();
        BloodCloudAvoidTask.ints[3] = " ".length();
    }

    private static boolean greaterThan(final int n, final int n2) {
        return n > n2;
    }

    @Override
    public boolean isEncounterReady() {
        final NPC targetNpc = this.findTargetNpc();
        if (isNull(targetNpc)) {
            return BloodCloudAvoidTask.ints[0] != 0;
        }
        final Player local = Players.getLocal();
        // ints[1] is 2, so an NPC three or more tiles away leaves the task idle.
        if (greaterThan(targetNpc.distanceTo(local), BloodCloudAvoidTask.ints[1])) {
            return BloodCloudAvoidTask.ints[0] != 0;
        }
        // walkable tile nearby without a tile object, farthest from the NPC
        final WorldPoint farthestTile = local.getWorldArea().offset(BloodCloudAvoidTask.ints[2]).toWorldPointList().stream().filter(tile -> {
            int n;
            if (isZero(this.hasTileObjectAt(tile) ? 1 : 0)) {
                n = BloodCloudAvoidTask.ints[3];
                "".length();
                if (((0x5 ^ 0x8) & ~(0x1B ^ 0x16)) != 0x0) {
                    return "".length() != 0;
                }
            } else {
                n = BloodCloudAvoidTask.ints[0];
            }
            return (n & 1) != 0;
        }).filter(Reachable::isWalkable).max(Comparator.comparingDouble(tile -> tile.distanceTo2DHypotenuse(targetNpc.getWorldLocation()))).orElse(null);
        // When no free, walkable tile is in range, nothing moves and the result is false.
        if (isNull(farthestTile)) {
            return BloodCloudAvoidTask.ints[0] != 0;
        }
        Movement.setDestination(this.findReachablePoint(local.getWorldLocation(), farthestTile));
        return BloodCloudAvoidTask.ints[3] != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }
}
