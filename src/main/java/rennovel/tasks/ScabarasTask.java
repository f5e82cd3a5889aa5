package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

public abstract class ScabarasTask
extends BaseTask {
    private static final int PRIORITY;
    protected final TaskServices handler;
    private static int[] CONSTANTS;
    private static String[] STRINGS;

    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    // Fills the table of numeric constants (indices, sizes, object id, priority)
    private static void initConstants() {
        CONSTANTS = new int[10];
        ScabarasTask.CONSTANTS[0] = ~0x408D & 0x77DF;
        ScabarasTask.CONSTANTS[1] = (4 + 44 - -40 + 115 ^ 99 + 139 - 141 + 48) & (143 ^ 0x92 ^ (29 ^ 0x5A) ^ - " ".length());
        ScabarasTask.CONSTANTS[2] = " ".length();
        ScabarasTask.CONSTANTS[3] = "  ".length();
        ScabarasTask.CONSTANTS[4] = "   ".length();
        ScabarasTask.CONSTANTS[5] = -(~0x20F0 & 0x28F9) & (~0x46C0 & 0xFFDF);
        ScabarasTask.CONSTANTS[6] = 64 ^ 76 ^ (93 ^ 85);
        ScabarasTask.CONSTANTS[7] = 55 ^ 50;
        ScabarasTask.CONSTANTS[8] = 175 ^ 169;
        ScabarasTask.CONSTANTS[9] = 159 ^ 151;
    }

    protected ScabarasTask(Client client, TaskContext taskContext, TOAConfig config, TaskServices services) {
        super(client, taskContext, config);
        this.handler = services;
    }

    public abstract boolean isDone();

    public abstract int getThreshold();

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    // Decrypts a Base64 ciphertext with a key derived from the digest of the second argument
    private static String decryptWithDigestKey(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(CONSTANTS[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    @Override
    public boolean isBlocked() {
        return CONSTANTS[1] != 0;
    }

    // Decodes the string table used for object names and actions
    private static void initStrings() {
        STRINGS = new String[CONSTANTS[8]];
        ScabarasTask.STRINGS[CONSTANTS[1]] = ScabarasTask.decryptWithDigestKey("", "");
        ScabarasTask.STRINGS[CONSTANTS[2]] = ScabarasTask.decryptWithDigestKey("", "");
        ScabarasTask.STRINGS[CONSTANTS[3]] = ScabarasTask.decodeXor("", "");
        ScabarasTask.STRINGS[CONSTANTS[4]] = ScabarasTask.decryptWithDigestKey("", "");
        ScabarasTask.STRINGS[CONSTANTS[6]] = ScabarasTask.decodeXor("", "");
        ScabarasTask.STRINGS[CONSTANTS[7]] = ScabarasTask.decryptDes("", "");
    }

    private static boolean notNull(Object object) {
        return object != null;
    }

    @Override
    public boolean interactWithObject() {
        TileObject tileObject = TileObjects.getNearest(new String[]{STRINGS[CONSTANTS[3]]});
        if (notNull(tileObject) && !isZero(Reachable.isInteractable(tileObject) ? 1 : 0)) {
            tileObject.interact(STRINGS[CONSTANTS[4]]);
            return CONSTANTS[2] != 0;
        }
        return CONSTANTS[1] != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    @Override
    public boolean isRoomActive() {
        return ((CONSTANTS[!this.isBlocked() ? '\u0002' : '\u0001'] & 1) != 0 ? 1 : 0) != 0;
    }

    static {
        ScabarasTask.initConstants();
        ScabarasTask.initStrings();
        PRIORITY = CONSTANTS[0];
    }

    @Override
    public boolean execute() {
        TileObject tileObject = TileObjects.getNearest(object -> {
            int n = CONSTANTS[1];
            if (!(ScabarasTask.isNonZero(object.getName().equals(STRINGS[CONSTANTS[6]]) ? 1 : 0) && ScabarasTask.isNonZero(object.hasAction(new String[]{STRINGS[CONSTANTS[7]]}) ? 1 : 0) && ScabarasTask.greaterThan(object.getWorldX(), Players.getLocal().getWorldX()))) {
                return n != 0;
            }
            n = CONSTANTS[2];
            " ".length();
            if (-"  ".length() > 0) {
                return ((0x3A ^ 0x59 ^ (0x40 ^ 0x7C)) & (0xCF ^ 0xB0 ^ (0x9A ^ 0xC6) ^ - " ".length()) & 1) != 0;
            }
            return (n & 1) != 0;
        });
        if (notNull(tileObject)) {
            tileObject.interact(STRINGS[CONSTANTS[1]]);
            return CONSTANTS[2] != 0;
        }
        TileObject eastObject = TileObjects.getNearest(object -> {
            int n = CONSTANTS[1];
            if (!(ScabarasTask.equal(object.getId(), CONSTANTS[5]) && ScabarasTask.greaterThan(object.getWorldX(), Players.getLocal().getWorldX()))) {
                return n != 0;
            }
            n = CONSTANTS[2];
            " ".length();
            if (" ".length() >= "  ".length()) return ((25 + 125 - 123 + 121 ^ 73 + 130 - 113 + 69) & (76 ^ 0x66 ^ (11 ^ 0x2C) ^ - " ".length()) & 1) != 0;
            return (n & 1) != 0;
        });
        if (isNull(eastObject)) {
            return CONSTANTS[1] != 0;
        }
        // Looks for a second object with the same id in the same column
        TileObject sameColumnObject = TileObjects.getNearest(object -> {
            int n = CONSTANTS[1];
            if (!(ScabarasTask.equal(object.getId(), CONSTANTS[5]) && ScabarasTask.equal(object.getWorldX(), eastObject.getWorldX()) && ScabarasTask.notSame(object, eastObject))) {
                return n != 0;
            }
            n = CONSTANTS[2];
            " ".length();
            if (((0x4 ^ 0x33) & ~(0xE7 ^ 0xB4)) < 0) return ((0x6C ^ 0x2B) & ~(0x50 ^ 0x13) & 1) != 0;
            return (n & 1) != 0;
        });
        if (isNull(sameColumnObject)) {
            String string = STRINGS[CONSTANTS[2]];
            Object[] objectArray = new Object[CONSTANTS[2]];
            objectArray[CONSTANTS[1]] = eastObject.getWorldX();
            Log.info(string, objectArray);
            this.handler.setThresholdX(eastObject.getWorldX());
        }
        if (ScabarasTask.lessOrEqual(this.getThreshold(), this.handler.getThresholdX())) {
            return CONSTANTS[1] != 0;
        }
        return this.isDone();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.rangedP2Warden();
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // Base64-decodes the first argument and XORs it with the repeated characters of the second
    private static String decodeXor(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        int n = CONSTANTS[1];
        char[] cArray2 = string.toCharArray();
        int n2 = cArray2.length;
        int n3 = CONSTANTS[1];
        while (ScabarasTask.lessThan(n3, n2)) {
            char c = cArray2[n3];
            stringBuilder.append((char)(c ^ cArray[n++ % cArray.length]));
            " ".length();
            ++n3;
            "   ".length();
            if ("   ".length() == "   ".length()) continue;
            return null;
        }
        return String.valueOf(stringBuilder);
    }

    @Override
    public void reset() {
        this.handler.reset();
    }

    @Override
    public int getRegionId() {
        return CONSTANTS[0];
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean greaterThan(int n, int n2) {
        return n > n2;
    }

    // Decrypts a Base64 DES ciphertext with a key cut from the digest of the second argument
    private static String decryptDes(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), CONSTANTS[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(CONSTANTS[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }
}
