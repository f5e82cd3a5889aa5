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
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming supplies", priority = 50, blocking = true)
public class ClaimSuppliesTask extends RennoVelTask {
    private static final int widgetGroup = 777;
    private static final int[] supplyWidgetIds = {6, 9, 12};
    private static String[] strings;

    static {
        strings = new String[5];
        strings[0] = decodeAndDecrypt("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decrypt("", "");
        strings[4] = decryptDes("", "");
    }

    private final InventoryTracker supplyTracker;
    private final TargetTracker claimState;
    @Inject
    protected TaskContext gearManager;
    private boolean claimed = false;
    @Inject
    protected TOAConfig config;

    @Inject
    protected ClaimSuppliesTask(Client client, TargetTracker claimState, InventoryTracker supplyTracker) {
        super(client);
        this.claimState = claimState;
        this.supplyTracker = supplyTracker;
    }

    @Override
    public boolean run() {
        if (!this.isInRaidRegion()) {
            this.claimed = false;
            return false;
        }
        final NPC nearest = NPCs.getNearest(strings[0]);
        if (nearest == null) {
            return false;
        }
        if (this.claimed) {
            return false;
        }
        if (Inventory.isFull()) {
            if (this.gearManager.swapToSetup(this.gearManager.getSelectedSetupIds(this.config.meleeGearAkkha()))) {
                return true;
            }
            final Item first = Inventory.getFirst(item -> {
                final String action = strings[4];
                return item.hasAction(given -> action.equals(given));
            });
            if (first != null) {
                first.interact(strings[1]);
                return true;
            }
            this.dropCheapestItem();
            return true;
        }
        boolean use = this.supplyTracker.getItemCounts().containsKey(ItemGroup.LIQUID_ADRENALINE)
                || Inventory.contains(item -> ItemGroup.LIQUID_ADRENALINE.contains(item.getId()));
        if (this.config.dehydration()) {
            use = false;
        }
        if (Widgets.isVisible(Widgets.get(widgetGroup, supplyWidgetIds[0]))) {
            final int supplyWidgetId = use ? supplyWidgetIds[0] : supplyWidgetIds[2];
            Widgets.get(widgetGroup, supplyWidgetId).interact(strings[2]);
            this.supplyTracker.tallyWidgetItems(Widgets.get(widgetGroup, supplyWidgetId - 2));
            this.claimed = true;
            return true;
        }
        nearest.interact(strings[3]);
        return true;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeAndDecrypt(String input, final String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : input.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    // DES-decrypts the Base64 input with a key derived from the digest of the given key
    private static String decryptDes(final String input, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decrypt(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
