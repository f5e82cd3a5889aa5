package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Attacking Akkha Shadow", priority = 25, blocking = true)
public class AttackAkkhaTask extends AkkhaTask {

    private static int[] numbers;
    private static String[] strings;

    static {
        initNumbers();
        init();
    }

    @Inject
    protected AttackAkkhaTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean shouldSkipSpec() {
        // True while the item is in the inventory
        if (isNonZero(Inventory.contains(numbers[3]) ? 1 : 0)) return true;

        // Otherwise false only when the weapon matches, enough health is missing and spec energy is above the threshold
        Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        return !(isNotNull(weapon)
                && isNonZero(weapon.getName().contains(strings[2]) ? 1 : 0)
                && isAtLeast(Combat.getMissingHealth(), numbers[5])
                && isGreater(Combat.getSpecEnergy(), numbers[6]));
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {

        return config.shadowAttackStyle();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearSetup() {

        return config.shadowAttackStyle();
    }

    @Override
    public boolean execute() {
        if (isBusy()) return false;

        WorldPoint spawnCenter = toWorldPoint(roomCenter);
        NPC akkha = NPCs.getNearest(spawnCenter, strings[0]);
        if (akkha == null || !isActive(akkha)) return false;

        Player player = Players.getLocal();
        if (isSame(player.getInteracting(), akkha) && isZero(player.isMoving() ? 1 : 0) && isGreater(akkha.distanceTo(player), numbers[2])) {
            walkTo(akkha.getWorldLocation());
            return true;
        }

        prepareAttack();
        akkha.interact(strings[1]);
        return true;
    }

    private static void init() {
        strings = new String[numbers[2]];
        strings[numbers[0]] = decryptWithDigestKey("", "");
        strings[numbers[1]] = decryptDes("", "");
        strings[numbers[4]] = decryptXor("", "");
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isGreater(int left, int right) {
        return left > right;
    }

    private static boolean isAtLeast(int left, int right) {
        return left >= right;
    }

    // XORs the Base64-decoded text with the repeating key
    private static String decryptXor(String data, String key) {
        String decoded = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] decodedChars = decoded.toCharArray();
        int length = decodedChars.length;
        int i = numbers[0];
        while (isLess(i, length)) {
            char ch = decodedChars[i];
            stringBuilder.append((char)(ch ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isLess(int left, int right) {
        return left < right;
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initNumbers() {
        numbers = new int[8];
        AttackAkkhaTask.numbers[0] = 0;
        AttackAkkhaTask.numbers[1] = " ".length();
        AttackAkkhaTask.numbers[2] = "   ".length();
        numbers[3] = ~0x1124 & 0x7BBF;
        AttackAkkhaTask.numbers[4] = "  ".length();
        AttackAkkhaTask.numbers[5] = 20;
        AttackAkkhaTask.numbers[6] = 80;
        AttackAkkhaTask.numbers[7] = 8;
    }

    private static String decryptWithDigestKey(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
