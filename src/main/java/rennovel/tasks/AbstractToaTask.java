package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class AbstractToaTask extends BaseTask {

    private static final int regionId = XORDecryption.intConstants[0];

    @Inject
    protected AbstractToaTask(final Client client,
                              final TaskContext context,
                              final TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public void moveTo(WorldPoint position, Predicate<WorldPoint> predicate)
    {
        // Tiles occupied by these objects are excluded from the path
        Set<WorldPoint> obstacles = TileObjects.getAll(XORDecryption.stringConstants[8]).stream()
                .map(Locatable::getWorldLocation)
                .collect(Collectors.toSet());

        super.moveTo(position, (space) -> !obstacles.contains(space) && predicate.test(space));
    }

    public abstract boolean handleIdle();

    @Override
    public boolean isBlocked()
    {
        return TileObjects.getAll(XORDecryption.stringConstants[0]).size() <= XORDecryption.intConstants[3];
    }

    public void moveToAnyTile(WorldPoint position)
    {
        moveTo(position, (space) -> XORDecryption.intConstants[1] != 0);
    }

    protected WorldPoint findNearestWalkable(WorldPoint anchor, WorldPoint destination)
    {
        return anchor.toWorldArea().offset(XORDecryption.intConstants[4]).toWorldPointList().stream()
                .filter(position -> !hasObjectAt(position))
                .filter(position -> !position.equals(anchor))
                .min(Comparator.comparingInt(position -> position.distanceTo(destination)))
                .orElse(destination);
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    @Override
    public boolean handleInteraction()
    {
        if (super.handleInteraction())
        {
            return XORDecryption.intConstants[1] != 0;
        }

        TileObject object = TileObjects.getNearest(XORDecryption.stringConstants[6]);

        if (object != null)
        {
            object.interact(XORDecryption.stringConstants[7]);
            return XORDecryption.intConstants[1] != 0;
        }

        return XORDecryption.intConstants[2] != 0;
    }

    @Override
    public boolean execute()
    {
        TileObject referenceObject = TileObjects.getNearest(XORDecryption.stringConstants[1]);

        TileObject targetObject = TileObjects.getNearest(tileObject ->
                referenceObject != null && tileObject.getWorldX() < referenceObject.getWorldX()
                        && tileObject.getName().equals(XORDecryption.stringConstants[18])
                        && tileObject.getWorldX() > Players.getLocal().getWorldX());

        if (targetObject != null)
        {
            targetObject.interact(XORDecryption.stringConstants[2]);
            return XORDecryption.intConstants[1] != 0;
        }

        if (!Inventory.contains(XORDecryption.intConstants[5])) {

            if(Inventory.isFull()) {
                RennoVelTask.freeInventorySpace(item -> !item.getName().contains(XORDecryption.stringConstants[17]));
                return XORDecryption.intConstants[1] != 0;

            }
            TileObject nearbyObject = TileObjects.getNearest(tileObject ->
                    tileObject.getName().equals(XORDecryption.stringConstants[16])
                            && Reachable.isInteractable(tileObject));

            if (nearbyObject != null)
            {
                nearbyObject.interact(XORDecryption.stringConstants[3]);
                return XORDecryption.intConstants[1] != 0;
            }

        }

        if (!Inventory.contains(item -> item.getName().toLowerCase().contains(XORDecryption.stringConstants[14]) &&
                !item.getName().contains(XORDecryption.stringConstants[15])))
        {
            if (Inventory.isFull())
            {
                RennoVelTask.freeInventorySpace(item -> !item.getName().contains(XORDecryption.stringConstants[13]));
                return XORDecryption.intConstants[1] != 0;
            }

            TileObject nearbyObject = TileObjects.getNearest(tileObject ->
                    tileObject.getName().equals(XORDecryption.stringConstants[12])
                            && Reachable.isInteractable(tileObject));

            if (nearbyObject != null)
            {
                nearbyObject.interact(XORDecryption.stringConstants[4]);
                return XORDecryption.intConstants[1] != 0;
            }
        }

        if (Inventory.isFull() && (
                !Inventory.contains(XORDecryption.intConstants[5]) ||
                        !Inventory.contains(item -> item.getName().toLowerCase().contains(XORDecryption.stringConstants[11]))
        ))
        {

            Item actionItem = Inventory.getFirst(item -> item.hasAction(XORDecryption.stringConstants[10]));

            if (actionItem != null)
            {
                actionItem.interact(XORDecryption.stringConstants[5]);
                return XORDecryption.intConstants[1] != 0;
            }
        }

        return handleIdle();
    }

    protected boolean hasObjectAt(WorldPoint position)
    {
        return TileObjects.getFirstAt(position, XORDecryption.stringConstants[9]) != null;
    }

    @Override
    public boolean isRoomActive()
    {
        return !isBlocked();
    }

    // Constant tables; the strings are decoded once when the class loads
    static class XORDecryption {
        private static int[] intConstants;
        private static String[] stringConstants;

        static {

            initIntConstants();
            initStringConstants();
        }

        private static void initStringConstants() {
            XORDecryption.stringConstants = new String[XORDecryption.intConstants[21]];
            XORDecryption.stringConstants[XORDecryption.intConstants[2]] = decodeXOR("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[1]] = decryptECB("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[4]] = decryptCBC("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[3]] = decodeXOR("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[6]] = decodeXOR("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[7]] = decryptCBC("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[8]] = decryptCBC("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[9]] = decryptCBC("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[10]] = decodeXOR("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[11]] = decryptECB("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[12]] = decryptECB("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[13]] = decodeXOR("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[14]] = decryptCBC("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[15]] = decryptECB("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[16]] = decryptCBC("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[17]] = decryptECB("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[18]] = decodeXOR("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[19]] = decryptECB("", "");
            XORDecryption.stringConstants[XORDecryption.intConstants[20]] = decodeXOR("", "");
        }

        private static String decodeXOR(String data, String key) {
            data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder sb = new StringBuilder();
            final char[] charArray = key.toCharArray();
            int n = XORDecryption.intConstants[2];
            final char[] charArray2 = data.toCharArray();
            for (int length = charArray2.length, i = XORDecryption.intConstants[2]; i < length; ++i) {
                sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
                ++n;
            }
            return String.valueOf(sb);
        }

        private static String decryptCBC(final String data, final String key) {
            try {
                final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher instance = Cipher.getInstance("");
                instance.init(XORDecryption.intConstants[4], secretKeySpec);
                return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        private static String decryptECB(final String data, final String key) {
            try {
                final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), XORDecryption.intConstants[10]), "DES");
                final Cipher instance = Cipher.getInstance("DES");
                instance.init(XORDecryption.intConstants[4], secretKeySpec);
                return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        private static void initIntConstants() {
            XORDecryption.intConstants = new int[22];
            XORDecryption.intConstants[0] = 15186;
            XORDecryption.intConstants[1] = 1;
            XORDecryption.intConstants[2] = 0;
            XORDecryption.intConstants[3] = 3;
            XORDecryption.intConstants[4] = 2;
            XORDecryption.intConstants[5] = 27297;
            XORDecryption.intConstants[6] = 4;
            XORDecryption.intConstants[7] = 5;
            XORDecryption.intConstants[8] = 6;
            XORDecryption.intConstants[9] = 7;
            XORDecryption.intConstants[10] = 8;
            XORDecryption.intConstants[11] = 9;
            XORDecryption.intConstants[12] = 10;
            XORDecryption.intConstants[13] = 11;
            XORDecryption.intConstants[14] = 12;
            XORDecryption.intConstants[15] = 13;
            XORDecryption.intConstants[16] = 14;
            XORDecryption.intConstants[17] = 15;
            XORDecryption.intConstants[18] = 16;
            XORDecryption.intConstants[19] = 17;
            XORDecryption.intConstants[20] = 18;
            XORDecryption.intConstants[21] = 19;
        }
    }
}
