package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Skipping Akkha DPS", blocking = true, priority = 150, register = true)
public class AkkhaDpsSkipTask extends AkkhaTask {
    private final static int NPC_ID = 11805;
    private final static int ANIMATION_ID = 9777;
    private int tickCounter;
    private boolean hasAttacked;
    @Inject
    protected AkkhaDpsSkipTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean execute() {
        ElementType anchor = getAnchor();
        if (isNull(anchor)) {
            return false;
        }

        WorldPoint anchorPoint = anchor.toWorldPoint(regionId);
        NPC anchorNpc = NPCs.getNearest(anchorPoint, npc -> equalsName(npc.getName(), S(0)) && lessThan(npc.getWorldLocation().distanceTo(anchorPoint), 6));
        if (isNull(anchorNpc) || nonZero(anchorNpc.isDead() ? 1 : 0)) {
            return false;
        }

        NPC stone = NPCs.getNearest(NPC_ID);
        if (isNull(stone) || equals(stone.getHealthRatio(), -1)) {
            return false;
        }

        if (isNull(getTargetNpc())) {
            return false;
        }

        if (lessThan(stone.getHealthRatio() + 5, stone.getHealthScale())) {
            if (notEquals(anchorNpc.getAnimation(), ANIMATION_ID)) {
                return false;
            }
        }

        WorldArea npcArea = anchorNpc.getWorldArea();
        WorldPoint min =
                npcArea.toWorldPointList().stream()
                        .min(Comparator.comparingDouble(p -> p.distanceTo2DHypotenuse(anchorPoint)))
                        .orElse(null);

        if (isNull(min)) {
            return false;
        }

        WorldPoint max =
                npcArea.toWorldPointList().stream()
                        .max(Comparator.comparingDouble(p -> p.distanceTo2DHypotenuse(anchorPoint)))
                        .orElse(null);

        if (isNull(max)) {
            return false;
        }

        // Nearest tile of the NPC's area, or the farthest once the animation is past its first frame
        WorldPoint target = min;
        if (greaterThan(anchorNpc.getAnimationFrame(), 1)) {
            target = max;
        }

        Movement.setDestination(target);
        return true;
    }

    private static boolean nonZero(int in) {
        return in != 0;
    }

    private static boolean isNull(Object in) {
        return in == null;
    }

    private static boolean greaterThan(int in0, int in1) {
        return in0 > in1;
    }

    private static boolean equals(int in0, int in1) {
        return in0 == in1;
    }

    private static boolean notEquals(int in0, int in1) {
        return in0 != in1;
    }

    private static boolean lessThan(int in0, int in1) {
        return in0 < in1;
    }

    private static String[] stringConstants;
    private static int[] intConstants;
    private static void initStringConstants() {
        stringConstants = (new String[intConstants[1]]);
        stringConstants[intConstants[0]] = decrypt("OX5bSUWJdv8/z/TVq1TnHA==", "YZoaa");
    }
    private static void initIntConstants() {
        intConstants = (new int[9]);
        intConstants[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = 11805;
        intConstants[3] = -" ".length();
        intConstants[4] = 5;
        intConstants[5] = 9777;
        intConstants[6] = 6;
        intConstants[7] = 8;
        intConstants[8] = "  ".length();
    }
    static {
        initIntConstants();
        initStringConstants();
    }

    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean equalsName(String in0, String in1) {
        return in0.equals(in1);
    }

    private static String S(int in) {
        return stringConstants[in];
    }
}
