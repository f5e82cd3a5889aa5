package rennovel.tasks;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Clearing boulder", priority = 150, blocking = true)
public class ClearBoulderTask extends PhaseEncounter
{
    private static final int excludedNpcIdLow = 11745;
    private static final int excludedNpcIdHigh = 11736;
    private final SquireRennoVel rennoVel;
    private static final int boulderNpcAnimationId = 7;
    private static final int boulderNpcRoundId = 3;
    private static final int boulderNpcId = 11735;
    private static String[] actionNames = new String[3];

    static {
        actionNames[0] = decryptDesBase64("", "");
        actionNames[1] = decryptDesBase64Alt("", "");
        actionNames[2] = xorDecode("", "");
    }

    private BoulderSolution target;

    @Inject
    protected ClearBoulderTask(Client client, TaskContext taskContext, TOAConfig config, SquireRennoVel rennoVel) {
        super(client, taskContext, config);
        this.rennoVel = rennoVel;
    }

    @Override
    public boolean isEncounterReady() {
        var boulders = NPCs.getAll(11737);
        if (boulders.isEmpty()) {
            this.target = null; return false;
        }

        var boulderProjectiles = getProjectiles();
        if (!boulderProjectiles.isEmpty()) {
            return false;
        }

        this.rennoVel.setState(40);

        var canAttackIn0Ticks = boulders.stream().filter(e ->
                this.getTilesEast(e).stream().anyMatch(p -> !isBlocked(p))).findFirst().orElse(null);

        var player = Players.getLocal().getWorldLocation();

        if (canAttackIn0Ticks != null) {
            var baseTarget = canAttackIn0Ticks.getWorldLocation().dx(1);

            // the last free tile east of the boulder wins
            for (var tile : getTilesEast(canAttackIn0Ticks)) {
                if (!isBlocked(tile)) {
                    baseTarget = tile;
                }
            }

            if (player.equals(baseTarget)) {
                this.rennoVel.clearState();
                return false;
            }

            this.moveTo(baseTarget, this::isFreeTileAwayFromBoss);
            return true;
        }

        var jug = NPCs.getNearest(e -> e.getId() == 11736 || e.getId() == 11745);
        if (jug != null) {
            if (target != null && !target.needsAttack) {
                var pushTarget = target.getPushTarget();
                var tileObjects = getTileObjects();

                var dest = pushTarget.createWorldArea(2).toWorldPointList()
                        .stream().
                        filter(e -> !this.containsObjectAt(tileObjects, e))
                        .min(Comparator.comparingInt(e -> e.distanceTo(pushTarget)))
                        .orElse(null);
                var boss = getNearestBoss().getWorldArea();
                this.moveTo(dest, p -> !containsObjectAt(tileObjects, p) &&
                        !boss.isInMeleeDistance(p) &&
                        boss.distanceTo2D(p) > 1);
                return true;
            }

            var targetBoulder = boulders.stream().min(Comparator.comparingDouble(e -> e.distanceTo(jug))).orElse(null);
            if (targetBoulder == null) {
                return this.findTargetNpc() == null;
            }

            for (var tile : getTilesEast(targetBoulder)) {
                if (jug.distanceTo(tile) <= 3 && (this.target == null || this.target.needsAttack)) {
                    this.resetState();
                    jug.interact(actionNames[0]);
                    return true;
                }
            }

            return true;
        }

        if (this.target == null) {
            this.target = findTarget(7);
            return true;
        }

        var targetJug = this.target.getJug();
        if (targetJug == null) {
            return false;
        }

        var boulder = this.target.getBoulder();
        if (boulder == null) {
            return false;
        }

        var toDest = this.target.getPushTarget();
        if (player.equals(toDest)) {
            if (targetJug.getWorldLocation().distanceTo(this.target.getTowards()) <= 1 && this.target.needsAttack) {
                targetJug.interact(actionNames[1]);
            } else {
                targetJug.interact(actionNames[2]);
            }
        } else {
            this.moveTo(toDest, this::isFreeTileAwayFromBoss);
        }

        return true;
    }

    @Override
    public void reset() {
        this.rennoVel.clearState();
        this.target = null;
    }

