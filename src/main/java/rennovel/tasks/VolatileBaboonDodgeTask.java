package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging volatile baboon", priority = 100, blocking = true)
public class VolatileBaboonDodgeTask extends AbstractToaTask
{
    private static String[] stringTable;
    private static int[] intTable;

    @Inject
    protected VolatileBaboonDodgeTask(Client client, TaskContext taskContext, TOAConfig config)
    {
        super(client, taskContext, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.meleeGearAkkha();
    }

    @Override
    public boolean handleIdle()
    {
        NPC volatileBaboon = NPCs.getNearest(stringTable[0]);

        if(isNull(volatileBaboon))
        {
            return false;
        }

        if (isEqual(volatileBaboon.getAnimation(), intTable[2]))
        {
            return false;
        }

        WorldPoint playerWorldPoint = Players.getLocal().getWorldLocation();

        int distance = playerWorldPoint.distanceTo(volatileBaboon);

        if (isGreaterThan(distance, intTable[3]))
        {
            return false;
        }

        WorldPoint safeTile = playerWorldPoint.toWorldArea().offset(intTable[4]).toWorldPointList().stream()
                .filter(tile -> NPCs.getAll(stringTable[2]).stream()
                        .filter(npc -> isNotEqual(npc.getAnimation(), intTable[2]))
                        .noneMatch(npc -> isLessOrEqual(npc.getWorldLocation().distanceTo(tile), intTable[5]))
                )
                .filter(tile -> isZero(hasObjectAt(tile) ? 1 : 0))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(playerWorldPoint)))
                .orElse(null);

        if (isNull(safeTile))
        {
            Log.info(stringTable[1]);
            return false;
        }
        moveToAnyTile(safeTile);
        return true;
    }
    private static boolean isGreaterThan(int n, int n2)
    {
        return n > n2;
    }

    private static boolean isLessOrEqual(int n, int n2)
    {
        return n <= n2;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
    }

    private static boolean isNotEqual(int n, int n2)
    {
        return n != n2;
    }

    private static boolean isNull(Object object)
    {
        return object == null;
    }

    private static boolean isEqual(int n, int n2)
    {
        return n == n2;
    }

    private static String decryptDes(String string, String string2)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(string2.getBytes(StandardCharsets.UTF_8)), intTable[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }
    private static String decryptBlowfish(String string, String string2)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(string2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initStringTable()
    {
        stringTable = new String[intTable[3]];
        stringTable[0] = decryptBlowfish("zrwFboVfquY/g2y66FN9mA==", "crTNo");
        stringTable[1] = decryptBlowfish("JAeErGaAS16Z0GmoqZzawoHGJJhq8g2Wl2JhwqmVZzsGZUhnSD9Cvg==", "MxHuc");
        stringTable[2] = decryptDes("lNZ7T6PfssiHk24AnVvOZw==", "hEzvl");
    }

    private static void initIntTable()
    {
        intTable = new int[7];
        intTable[0] = 1;
        intTable[1] = 0;
        intTable[2] = -1;
        intTable[3] = 3;
        intTable[4] = 5;
        intTable[5] = 2;
        intTable[6] = 8;
    }

    private static void initArrays()
    {
        initIntTable();
        initStringTable();
    }

    static
    {
        initArrays();
    }
}
