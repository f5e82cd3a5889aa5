package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Queue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Solving memory puzzle", blocking = true, priority = 200)
public class MemoryPuzzleTask extends AkkhaTask {
    private final SpawnTracker taskState;

    @Inject
    protected MemoryPuzzleTask(Client client, TaskContext context, TOAConfig config, SpawnTracker spawnTracker) {
        super(client, context, config);
        taskState = spawnTracker;
    }

    @Override
    public boolean execute() {
        NPC target = getTargetNpc();

        if (notNull(target)) {
            return false;
        }

        Queue<ElementType> pendingElementsQueue = taskState.getPendingQueue();

        if (nonZero(pendingElementsQueue.isEmpty() ? 1 : 0)) {
            return false;
        }

        ElementType nextPlate = pendingElementsQueue.peek();
        WorldPoint nextPlateWP = nextPlate.toWorldPoint(regionId);

        if (isNull(nextPlateWP)) {
            return false;
        }

        WorldPoint playerLoc = Players.getLocal().getWorldLocation();
        if (lessOrEqual(nextPlateWP.distanceTo(playerLoc), 1)) {
            if(nonZero(NPCs.getAll(npc -> {
                if (notNull(npc.getName()) && nonZero(npc.getName().toLowerCase()
                        .contains(S(1)) ? 1 : 0)
                        && nonZero(npc.getWorldLocation().equals(playerLoc) ? 1 : 0)) {
                    return true;
                } else {
                    return false;
                }

            }).isEmpty() ? 1 : 0)) {
                return true;
            }
        }

        if (zero(Movement.isRunEnabled() ? 1 : 0)) {
            Movement.toggleRun();
        }

        try {
            walkTo(nextPlateWP);
            return true;
        } catch (NullPointerException e) {
            // Fall back to a plain destination when walking fails
            Log.info(S(0));
            e.printStackTrace();
            Movement.setDestination(nextPlateWP);
            return true;
        }
    }

    @Override
    public void reset() {
        taskState.getPendingQueue().clear();
    }

    private static String[] stringConstants;
    private static int[] intConstants;
    private static void initStringConstants() {
        stringConstants = (new String[intConstants[2]]);
        stringConstants[intConstants[0]] = decrypt("ynYlFAAgXOsyt5FbfFkHRKmFA/Ka5Ov0Ez5pkEoEUFWQBroORlSpgPKZ9SCjF6ziyoFk6UWI3nMMJDunWyPzOw==", "HfRGS");
        stringConstants[intConstants[1]] = decrypt("Px14Tkt0zsE=", "IazHq");
    }
    private static void initIntConstants() {
        intConstants = (new int[3]);
        intConstants[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
    }
    static {
        initIntConstants();
        initStringConstants();
    }
    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static String S(int in) {
        return stringConstants[in];
    }
    private static boolean nonZero(int in) {
        return in != 0;
    }
    private static boolean zero(int in) {
        return in == 0;
    }
    private static boolean lessOrEqual(int in0, int in1) {
        return in0 <= in1;
    }

    private static boolean notNull(Object in) {
        return in != null;
    }

    private static boolean isNull(Object in) {
        return in == null;
    }
}
