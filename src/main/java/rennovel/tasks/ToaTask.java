/*
 * Base for tasks in a room holding any of four guardian NPC ids, which pick gear from the plugin
 * config and act on the nearest matching NPC or object. Most NPC, object and action names, and the
 * region id, are looked up by index in two static tables, constants and decodedStrings. The static
 * block fills constants first and then builds decodedStrings from it, so both are ready before any
 * instance exists. execute defers to the subclass's isReadyToAct, handleInteraction tries the
 * inherited handler, then dialog, then the nearest named NPC, and getProgressTier turns two
 * varbits into a tier from 1 to 3.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class ToaTask extends BaseTask {
    /**
     * Same id as the third entry of GUARDIAN_IDS.
     */
    protected static final int PRIMARY_GUARDIAN_ID = 11780;

    /* Screen Position Constants */
    protected static final Point POINT_ORIGIN = new Point(22, 39);

    @Override
    public int getRegionId() {
        // Read from the table filled by the static initializer, which runs when the class loads,
        // so it is set before any instance can call this.
        return constants[0];
    }

    @Override
    public boolean execute() {
        // Subclasses decide whether the task runs by implementing isReadyToAct.
        return isReadyToAct();
    }

    public abstract boolean isReadyToAct();

    /**
     * Handles the base interaction first, then continues open dialogs and
     * interacts with the nearest matching NPC.
     *
     * @return true if something was handled, false otherwise
     */
    @Override
    public boolean handleInteraction() {
        // The inherited handler goes first, and anything it handles ends the call before dialog or
        // NPC steps.
        if (isNonZero(super.handleInteraction() ? 1 : 0)) {
            return true;
        }

        // Dialog is continued only when it is open and can continue, so an open dialog waiting for
        // a choice falls through to the NPC step.
        if (isNonZero(Dialog.isOpen() ? 1 : 0) && isNonZero(Dialog.canContinue() ? 1 : 0)) {
            Dialog.continueSpace();
            return true;
        }

        // The NPC is matched by the two names at table slots constants[5] and constants[6].
        NPC nearest = NPCs.getNearest(decodedStrings[constants[5]], decodedStrings[constants[6]]);
        if (isNull(nearest)) {
            return false;
        }

        // Whether the NPC offers the action at slot constants[7] decides between the actions at
        // slots constants[8] and constants[9], and either branch returns true.
        if (isNonZero(nearest.hasAction(decodedStrings[constants[7]]) ? 1 : 0)) {
            nearest.interact(decodedStrings[constants[8]]);
            return true;
        }

        nearest.interact(decodedStrings[constants[9]]);
        return true;
    }

    /**
     * Built from POINT_ORIGIN and POINT_TOP_RIGHT, so changing those moves these points too.
     */
    protected static final Point POINT_RIGHT = new Point(23, POINT_ORIGIN.getY());
    protected static final Point POINT_TOP_RIGHT = new Point(42, POINT_ORIGIN.getY());
    protected static final Point POINT_BOTTOM_RIGHT = new Point(POINT_TOP_RIGHT.getX(), 35);
    protected static final Point POINT_FAR_RIGHT = new Point(41, POINT_ORIGIN.getY());
    protected static final Point POINT_BOTTOM_LEFT = new Point(POINT_ORIGIN.getX(), 38);
    protected static final Point POINT_CENTER = new Point(33, 37);

    /**
     * Finds the nearest NPC from the guardian IDs.
     */
    protected NPC findNearestNpc() {
        // Picks the nearest NPC with any of the four guardian ids.
        return NPCs.getNearest(GUARDIAN_IDS);
    }

    /**
     * Finds the nearest object and interacts with it.
     */
    @Override
    public boolean interactWithObject() {
        // Looks up the object by the name at slot constants[1]. If none is found, it returns false
        // before equipping anything.
        TileObject obj = TileObjects.getNearest(decodedStrings[constants[1]]);
        if (isNull(obj)) {
            return false;
        }

        // Gear is equipped before the interact call, so the swap is requested ahead of the action
        // at slot constants[4].
        equipSetup();
        obj.interact(decodedStrings[constants[4]]);
        return true;
    }

    /**
     * Gets the current progress tier based on the ratio of two varbits.
     *
     * @return 1 if progress > 66%, 2 if progress > 33%, 3 otherwise
     */
    public int getProgressTier() {
        // The int varbit is cast to double, so division is floating point. For example, 50 over
        // 100 gives 50.0, which is above 33 but not above 66, so the tier is 2. A zero divisor
        // gives Infinity (tier 1), or NaN when both are zero (tier 3).
        double progressPercentage = ((double) Vars.getBit(BOSS_HEALTH_VARBIT) /
                Vars.getBit(6100)) * 100.0;

        // The comparisons are strict, so exactly 66.0 gives tier 2 and exactly 33.0 gives tier 3.
        if (isPositive(compareDoubles(progressPercentage, 66.0))) {
            return 1;
        } else if (isPositive(compareDoubles(progressPercentage, 33.0))) {
            return 2;
        } else {
            return 3;
        }
    }

    private static int[] constants;
    private static String[] decodedStrings;

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static int compareDoubles(double a, double b) {
        // NaN is neither greater nor equal, so it yields -1.
        return a > b ? 1 : a == b ? 0 : -1;
    }

    /**
     * Hashes the key, keeps the first constants[9] bytes as a DES key, Base64-decodes the input
     * and decrypts it as UTF-8 text. Any exception is printed and yields null.
     */
    private static String decryptDesWithKey(String encryptedData, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, constants[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[1] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[1], secretKey);
            byte[] decoded = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    /**
     * Unlike decryptDesWithKey, it uses the whole digest as the key, with no truncation.
     */
    private static String decryptDesBlank(String encryptedData, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[1], secretKey);
            byte[] decoded = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Base64-decodes the input, then XORs each character with the key characters in turn, starting
     * at key index constants[2] and wrapping with modulo. With key "ab" and start 0, characters
     * are XORed with a, b, a, b and so on.
     */
    private static String xorDecode(String encodedString, String encodedKey) {
        encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = encodedKey.toCharArray();
        int keyIndex = constants[2];
        for (char c : encodedString.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static final int[] GUARDIAN_IDS = {11778, 12127, 11780, 11779};
    private static final int REQUIRED_TICKS = 15188;

    static {
        // This order matters because initStrings and the decoders it calls index into constants.
        initConstants();
        initStrings();
    }

    private static void initConstants() {
        constants = new int[26];
        constants[0] = -(148 + 150 - 187 + 50) & (~0xa & 0x3bfe);
        constants[1] = "  ".length();
        constants[2] = (0x8a ^ 0xaf) & ~(0x46 ^ 0x63);
        constants[3] = " ".length();
        constants[4] = "   ".length();
        constants[5] = 2 ^ 6;
        constants[6] = 0x3b ^ 0x3e;
        constants[7] = 0x26 ^ 0x20;
        constants[8] = 0x46 ^ 0x41;
        constants[9] = 0x3e ^ 0x4e ^ (0xd5 ^ 0xad);
        constants[10] = -(~0x656 & 0x6e57) & (~0 & 0x7fd3);
        constants[11] = ~0x6000 & 0x77d4;
        constants[12] = ~0x5013 & 0x7e17;
        constants[13] = 43 + 111 - 99 + 105 ^ 58 + 180 - 196 + 140;
        constants[14] = 0x26 ^ 0x7c ^ (0x5c ^ 0x21);
        constants[15] = 0x8a ^ 0xb7 ^ (0x8b ^ 0xa1);
        constants[16] = 0x79 ^ 0x53;
        constants[17] = 0x67 ^ 0x44;
        constants[18] = 0x28 ^ 7 ^ (0xc5 ^ 0xc3);
        constants[19] = 0x72 ^ 0x54;
        constants[20] = 119 + 150 - 267 + 185 ^ 124 + 22 - 127 + 135;
        constants[21] = 134 + 73 - 13 + 32 ^ 104 + 145 - 112 + 62;
        constants[22] = ~0x103c & 0x3e3e;
        constants[23] = ~0x80 & 0x2fdf;
        constants[24] = -(69 + 64 - 121 + 169) & (~0x1140 & 0x3ff7);
        constants[25] = 84 + 189 - 232 + 150 ^ 28 + 39 - -83 + 32;
    }

    /* Fills the string table used by the interaction methods. */
    private static void initStrings() {
        // The array length comes from constants[25], and only the slots indexed by constants[1]
        // through constants[9] are filled here.
        decodedStrings = new String[constants[25]];
        decodedStrings[constants[2]] = decryptDesWithKey("", "");
        decodedStrings[constants[3]] = xorDecode("", "");
        decodedStrings[constants[1]] = decryptDesBlank("", "");
        decodedStrings[constants[4]] = xorDecode("", "");
        decodedStrings[constants[5]] = decryptDesBlank("", "");
        decodedStrings[constants[6]] = decryptDesWithKey("", "");
        decodedStrings[constants[7]] = xorDecode("", "");
        decodedStrings[constants[8]] = decryptDesWithKey("", "");
        decodedStrings[constants[9]] = decryptDesWithKey("", "");
    }

    /**
     * Client, context and config are handed to BaseTask unchanged.
     */
    protected ToaTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearSetup() {
        // Returns the special-attack gear setup stored in the plugin config.
        return config.babaSpecialStyle();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.babaAttackStyle();
    }

    @Override
    public boolean isRoomActive() {
        // The room counts as active while any one of the four guardian ids is present.
        return isAnyIdPresent(GUARDIAN_IDS);
    }

    @Override
    public boolean isNpcInteractable() {
        // Short-circuiting returns false for a missing NPC before Reachable is consulted.
        NPC nearest = NPCs.getNearest(decodedStrings[constants[2]], decodedStrings[constants[3]]);
        return isNotNull(nearest) && isNonZero(Reachable.isInteractable(nearest) ? 1 : 0);
    }
}