    private List<WorldPoint> getSurroundingTiles(NPC npc) {
        var base = npc.getWorldLocation();
        var above = base.getWorldLocation().dy(1);
        var below = base.getWorldLocation().dy(-1);

        return List.of(base.dx(1), base.dx(2), base.dx(3), base.dx(4), above.dx(1), above.dx(2), above.dx(3), above.dx(4), below.dx(1), below.dx(2), below.dx(3), below.dx(4));
    }

    private List<WorldPoint> getTilesEast(NPC npc) {
        var base = npc.getWorldLocation();

        return List.of(base.dx(1), base.dx(2), base.dx(3));
    }

    private BoulderSolution findTarget(int maxDistance) {
        var boulders = NPCs.getAll(11737);
        if (boulders.isEmpty()) {
            return null;
        }

        var allSolutions = new ArrayList<BoulderSolution>();
        Players.getLocal();
        var jugs = NPCs.getAll(11735);

        for (var boulder : boulders) {
            // the boulder itself can be moved when a tile east of it is free
            for (var tile : getTilesEast(boulder)) {
                if (!isBlocked(tile)) {
                    allSolutions.add(new BoulderSolution(boulder, null, boulder.getWorldLocation(), false, false));
                }
            }

            // jugs in the same row or column as the boulder
            var jug0 = jugs.stream()
                    .filter(j -> (j.getWorldLocation().distanceTo(boulder) <= maxDistance))
                    .filter(j ->
                            (j.getWorldY() == boulder.getWorldY() || j.getWorldX() == boulder.getWorldX()))
                    .min(Comparator.comparingInt(a -> a.distanceTo(Players.getLocal()))).orElse(null);

            if (jug0 != null) {
                var solution = new BoulderSolution(boulder, jug0, boulder.getWorldLocation(), false, false);
                if (!isBlocked(solution.getPushTarget())) {
                    allSolutions.add(solution);
                }
            }
        }

        for (var boulder : boulders) {
            // jugs off the boulder's diagonals
            var jug0 = jugs.stream()
                    .filter(j -> (j.getWorldLocation().distanceTo(boulder) <= maxDistance))
                    .filter(j ->
                        (Math.abs(j.getWorldX() - boulder.getWorldX()) != Math.abs(j.getWorldY() - boulder.getWorldY())))
                    .min(Comparator.comparingInt(a -> a.distanceTo(Players.getLocal()))).orElse(null);

            if (jug0 != null) {
                var solution = new BoulderSolution(boulder, jug0, boulder.getWorldLocation(), true, false);
                if (!isBlocked(solution.getPushTarget())) {
                    allSolutions.add(solution);
                }
            }
        }

        for (var boulder : boulders) {
            for (var target : getSurroundingTiles(boulder)) {
                var jug0 = jugs.stream()
                        .filter(j -> (j.getWorldLocation().distanceTo(target) <= maxDistance))
                        .filter(j -> (j.getWorldX() == target.getWorldX() || (j.getWorldY() == target.getWorldY())))
                        .min(Comparator.comparingInt(a -> a.distanceTo(Players.getLocal()))).orElse(null);

                if (jug0 != null) {
                    var solution = new BoulderSolution(boulder, jug0, target, false, true);
                    if (!isBlocked(solution.getPushTarget())) {
                        allSolutions.add(solution);
                    }
                }
            }
        }

        var playerLocation = Players.getLocal().getWorldLocation();
        return allSolutions.stream()
                .filter(s -> !s.needsAttack || s.towards.distanceTo(s.jug) > 1)
                .min(Comparator.comparingInt(a -> (a.towards.distanceTo(playerLocation) + a.jug.getWorldLocation().distanceTo(a.boulder))))
                .orElse(null);

    }

    private static String decryptDesBase64Alt(String encryptedValue, String keyString) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(keyString.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keyBytes, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedValue.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encryptedInput, String keyString) {
        encryptedInput = new String(Base64.getDecoder()
                .decode(encryptedInput.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder xorResult = new StringBuilder();
        char[] keyChars = keyString.toCharArray();
        int keyIndex = 0;

        for (char inputChar : encryptedInput.toCharArray()) {
            xorResult.append((char) (inputChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(xorResult);
    }

    private static String decryptDesBase64(String encryptedData, String decryptionKey) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyHash = sha.digest(decryptionKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(keyHash, 8), "DES");

            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.DECRYPT_MODE, desKey);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = desCipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
