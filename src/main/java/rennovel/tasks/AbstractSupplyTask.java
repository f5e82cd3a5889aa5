package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;

public abstract class AbstractSupplyTask extends BaseTask {
    protected static final int objectId = 27295;
    protected static final int npcId = 11704;
    private static final int finishedStage = 200;
    protected static final int regionId = 15698;
    protected static final int[] bossIds = {11700, 11701, 11702, 11703};
    private static String[] strings;

    static {
        strings = new String[4];
        strings[0] = decryptDes("", "");
        strings[1] = decodeAndDecrypt("", "");
        strings[2] = decodeAndDecrypt("", "");
        strings[3] = decryptDes("", "");
    }

    protected AbstractSupplyTask(Client client, TaskContext gearManager, TOAConfig config) {
        super(client, gearManager, config);
    }

    @Override
    public boolean interactWithObject() {
        // Picks the matching object with the highest world Y, then the highest world X
        TileObject object = TileObjects.getAll(strings[0]).stream()
                .max(Comparator.comparingInt(Locatable::getWorldY)
                .thenComparing(Locatable::getWorldX)).orElse(null);
        if (object == null) {
            return false;
        }
        object.interact(strings[1]);
        return true;
    }

    @Override
    public boolean handleInteraction() {
        if (super.handleInteraction()) {
            return true;
        }
        TileObject nearest = TileObjects.getNearest(strings[2]);
        if (nearest == null) {
            return false;
        }
        nearest.interact(strings[3]);
        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.mageGearAkkha();
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    @Override
    public boolean isFinished() {
        return NPCs.getNearest(npcId) != null || getStage() == finishedStage;
    }

    @Override
    public boolean isRoomActive() {
        for (int id : bossIds) {
            if (getBossId() == id) {
                return true;
            }
        }
        return false;
    }

    // The value the HUD's health bar shows (as ToaTask reads it)
    public int getStage() {
        return Vars.getBit(BOSS_HEALTH_VARBIT);
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeAndDecrypt(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : input.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    // DES-decrypts the Base64 input with a key derived from the digest of the given key
    private static String decryptDes(String input, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
