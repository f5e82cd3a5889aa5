package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Looting chest room", priority = 1000, blocking = true)
public class LootChestTask extends BaseTask {
    private static final int chestObjectId = 46220;
    private static final int widgetGroupId = 771;
    private static final int widgetChildId = 4;
    private static final int doorObjectId = 44942;
    // Encrypted string table, decoded when the class is loaded
    private static String[] strings;
    private boolean chestLooted;

    static {
        initStrings();
    }

    @Inject
    protected LootChestTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // Stops the running plug-in (LogoutTask, once it has logged out)
    public static void forceStop() {
        Squire.stop();
    }

    @Override
    public boolean isFinished() {
        return TileObjects.getNearest(x ->
                x.getId() == 29994 && x.hasAction(strings[11])) == null && chestLooted;
    }

    @Override
    public boolean handleInteraction() {
        if (Dialog.isViewingOptions()) {
            Dialog.chooseOption(strings[5]);
            sleep(5);
            return true;
        }

        if (Dialog.canContinue()) {
            Dialog.continueSpace();
            return true;
        }

        NPC intructor = NPCs.getNearest(strings[6]);
        if (intructor == null) {
            return false;
        }
        intructor.interact(strings[7]);
        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return null;
    }

    @Override
    public void reset() {
        chestLooted = false;
    }

    @Override
    public int getRegionId() {
        return 14672;
    }

    @Override
    public boolean execute() {
        Widget widget = Widgets.get(widgetGroupId, widgetChildId);
        ItemContainer itemContainer = client.getItemContainer(InventoryID.TOA_REWARD_CHEST);

        if (Widgets.isVisible(widget) && itemContainer != null) {
            // Slots with an id of 1 or less count as empty
            boolean emptyChest = true;
            for (Item item : itemContainer.getItems()) {
                if (item.getId() <= 1) {
                    continue;
                }

                emptyChest = false;
            }

            chestLooted = emptyChest;
            widget.interact(strings[0]);
            return true;
        }

        TileObject lootChestObject = TileObjects.getNearest(x ->
                x.getId() == 29994 && x.hasAction(strings[10]));
        TileObject openDoorObject = TileObjects.getNearest(x -> List.of(44787, 44788, 44789).contains(x.getId()) && x.hasAction(strings[9]));

        if (lootChestObject == null && openDoorObject == null) {
            var chest = TileObjects.getNearest(x -> x.getId() == chestObjectId);
            if (chest == null) {
                chest = TileObjects.getNearest(x -> x.getName().toLowerCase().contains(strings[8]));
                if (chest == null) {
                    return false;
                }
            }

            chest.interact(strings[1], strings[2]);
            return true;
        }

        if (lootChestObject != null) {
            lootChestObject.interact(strings[3]);
        } else {
            openDoorObject.interact(strings[4]);
        }

        return true;
    }

    @Override
    public boolean isRoomActive() {
        return TileObjects.getNearest(doorObjectId) != null;
    }

    private static void initStrings() {
        strings = new String[12];
        strings[0] = decodeBlowfish("y1niTQ9qFJ2salELc+9pZg==", "ePpli");
        strings[1] = decodeDes("WY5AYCDldjM=", "iIdSG");
        strings[2] = decodeDes("VFS8w/Lg5QM=", "nRRCT");
        strings[3] = decodeBlowfish("c9Uj8635nw0=", "KRGwR");
        strings[4] = decodeBlowfish("ydUfOseIpSI=", "QbkMZ");
        strings[5] = decodeBlowfish("Yz4LgB89QDc=", "mgtHH");
        strings[6] = decodeXor("GzQ6DCggIjk=", "TGWyE");
        strings[7] = decodeDes("aic5/vc6G2Q=", "FEFzw");
        strings[8] = decodeXor("JhQmCiclHTUOPSY=", "UuTiH");
        strings[9] = decodeDes("mDJDVKExAXc=", "tDIXN");
        strings[10] = decodeXor("ORUBGA==", "vedvO");
        strings[11] = decodeBlowfish("surhlKuGEs4=", "tarev");
    }

    private static String decodeXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            out.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(out);
    }

    private static String decodeDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeBlowfish(String data, String key) {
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
}
