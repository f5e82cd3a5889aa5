/*
 * Drinks a prayer-restoring item from the inventory when prayer points fall to a threshold. run
 * picks that threshold from the inherited shouldMaintainPrayer and looks for the first matching
 * inventory item. It uses the item only when the shared InventoryTracker reports that its cooldown
 * has passed, then marks the tick. Item names and the action text come from a static string table
 * that the decoding helpers build at class load. Those helpers read their sizes and indices from
 * the int table, so the int table must be filled first.
 */
package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Drinking prayer", priority = 85)
public class DrinkPrayerTask extends RennoVelTask {
    /**
     * Injected and shared with other tasks; its cooldown check and tick mark space out consumption
     * actions across every task that uses the same tracker.
     */
    private final InventoryTracker consumer;

    @Inject
    protected DrinkPrayerTask(Client client, InventoryTracker consumer) {
        super(client);
        this.consumer = consumer;
    }

    @Override
    public boolean run() {
        boolean maintainPrayer = shouldMaintainPrayer();
        int threshold;
        // With maintenance on, the task drinks at 51 points or fewer, so 51 drinks and 52 skips;
        // with it off, it drinks only at 0 or below.
        if (maintainPrayer) {
            threshold = 51;
        } else {
            threshold = 0;
        }

        if (Prayers.getPoints() > threshold) {
            return false;
        }

        // An item matches by id in the item group or by a name containing any of table slots 1 to
        // 3; the first match in inventory order is used.
        Item item = Inventory.getFirst(e -> ItemGroup.TEARS_OF_ELIDINIS.contains(e.getId()) || e.getName().contains(stringConstants[1]) || e.getName().contains(stringConstants[2]) || e.getName().contains(stringConstants[3]));
        // markActionTick follows the interaction so the next cooldown check sees this action;
        // returning true reports that the task acted this run.
        if (item != null && consumer.isActionCooldownElapsed()) {
            item.interact(stringConstants[0]);
            consumer.markActionTick();
            return true;
        }

        return false;
    }

    /**
     * Declared with its static block ahead of stringConstants, so it is filled first, as the
     * string table's block and the decoders need.
     */
    private static int[] intConstants;

    static {
        int[] intArr = new int[7];
        intArr[0] = ((((105 + 102 - 86 + 45) ^ (53 + 92 - 60 + 64))));
        intArr[1] = (((63 ^ 44 ^ (231 ^ 184)) & ((7 ^ 24 ^ (73 ^ 26) ^ ((1) * -" ".length())))));
        intArr[2] = (" ".length());
        intArr[3] = ("  ".length());
        intArr[4] = ("   ".length());
        intArr[5] = ((((53 + 80 - 129 + 152) ^ (71 + 27 - 68 + 122))));
        intArr[6] = ((158 ^ 150));
        intConstants = intArr;
    }

    private static String[] stringConstants;

    // Decoded string table
    static {
        // Array length and slot indices come from intConstants; run reads slot 0 as the action
        // text and slots 1 to 3 as name fragments.
        String[] a = new String[intConstants[5]];
        a[intConstants[1]] = decodeXor("", "");
        a[intConstants[2]] = decryptAes("", "");
        a[intConstants[3]] = decryptDes("", "");
        a[intConstants[4]] = decodeXor("", "");
        stringConstants = a;
    }

    /**
     * Base64-decodes the input as UTF-8, then XORs each char with the key's chars in turn,
     * wrapping the key index by modulo, so a three-char key repeats every three chars.
     */
    private static String decodeXor(String var0, String key) {
        var0 = new String(java.util.Base64.getDecoder().decode(var0.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keys = key.toCharArray();
        int keyIndex = intConstants[1];
        char[] var0Chars = var0.toCharArray();
        for (int i = intConstants[1], len = var0Chars.length; isLess(i, len); i++) {
            char c = var0Chars[i];
            result.append((char) (c ^ keys[(keyIndex++ % keys.length)]));
        }
        return String.valueOf(result);
    }

    /**
     * Hashes the key with MessageDigest and uses the digest as the secret key to decrypt the
     * Base64 bytes; any exception prints its stack trace and returns null, which then lands in the
     * table slot.
     */
    private static String decryptAes(String base64, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            // intConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String base64, String key) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to intConstants[6] bytes before it
            // becomes the DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Loop condition for decodeXor.
     */
    private static boolean isLess(int var0, int threshold) {
        return var0 < threshold;
    }
}
