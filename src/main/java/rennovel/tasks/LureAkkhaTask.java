package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Luring Akkha to Quadrant")
public class LureAkkhaTask extends AkkhaTask {

    private static int[] numbers;

    private static String[] strings;

    static {
        initNumbers();
        init();
    }

    private final SpawnTracker spawnTracker;
    private final SquireRennoVel plugin;

    @Inject
    protected LureAkkhaTask(Client client, TaskContext context, TOAConfig config, SpawnTracker spawnTracker, SquireRennoVel plugin) {
        super(client, context, config);
        this.spawnTracker = spawnTracker;
        this.plugin = plugin;
    }

    @Override
    public boolean execute() {
        if (isBusy()) return false;

        List<NPC> npcs = getTrackedNpcs();
        NPC akkha = getBoss();
        if (isNull(akkha)) return false;

        if ((isActive(akkha) && isNotEqual(npcs.size(), numbers[1])) || isBlocked()) return false;

        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        WorldPoint targetSpacingPoint = playerLocation.createWorldArea(numbers[2])
            .toWorldPointList()
            .stream()
            .filter(p -> {
                NPC nearest = this.findNearestNpc(p);
                return nearest != null && isGreater(nearest.distanceTo(p), numbers[2]);
            })
            .filter(p -> Reachable.isWalkable(p.getWorldLocation()))
            .max(Comparator
                .comparingDouble(p -> p.getWorldLocation().distanceToHypotenuse(this.findNearestNpc(p.getWorldLocation()).getWorldLocation())))
            .orElse(null);

        if (targetSpacingPoint == null) return false;

        int followDistance = isActive(akkha) ? numbers[1] : numbers[3];

        if (isActive(akkha) && isGreater(akkha.distanceTo(playerLocation), numbers[4]) && isNonZero(config.keepBack() ? 1 : 0)) {
            Movement.setDestination(akkha.getWorldLocation());
            return true;
        }

        if (isLess(playerLocation.distanceTo(targetSpacingPoint.getWorldLocation()), followDistance)) return false;

        if (isNonZero(spawnTracker.isChatPaused() ? 1 : 0) && isNonZero(npcs.stream().allMatch(npc -> isEqual(npc.getAnimation(), numbers[5])) ? 1 : 0)) {
            return true;
        }

        plugin.setIdle(false);
        walkTo(targetSpacingPoint.getWorldLocation());
        return true;
    }

    private NPC findNearestNpc(WorldPoint worldPoint) {
        return NPCs.getNearest(worldPoint, strings[0]);
    }

    private static void init() {
        strings = new String[numbers[3]];
        strings[numbers[0]] = decryptDes("", "");
    }

    private static boolean isLess(int left, int right) {
        return left < right;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[7], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isGreater(int left, int right) {
        return left > right;
    }

    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static void initNumbers() {
        numbers = new int[8];
        LureAkkhaTask.numbers[0] = 0;
        LureAkkhaTask.numbers[1] = 4;
        LureAkkhaTask.numbers[2] = 10;
        LureAkkhaTask.numbers[3] = " ".length();
        LureAkkhaTask.numbers[4] = "   ".length();
        LureAkkhaTask.numbers[5] = -" ".length();
        LureAkkhaTask.numbers[6] = 8;
        LureAkkhaTask.numbers[7] = "  ".length();
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }
}
