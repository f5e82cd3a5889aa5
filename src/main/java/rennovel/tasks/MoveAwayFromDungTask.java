package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving away from all dung", priority = 40, blocking = true, register = true)
public class MoveAwayFromDungTask extends KephriTask {
   private static final int dungAnimationId;
   private static final int dungSpotAnimId;
   private int lastAnimationTick;
   private int moveAttempts = constants[0];
   private static int[] constants;
   
   static {
      initConstants();
      dungAnimationId = constants[1];
      dungSpotAnimId = constants[2];
   }

   @Override
   protected boolean executeStep() {
      Player player = client.getLocalPlayer();
      if (isNull(player)) {
         return constants[0] != 0;
      } else {
         if (isEqual(this.getBoss().getAnimation(), dungAnimationId)) {
            this.lastAnimationTick = client.getTickCount();
         }

         if (isZero(player.hasSpotAnim(dungSpotAnimId) ? 1 : 0)) {
            this.moveAttempts = constants[0];
            return constants[0] != 0;
         } else {
            this.setSwarmActive(false);
            if (isGreater(client.getTickCount() - this.lastAnimationTick, constants[3])) {
               return constants[0] != 0;
            } else {
               WorldPoint goal = this.findNearestSpot();
               if (isNull(goal)) {
                  List<TileObject> all = this.getTileObjects();
                  goal = player.getWorldArea().offset(constants[4]).toWorldPointList().stream().filter((candidate) -> {
                     return isGreater(this.getBoss().getWorldLocation().distanceTo(candidate), constants[7]);
                  }).filter((px) -> {
                     return all.stream().noneMatch((obj) -> {
                        return ((GameObject)obj).getWorldLocation().toWorldArea().isInMeleeDistance(px);
                     });
                  }).filter(Reachable::isWalkable).max(Comparator.comparingInt(this::scoreSpot)).orElse(null);
               }

               if (isNull(goal)) {
                  return constants[0] != 0;
               } else {
                  Movement.setDestination(goal);
                  this.moveAttempts += constants[3];
                  return constants[3] != 0;
               }
            }
         }
      }
   }

   @Override
   public void reset() {
      this.moveAttempts = constants[0];
   }

   @Subscribe
   public void onGameObjectSpawned(GameObjectSpawned spawned) {
      if (isEqual(spawned.getGameObject().getId(), constants[6])) {
      }

   }

   // spot after the one the player stands on, otherwise after the closest one
   private WorldPoint findNearestSpot() {
      int lowest = Integer.MAX_VALUE;
      WorldPoint goal = null;
      Point goalSpot = null;

      for(Point p : this.spots) {
         WorldPoint wp = this.toWorldPoint(p);
         WorldPoint loc = Players.getLocal().getWorldLocation();
         if (isNonZero(loc.equals(wp) ? 1 : 0)) {
            int index = this.spots.indexOf(p) + constants[3];
            return this.toWorldPoint(this.spots.get(index % this.spots.size()));
         }

         if (isLessThan(loc.distanceTo(wp), lowest)) {
            lowest = loc.distanceTo(wp);
            goal = wp;
            goalSpot = p;
         }
      }

      if (isNull(goal)) {
         return null;
      } else {
         int index = this.spots.indexOf(goalSpot) + constants[3];
         return this.toWorldPoint(this.spots.get(index % this.spots.size()));
      }
   }

   // sum of distances to the two nearest dung objects beside the boss
   private int scoreSpot(WorldPoint spot) {
      NPC boss = this.getBoss();
      TileObject closest = TileObjects.getNearest(spot,
         (dung) -> isEqual(dung.getId(), constants[6]) && isNonZero(boss.getWorldArea().isInMeleeDistance(dung.getWorldLocation()) ? 1 : 0));
      if (isNull(closest)) {
         return constants[5];
      } else {
         TileObject secondClosest = TileObjects.getNearest(spot,
            (dung) -> isEqual(dung.getId(), constants[6])
                  && isNonZero(boss.getWorldArea().isInMeleeDistance(dung.getWorldLocation()) ? 1 : 0) && isNotSame(dung, closest));
         return isNull(secondClosest)
            ? spot.distanceTo(closest.getWorldLocation())
            : spot.distanceTo(closest.getWorldLocation()) + spot.distanceTo(secondClosest.getWorldLocation());
      }
   }

   private static boolean isNotSame(Object obj, Object obj2) {
      return obj != obj2;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isEqual(int val3, int val2) {
      return val3 == val2;
   }

   private static boolean isNonZero(int a) {
      return a != 0;
   }

   private static boolean isLessThan(int val3, int val2) {
      return val3 < val2;
   }

   private static boolean isGreater(int val3, int val2) {
      return val3 > val2;
   }

   private static boolean isNull(Object obj) {
      return obj == null;
   }

   @Inject
   protected MoveAwayFromDungTask(Client client, TaskContext context, TOAConfig config) {
      super(client, context, config, KephriAction.ATTACK);
   }

   private static void initConstants() {
      constants = new int[8];
      constants[0] = (205 + 147 - 298 + 159 ^ 125 + 91 - 87 + 19) & (0x71 ^ 0x43 ^ (0x19 ^ 0x6A) ^ -" ".length());
      constants[1] = ~0x10 & 0x257a;
      constants[2] = (0xba ^ 0x85) + (0xfe ^ 0x8f) - -(0xd7 ^ 0x92) + ((0x5e ^ 0x7) & ~(0x9b ^ 0xc2));
      constants[3] = " ".length();
      constants[4] = 21 + 1 - -148 + 1 ^ 64 + 39 - 81 + 139;
      constants[5] = -" ".length() & (~0 & 0x7fffffff);
      constants[6] = ~0xc0f & 0xbdcf;
      constants[7] = "   ".length();
   }
}
