package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing match puzzle", priority = 50, blocking = true)
public class MatchPuzzleTask extends ScabarasTask {

    private static String[] lookupStrings;

    @Inject
    protected MatchPuzzleTask(Client client, TaskContext ctx, TOAConfig config, TaskServices services) {
        super(client, ctx, config, services);
    }

    @Override
    public boolean isDone() {
        GroundObject target = findTarget();
        if (isNull(target)) return constants[1] != 0;
        target.interact(lookupStrings[constants[0]]);
        return constants[0] != 0;
    }

    public GroundObject findTarget() {
        TileObject selection = TileObjects.getAll(obj -> {
                            String[] actions = new String[constants[0]];
                            actions[constants[1]] = lookupStrings[constants[2]];
                            return obj.hasAction(actions);
                        })
                .stream()
                .min(Comparator.comparingInt(TileObject::getId)
                        .thenComparingInt(obj -> obj.getWorldLocation().distanceTo(Players.getLocal())))
                .orElse(null);
        return isNonZero(selection instanceof GroundObject ? 1 : 0)
                ? (GroundObject) selection : null;
    }

    private static String decryptDes(String cipherText, String key) {

        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] trimmedKey = Arrays.copyOf(keyBytes, constants[4]);
            SecretKeySpec keySpec = new SecretKeySpec(trimmedKey, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] original = cipher.doFinal(decoded);
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String cipherText, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] original = cipher.doFinal(decoded);
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static int[] constants;

    private static void initConstants() {
        constants = new int[5];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 2;
        constants[3] = 3;
                constants[4] = 8;
    }

    private static void initLookupStrings() {
        lookupStrings = new String[constants[3]];
        lookupStrings[constants[1]] = decryptBlowfish("", "");
        lookupStrings[constants[0]] = decryptDes("", "<des-key>");
        lookupStrings[constants[2]] = xorDecode("", "");
    }

    static {
        initConstants();
        initLookupStrings();
    }

    @Override
    public boolean isBlocked() {
        return isNull(findTarget())
                ? constants[0] != 0
                : constants[1] != 0;

    }

    @Override
    public boolean isRoomActive() {
        return TileObjects.getAll(new String[]{lookupStrings[constants[1]]})
                .stream()
                .anyMatch(Reachable::isInteractable);
    }

    @Override
    public int getThreshold() {
        GroundObject target = findTarget();
        return !isNull(target)
                ? target.getWorldX()
                : constants[1];
    }

    private static String xorDecode(String encoded, String keyword) {
        byte[] decodedBytes = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
        encoded = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int keyIdx = 0;
        char[] keyArr = keyword.toCharArray();
        char[] dataArr =encoded.toCharArray();

        for (char ch : dataArr) {
            result.append((char) (ch ^ keyArr[keyIdx % keyArr.length]));
            keyIdx++;
        }
        return String.valueOf(result);
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNonZero(int value) {

        return value != 0;
    }

}
