package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Point;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Solving light puzzle", register = true, priority = 5, blocking = true)
public class ScabarasLightPuzzleTask extends ScabarasTask {
    private int lightMask = -1;
    private Set<WorldPoint> targetTiles = Collections.emptySet();
    private boolean solutionUpToDate;

    @Inject
    protected ScabarasLightPuzzleTask(Client client, TaskContext ctx, TOAConfig config, TaskServices services) {
        super(client, ctx, config, services);
    }

    @Subscribe
    public void onObjectSpawned(GameObjectSpawned event) {
        if (event.getGameObject().getId() == switchObjectId) {
            solutionUpToDate = 0 != 0;
        }
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        if (isZero(solutionUpToDate ? 1 : 0) && isNonZero(isRoomActive() ? 1 : 0)) {
            updateSolution();
        }
    }

    private static final int[] toggleMasks;
    private static int[] constants;

    static {
        initConstants();
        switchObjectId = constants[3];
        groundObjectId = constants[5];
        Point[] points = new Point[ constants[8]];
        points[constants[2]] = new Point(constants[9], constants[10]);
        points[constants[1]] = new Point(constants[9], constants[11]);
        points[constants[7]] = new Point(constants[12], constants[10]);
        points[constants[6]] = new Point(constants[12], constants[11]);
        corners = points;
        int[] masks = new int[constants[4]];
        masks[constants[2]] = constants[13];
        masks[constants[1]] = constants[14];
        masks[constants[7]] = constants[15];
        masks[constants[6]] = constants[16];
        masks[constants[8]] = constants[17];
        masks[constants[18]] = constants[19];
        masks[constants[20]] = constants[21];
        masks[constants[22]] = constants[23];
        toggleMasks = masks;
    }

    private Point findCornerPoint(Tile[][] sceneTiles) {
        for (Point corner : corners) {
            GroundObject g = sceneTiles[corner.getX()][corner.getY()].getGroundObject();
            if (!nonNull(g)) continue;
            if (isEqual(g.getId(), groundObjectId)) {
                return corner;
            }
        }
        return null;
    }

    private void updateSolution() {
        Tile[][] sceneTiles = client.getScene().getTiles()[client.getPlane()];
        Point basePoint = findCornerPoint(sceneTiles);
        if (isNull(basePoint)) return;

        solutionUpToDate = 1 != 0;

        lightMask = computeLightMask(sceneTiles, basePoint);
        targetTiles = computeTargetTiles(basePoint);
    }

    private int computeLightMask(Tile[][] sceneTiles, Point basePoint) {
        int mask = constants[2];
        for (int i = constants[2]; isLessThan(i, constants[4]); i++) {
            // cells of a 3x3 grid two tiles apart, the centre cell skipped
            int cell = isGreaterThan(i, constants[6]) ? i + constants[1] : i;
            int col = cell % constants[6];
            int row = cell / constants[6];

            int x = basePoint.getX() + col * constants[7];
            int y = basePoint.getY() - row * constants[7];

            if (
                            isNonZero(
                            Arrays.stream(sceneTiles[x][y].getGameObjects())
                    .filter(Objects::nonNull)
                    .mapToInt(TileObject::getId)
                    .anyMatch(id -> isEqual(id, switchObjectId)) ? 1 : 0
                    ))
                mask |= (constants[1] << i);

        }
        return mask;
    }

    private Set<WorldPoint> computeTargetTiles(Point basePoint) {
        int toggledMask = constants[2];

        for (int bit = constants[2]; isLessThan(bit, constants[4]); bit++) {
            int testBit = constants[1] << bit;
            if (isNotEqual(lightMask & testBit, testBit)) {
                toggledMask ^= toggleMasks[bit];
            }
        }

        Set<WorldPoint> targets = new HashSet<>();
        for (int index = constants[2]; isLessThan(index, constants[4]); index++) {
            int bitPos = constants[1] << index;
            if (isEqual(toggledMask & bitPos, bitPos)) {

                int adjIndex = isGreaterThan(index, constants[6])
                        ? index + constants[1]
                        : index;

                int col = adjIndex % constants[6];
                int row = adjIndex / constants[6];

                targets.add(WorldPoint.fromScene(
                        client,
                        basePoint.getX() + col * constants[7],
                        basePoint.getY() - row * constants[7],
                        client.getPlane()
                ));
            }
        }
        return targets;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    @Override
    public boolean isDone() {
        WorldPoint target = targetTiles.stream().findFirst().orElse(null);

        if (isNull(target)) {
            return constants[2] != 0;
        } else {
            Movement.setDestination(target);
            return constants[1] != 0;
        }
    }

    @Override
    public void reset() {
        solutionUpToDate = constants[2] != 0;
        lightMask = constants[0];
        targetTiles = Collections.emptySet();
    }

    @Override
    public boolean isBlocked() {
        boolean condition = isEqual(
                TileObjects.getAll(new int[]{constants[3]})
                        .size(), constants[4]);
        return condition;
    }

    @Subscribe
    public void onObjectDespawned(GameObjectDespawned event) {
        if (isEqual(event.getGameObject().getId(), constants[3])) {
            solutionUpToDate = constants[2] != 0;
        }
    }

    @Override
    public boolean isRoomActive() {
        return TileObjects.getAll(new int[]{constants[5]})
                .stream()
                .anyMatch(Reachable::isInteractable);
    }

    @Override
    public int getThreshold() {
        return TileObjects.getNearest(new int[]{constants[5]})
                .getWorldX();
    }

    private static final int switchObjectId ;
    private static final int groundObjectId ;
    private static final Point[] corners;

    private static void initConstants() {
        constants = new int[24];
        constants[0] = -1;
        constants[1] = 1;
        constants[2] = 0;
        constants[3] = 45384;
        constants[4] = 8;
        constants[5] = 45344;
        constants[6] = 3;
        constants[7] = 2;
        constants[8] = 4;
        constants[9] = 36;
        constants[10] = 56;
        constants[11] = 44;
        constants[12] = 53;
        constants[13] = 117;
        constants[14] = 186;
        constants[15] = 205;
        constants[16] = 206;
        constants[17] = 115;
        constants[18] = 5;
        constants[19] = 179;
        constants[20] = 6;
        constants[21] = 93;
        constants[22] = 7;
        constants[23] = 174;
    }

    private static boolean isGreaterThan(int left, int right) {
        return left > right;
    }

    private static boolean isEqual(int left, int right) {return left == right;
    }

    private static boolean nonNull(Object value) {
        return value != null;
    }
    private static boolean isLessThan(int left, int right) {
        return left < right;
    }
    private static boolean isNull(Object  value) {
        return value == null;
    }

    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }

}
