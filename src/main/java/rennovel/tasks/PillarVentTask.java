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
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Doing task", priority = 50, blocking = true, register = true)
public class PillarVentTask extends AbstractToaTask
{
    private static final int pillarObjectId = 45494;
    private static final int ventObjectId = 45499;

    private static final int graphicsObjectId = 2134;

    private static String[] stringTable;
    private static int[] intTable;

    private HazardType hazardType;

    @Inject
    protected PillarVentTask(Client client, TaskContext taskContext, TOAConfig config)
    {
        super(client, taskContext, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.meleeGearAkkha();
    }

    @Override
    public void reset()
    {
        hazardType = null;
    }

    @Override
    public boolean handleIdle()
    {
        if (isNull(this.hazardType))
        {
            return false;
        }
        switch (this.hazardType)
        {
            case PILLARS:
            {
                handlePillars();

                break;
            }
            case VENTS:
            {
                handleVents();
                break;
            }
        }

        return true;
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event)
    {
        if (isEqual(event.getGraphicsObject().getId(), graphicsObjectId))
        {
            LocalPoint localPoint = event.getGraphicsObject().getLocation();

            WorldPoint worldPoint = WorldPoint.fromLocal(client, localPoint);

            TileObject closestPillar = TileObjects.getNearest(worldPoint, pillarObjectId);
            TileObject closestVent = TileObjects.getNearest(worldPoint, ventObjectId);

            int pillarDistance = closestPillar.distanceTo(worldPoint);
            int ventDistance = closestVent.distanceTo(worldPoint);

            if (isLessThan(pillarDistance, ventDistance))
            {
               this.hazardType = HazardType.PILLARS;
            }
            else
            {
                this.hazardType = HazardType.VENTS;
            }
        }
    }

    private void handleVents()
    {
        TileObject vent = TileObjects.getNearest(ventObjectId);
        
        if(isNull(vent))
        {
            return;
        }

        boolean sameLocation = Players.getLocal().getWorldLocation().equals(vent.getWorldLocation());

        if (isZero(sameLocation ? 1 : 0))
        {
            WorldPoint worldPoint = Players.getLocal().getWorldLocation();
            WorldPoint ventPoint = vent.getWorldLocation();

            Movement.setDestination(findNearestWalkable(worldPoint, ventPoint));
            return;
        }

        Item rope = Inventory.getFirst(intTable[6]);

        if (isNull(rope))
        {
            return;
        }

        rope.interact(stringTable[4]);
    }

    private void handlePillars()
    {
        TileObject pillar = TileObjects.getNearest(pillarObjectId);

        if(isNull(pillar))
        {
            return;
        }

        WorldPoint worldPoint = Players.getLocal().getWorldLocation();

        if (isGreaterThan(pillar.distanceTo(worldPoint), intTable[4]))
        {
            Movement.setDestination(findNearestWalkable(worldPoint, pillar.getWorldLocation()));
            return;
        }

        pillar.interact(stringTable[3]);
    }

    @Subscribe
    @Override
    public void onChatMessage(ChatMessage event)
    {
        String message = event.getMessage();

        // Any of the three messages clears the current hazard
        if (!isZero(message.contains(stringTable[0]) ? 1 : 0)
                || !isZero(message.contains(stringTable[1]) ? 1 : 0)
                || isNonZero(message.contains(stringTable[2]) ? 1 : 0))
        {
            this.hazardType = null;
        }
    }

    private static boolean isNonZero(int n)
    {
        return n != 0;
    }

    private static boolean isGreaterThan(int n, int n2)
    {
        return n > n2;
    }

    private static boolean isLessThan(int n, int n2)
    {
        return n < n2;
    }

    private static boolean isEqual(int n, int n2)
    {
        return n == n2;
    }

    private static boolean isNull(Object object)
    {
        return object == null;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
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
    private static String decryptDes(String string, String string2)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(string2.getBytes(StandardCharsets.UTF_8)), intTable[10]), "DES");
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

    private static void initStringTable()
    {
        stringTable = new String[intTable[9]];
        stringTable[0] = decryptDes("so+ReHQVj34M7AxChfJbEGDmLfi80aKJ", "kISWY");
        stringTable[1] = decryptBlowfish("H6Gx4gOrLv/7h7iAdSuQBqBqvX5sE0tE", "hsmpE");
        stringTable[2] = decryptDes("i7cW0WFljDNo8seWFGgx8Q==", "IFZGF");
        stringTable[3] = decryptDes("nf2ZBc6J+o4=", "IncpW");
        stringTable[4] = decryptBlowfish("Uqikw51MWlQ=", "pmTLl");
    }

    private static void initIntTable()
    {
        intTable = new int[11];
        intTable[0] = 0;
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = pillarObjectId;
        intTable[4] = 3;
        intTable[5] = ventObjectId;
        intTable[6] = 27297;
        intTable[7] = 4;
        intTable[8] = graphicsObjectId;
        intTable[9] = 5;
        intTable[10] = 8;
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
