/*
 * Drinks a restoring item when prayer is low or a combat stat is drained, but only while a fight
 * is under way. run checks these conditions in order and returns false at the first that fails.
 * First it checks the need, then whether a boss id is set or a matching NPC is nearby. Then it
 * checks that the boss is not at zero health and that a varbit is not set. When all pass, it uses
 * the first matching item, gated by the shared InventoryTracker cooldown. Item names, the action
 * and the NPC action text come from a static string table that is decoded at class load using
 * indices from an int table filled just before it.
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
import net.runelite.api.Skill;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking restore", priority = 85)
public class DrinkRestoreTask extends RennoVelTask {
    private final InventoryTracker consumer;

    @Inject
    protected DrinkRestoreTask(Client client, InventoryTracker consumer) {
        super(client);
        this.consumer = consumer;
    }

    @Override
    public boolean run() {
        Skill[] skills = {Skill.STRENGTH, Skill.MAGIC, Skill.RANGED};
        // Prayer at 20 or lower, or any of strength, magic or ranged boosted below its real level,
        // counts as a need; strength at 95 of 99 triggers it even with full prayer.
        boolean restoreNeeded = Skills.getBoostedLevel(Skill.PRAYER) <= 20
                || Arrays.stream(skills).anyMatch(skill -> client.getBoostedSkillLevel(skill) < client.getRealSkillLevel(skill));
        if (!restoreNeeded) {
            return false;
        }

        // Passes if getBossId is above 0 or any nearby NPC offers the action text in table slot 3.
        boolean bossShownOrNpcNearby = getBossId() > 0
                || NPCs.getNearest(e -> e.hasAction(stringConstants[3])) != null;
        if (!bossShownOrNpcNearby) {
            return false;
        }
        // A boss that is present with health 0 or below ends the run without drinking.
        if (getBossId() > 0 && getBossHealth() <= 0) {
            return false;
        }
        // Any positive value in varbit 14344 also blocks drinking.
        if (Vars.getBit(14344) > 0) {
            return false;
        }

        // Alongside the item group, only name fragments in slots 1 and 2 are matched, not three as
        // in the prayer task.
        Item item = Inventory.getFirst(e -> ItemGroup.TEARS_OF_ELIDINIS.contains(e.getId()) || e.getName().contains(stringConstants[1]) || e.getName().contains(stringConstants[2]));
        // The tick is marked right after the interaction so other tasks sharing the tracker see
        // the cooldown.
        if (item != null && consumer.isActionCooldownElapsed()) {
            item.interact(stringConstants[0]);
            consumer.markActionTick();
            return true;
        }

        return false;
    }

    private static String[] stringConstants;
    /**
     * Its static block comes before the string table's block, so the length and indices are set
     * when decoding runs.
     */
    private static int[] intConstants;

    static {
        int[] ints = new int[8];
        ints[0] = "   ".length();
        ints[1] = ((184 ^ 160 ^ (213 ^ 192)) & (123 + 52 - 91 + 74 ^ 114 + 97 - 88 + 24 ^ (1 * -" ".length())));
        ints[2] = " ".length();
        ints[3] = "  ".length();
        ints[4] = (98 ^ 127 ^ (113 ^ 120));
        ints[5] = (14556 & ~212);
        ints[6] = ((87 ^ 72 ^ (40 ^ 51)));
        ints[7] = (69 ^ 48 ^ (3 ^ 126));
        intConstants = ints;
    }

    // Decoded string table
    static {
        // run reads slot 0 as the item action, slots 1 and 2 as item names, and slot 3 as the NPC
        // action.
        String[] strings = new String[intConstants[6]];
        strings[intConstants[1]] = decryptDes("", "");
        strings[intConstants[2]] = decryptAes("", "");
        strings[intConstants[3]] = decryptAes("", "");
        strings[intConstants[0]] = decodeXor("", "");
        stringConstants = strings;
    }

    /**
     * Decrypts Base64 text with DES, keyed by a digest of the key; any exception prints its stack
     * trace and yields null.
     */
    private static String decryptDes(String var0, String key) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to intConstants[7] bytes for the DES key.
            javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)), intConstants[7]), "DES");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(var0.getBytes(java.nio.charset.StandardCharsets.UTF_8))), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static boolean isLess(int lhs, int rhs) {
        return lhs < rhs;
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each char with the key chars in a repeating cycle
     * via modulo on a running index.
     */
    private static String decodeXor(String var0, String key) {
        var0 = new String(Base64.getDecoder().decode(var0.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyCharacters = key.toCharArray();
        int keyIndex = intConstants[1];
        char[] characters = var0.toCharArray();
        for (int i = intConstants[1], len = characters.length; isLess(i, len); i++) {
            final char c = characters[i];
            result.append((char) (c ^ keyCharacters[(keyIndex++ % keyCharacters.length)]));
        }
        return String.valueOf(result);
    }

    /**
     * Same flow as decryptDes but uses the full digest as the key; returns null on any failure.
     */
    private static String decryptAes(String var0, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(var0.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
