package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Attacking Akkha (Butterfly)")
public class AkkhaButterflyTask extends AkkhaTask {
    private int startIndex = 0;
    @Inject
    protected AkkhaButterflyTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        NPC target = getTargetNpc();
        if (zero(isValidTarget(target) ? 1 : 0)) {
            return config.shadowAttackStyle();
        }
        return super.getGearSetup();
    }

    @Override
    public boolean execute() {
        if (zero(isReady() ? 1 : 0)) {
            return false;
        }

        if (nonZero(Players.getLocal().isMoving() ? 1 : 0)) {
            handleMovement();
        }

        PathData path = getPath();
        if (isNull(path)) {
            return false;
        }

        WorldPoint next = null;
        int i;
        for (i = 0; lessThan(i, path.getTiles().size()); ++i) {
            if (nonZero(toWorldPoint(path.getTiles().get(i)).equals(Players.getLocal().getWorldLocation()) ? 1 : 0)) {
                next = toWorldPoint(path.getTiles().get((i + 1) % path.getTiles().size()));
                break;
            }
        }

        NPC target = getTargetNpc();
        if (zero(isValidTarget(target) ? 1 : 0)) {
            WorldPoint nextPoint = getAnchor().toWorldPoint(regionId);
            target = NPCs.getNearest(nextPoint, S(0));
        }

        if (isNull(target)) {
            return false;
        }

        WorldPoint playerLoc = Players.getLocal().getWorldLocation();
        for (Point p : path.getInteractTiles()) {
            if (nonZero(playerLoc.equals(toWorldPoint(p)) ? 1 : 0)) {
                target.interact(S(1));
            }
        }

        if (isNull(next) && zero(Players.getLocal().isMoving() ? 1 : 0)) {
            // Begin the path, we are not standing on any of its tiles
            walkTo(toWorldPoint(path.getTiles().get(0)));
            return true;
        }

        if (greaterThan(target.getWorldArea().distanceTo(Players.getLocal()), 2)) {
            return false;
        }

        if (isNull(next)) {
            return false;
        }

        Movement.setDestination(next);
        return true;
    }

    private static boolean nonZero(int in) {
        return in != 0;
    }

    private static boolean isNull(Object in) {
        return in == null;
    }

    private static boolean zero(int in) {
        return in == 0;
    }

    private static boolean greaterThan(int in0, int in1) {
        return in0 > in1;
    }

    private static boolean lessThan(int in0, int in1) {
        return in0 < in1;
    }

    private static String[] stringConstants;
    private static int[] intConstants;
    private static void initStringConstants() {
        stringConstants = (new String[intConstants[2]]);
        stringConstants[intConstants[0]] = decrypt("VFUrvpCYSRpxp2xUSzGEUg==", "ufRSa");
        stringConstants[intConstants[1]] = decrypt("nHOgJWmqEss=", "sKUyu");
    }
    private static void initIntConstants() {
        intConstants = (new int[3]);
        intConstants[0] = (0x73 ^ 0x51) & ~(0x91 ^ 0xB3);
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
}
