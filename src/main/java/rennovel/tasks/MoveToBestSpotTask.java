package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving to best spot", priority = 20)
public class MoveToBestSpotTask extends KephriTask {
   private static final RegionPoint spotNorth;
   private static final RegionPoint spotSouth;
   private static int[] constants;
   
   static {
      initConstants();
      spotNorth = new RegionPoint(constants[3], constants[4], constants[0], constants[5]);
      spotSouth = new RegionPoint(constants[3], constants[6], constants[0], constants[5]);
   }

   @Override
   protected boolean executeStep() {
      Players.getLocal();
      NPC boss = this.getBoss();
      if (isNull(boss)) {
         return constants[0] != 0;
      } else if (!isZero(this.isBlocked() ? 1 : 0) || isNonZero(this.isSwarmActive() ? 1 : 0)) {
         return constants[0] != 0;
      } else if (isZero(this.getGraphicsTiles().isEmpty() ? 1 : 0)) {
         return constants[0] != 0;
      } else {
         List<WorldPoint> blocked = this.getSwarmPoints();
         WorldPoint nextWave = this.findReachableTile();
         // walkable tile in melee range of the boss, closest to the next wave's path
         WorldPoint goal = boss.getWorldArea().offset(constants[1]).toWorldPointList().stream().filter((point) -> {
            return isZero(boss.getWorldArea().contains(point) ? 1 : 0);
         }).filter((point) -> {
            return boss.getWorldArea().isInMeleeDistance(point);
         }).filter(Reachable::isWalkable).filter((point) -> {
            return isZero(blocked.contains(point) ? 1 : 0);
         }).min(
               Comparator.comparingDouble((Object f) -> ((WorldPoint) f).distanceToPath(client, nextWave))
            .thenComparing((Object f) -> ((WorldPoint) f).distanceTo2DHypotenuse(nextWave))
         )
            .orElse(null);
         if (isNotNull(goal) && !isLessOrEqual(goal.distanceTo2D(Players.getLocal().getWorldLocation()), constants[2])) {
            Movement.setDestination(goal);
            return constants[1] != 0;
         } else {
            return constants[0] != 0;
         }
      }
   }

   private static void initConstants() {
      constants = new int[7];
      constants[0] = (0x9d ^ 0x84) & ~(0xa6 ^ 0xbf);
      constants[1] = " ".length();
      constants[2] = "  ".length();
      constants[3] = 0xa0 ^ 0x82;
      constants[4] = 116 + 6 - 53 + 60 ^ 81 + 0 - -36 + 45;
      constants[5] = ~0x82 & 0x37d6;
      constants[6] = 0x4f ^ 0x3d ^ (0xf8 ^ 0x97);
   }

   private static boolean isLessOrEqual(int val3, int val2) {
      return val3 <= val2;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNonZero(int a) {
      return a != 0;
   }

   private static boolean isNotNull(Object obj) {
      return obj != null;
   }

   @Inject
   protected MoveToBestSpotTask(Client client, TaskContext context, TOAConfig config) {
      super(client, context, config, KephriAction.ATTACK);
   }

   private static boolean isNull(Object obj) {
      return obj == null;
   }
}
