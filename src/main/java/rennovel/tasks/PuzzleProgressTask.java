package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Progress Puzzle")
public class PuzzleProgressTask extends ScabarasTask {

    @Inject
    protected PuzzleProgressTask(Client client, TaskContext ctx, TOAConfig config, TaskServices taskServices) {
        super(client, ctx, config, taskServices);
    }

    @Override
    public boolean isDone() {
        TileObject square = TileObjects.getNearest(stringTable[0]);

        // Nothing found, give up
        if (isNull(square)) {
            return false;
        }

        // Get our player position
        int playerPos = Players.getLocal().getWorldX();

        // The object lies west of the player
        if (isLess(square.getWorldX(), playerPos)) {
            // Wait while moving
            if (isNonZero(Players.getLocal().isMoving() ? 1 : 0)) {
                return false;
            }

            if (isGreaterOrEqual(playerPos, this.handler.getThresholdX())) {
                return false;
            }

            TileObject square_big = TileObjects.getNearest(obj -> obj.getName().equals(stringTable[5]));
            if (isNotNull(square_big) && isLessOrEqual(Math.abs(square_big.getWorldX() - this.handler.getThresholdX()), "   ".length())) {
                square_big.interact(stringTable[1]);
                return ((" ".length() & -" ".length() & " ".length()) != 0);
            }

            TileObject closest_door = TileObjects.getNearest(stringTable[2]);
            if (isNotNull(closest_door) && isLess(closest_door.getWorldX(), this.handler.getThresholdX()) && isLessOrEqual(Math.abs(closest_door.getWorldX() - this.handler.getThresholdX()), ("   ".length() + "   ".length()))) {
                closest_door.interact(stringTable[3]);
                return ((" ".length() & -" ".length() & " ".length()) != 0);
            }

            // Nothing to interact with
            return false;
        }

        square.interact(stringTable[4]);
        return ((" ".length() & -" ".length() & " ".length()) != 0);
    }

    @Override
    public int getThreshold() {
        return this.handler.getThresholdX() + " ".length();
    }

    private static String[] stringTable;

    private static int[] intConstants;


    static {
        initIntConstants();
        initStringTable();
    }

    private static boolean isNotNull(Object var0) {
        return var0 != null;
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();

        char[] chars = key.toCharArray();
        for (int n = intConstants[ 1], i = n; isLess(i, encoded.toCharArray().length); i++, n++) {
            decoded.append((char)(encoded.charAt(i) ^ chars[n % chars.length]));
        }

        String result = String.valueOf(decoded);
        return result;
    }

    private static boolean isLess(int val1, int val2) {
        return val1 < val2;
    }

    private static boolean isGreaterOrEqual(int val1, int val2) {
        return val1 >= val2;
    }

    private static boolean isNull(Object testVal) {
        return testVal == null;
    }

    private static boolean isNonZero(int var0) {
        return var0 != 0;
    }

    private static void initStringTable() {
        stringTable = new String[ intConstants[4]];
        stringTable[ intConstants[1]] = decryptAes("", "");
        stringTable[ intConstants[0]] = decryptDes("", "");
        stringTable[ intConstants[3]] = decryptDes("", "");
        stringTable[ intConstants[2]] = decryptAes("", "");
        stringTable[ intConstants[5]] = decodeXor("", "");
        stringTable[ intConstants[6]] = decryptAes("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[ 0] =  " ".length();
        intConstants[ 1] = (0x17 ^ 0x7E ^ (0xB3 ^ 0x8D)) & (0xF9 ^ 0x9E ^ (0x37 ^ 0x7) ^ -" ".length());
        intConstants[ 2] =  " ".length()+ " ".length() + " ".length();
        intConstants[ 3] =  " ".length() + " ".length();
        intConstants[ 4] = (0x7D ^ 0x1F ^ (0xC7 ^ 0xA3));
        intConstants[ 5] = (0x57 ^ 0x53);
        intConstants[ 6] = (0xAD ^ 0xA8);
        intConstants[ 7] = (0x75 ^ 0x7D);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = Arrays.copyOf(sha.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[ 7]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptAes(String string, String secret_key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(secret_key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isLessOrEqual(int var0, int var1) {
        return var0 <= var1;
    }

}
