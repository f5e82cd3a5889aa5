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

@TaskDesc(name = "Withdrawing supplies", priority = 5000, blocking = true)
public class WithdrawSuppliesTask extends RennoVelTask
{
    private final InventoryTracker tracker;
    private static String[] stringConstants;
    private static int[] intConstants;

    static
    {
        initIntConstants();
        initStringConstants();
    }

    @Override
    public boolean run()
    {
        Item zPouch = Inventory.getFirst(new String[]{
                stringConstants[intConstants[1]]
        });

        if (isNull(zPouch))
        {
            return intConstants[1] != 0;
        }

        if (isTrue(tracker.getItemCounts().isEmpty() ? intConstants[0] : intConstants[1]))
        {
            zPouch.interact(stringConstants[intConstants[0]]);
            return intConstants[0] != 0;
        }

        if (isTrue(withdrawPotion(ItemGroup.SMELLING_SALTS) ? intConstants[0] : intConstants[1]))
        {
            return intConstants[0] != 0;
        }

        if (isZero(isInWardenRegion() ? intConstants[0] : intConstants[1]))
        {
            return intConstants[1] != 0;
        }

        if (isTrue(Inventory.isFull() ? intConstants[0] : intConstants[1])
                && isZero(Inventory.contains(item -> ItemGroup.LIQUID_ADRENALINE.contains(item.getId())) ? intConstants[0] : intConstants[1]))
        {
            freeInventorySpace(item -> !(isZero(item.getName().toLowerCase().contains(stringConstants[intConstants[5]]) ? intConstants[0] : intConstants[1])
                    && isZero(item.getName().toLowerCase().contains(stringConstants[intConstants[6]]) ? intConstants[0] : intConstants[1])
                    && !isTrue(item.getName().toLowerCase().contains(stringConstants[intConstants[7]]) ? intConstants[0] : intConstants[1])));
        }

        if (isTrue(isInWardenRegion() ? intConstants[0] : intConstants[1])
                && isGreater(Inventory.getFreeSlots(), intConstants[0])
                && isTrue(Prayers.anyActive() ? intConstants[0] : intConstants[1]))
        {
            zPouch.interact(stringConstants[intConstants[2]]);
        }

        if (isTrue(withdrawPotion(ItemGroup.LIQUID_ADRENALINE) ? intConstants[0] : intConstants[1]))
        {
            return intConstants[0] != 0;
        }

        if (isTrue(withdrawPotion(ItemGroup.AMBROSIA) ? intConstants[0] : intConstants[1]))
        {
            return intConstants[0] != 0;
        }

        if (isTrue(withdrawPotion(ItemGroup.NECTAR) ? intConstants[0] : intConstants[1]))
        {
            return intConstants[0] != 0;
        }

        if (isTrue(withdrawPotion(ItemGroup.SILK_DRESSING) ? intConstants[0] : intConstants[1]))
        {
            return intConstants[0] != 0;
        }

        if (isTrue(withdrawPotion(ItemGroup.TEARS_OF_ELIDINIS) ? intConstants[0] : intConstants[1]))
        {
            return intConstants[0] != 0;
        }

        return intConstants[1] != 0;
    }

    private static void initIntConstants()
    {
        intConstants = new int[9];
        intConstants[0] = " ".length();
        intConstants[1] = (0x41 ^ 0x3B ^ (0x3B ^ 0x55)) & (0x15 ^ 0x4B ^ (0x63 ^ 0x29) ^ -" ".length());
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xB1 ^ 0xA3 ^ (0x33 ^ 0x25);
        intConstants[5] = 90 + 71 - 29 + 19 ^ 122 + 74 - 56 + 6;
        intConstants[6] = 0x97 ^ 0x91;
        intConstants[7] = 21 + 131 - 122 + 102 ^ 94 + 94 - 112 + 55;
        intConstants[8] = 179 + 145 - 295 + 152 ^ 111 + 175 - 105 + 8;
    }

    private static boolean isGreater(int var0, int var1)
    {
        return var0 > var1;
    }

    @Inject
    protected WithdrawSuppliesTask(Client client, InventoryTracker tracker)
    {
        super(client);
        this.tracker = tracker;
    }

    private static boolean isPositive(int var0)
    {
        return var0 > 0;
    }

    // Base64-decodes the input, then XORs it with the repeated key
    private static String xorDecode(String encoded, final String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[1];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int index = intConstants[1];
        while (isLess(index, length))
        {
            final char current = chars[index];
            decoded.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
        }
        return String.valueOf(decoded);
    }

    private static boolean isLess(int var0, int var1)
    {
        return var0 < var1;
    }

    private static boolean isZero(int var0)
    {
        return var0 == 0;
    }

    private static String decryptDes(final String encrypted, final String key)
    {
        try
        {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                            "")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]),
                    "DES"
            );
            final Cipher cipher = Cipher.getInstance(
                    "DES"
            );
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants()
    {
        stringConstants = new String[intConstants[8]];
        stringConstants[intConstants[1]] = xorDecode(
                "", ""
        );
        stringConstants[intConstants[0]] = xorDecode(
                "",
                ""
        );
        stringConstants[intConstants[2]] = decryptAes(
                "",
                ""
        );
        stringConstants[intConstants[3]] = decryptDes(
                "",
                ""
        );
        stringConstants[intConstants[4]] = xorDecode(
                "",
                ""
        );
        stringConstants[intConstants[5]] = decryptDes(
                "", ""
        );
        stringConstants[intConstants[6]] = xorDecode(
                "",
                ""
        );
        stringConstants[intConstants[7]] = decryptAes(
                "", ""
        );
    }

    private boolean withdrawPotion(ItemGroup potionGroup)
    {
        Item zPouch = Inventory.getFirst(new String[]{
                stringConstants[intConstants[3]]
        });
        if (isNull(zPouch))
        {
            return intConstants[1] != 0;
        }

        if (isNotPositive(tracker.getItemCounts().getOrDefault(potionGroup, intConstants[1])))
        {
            return intConstants[1] != 0;
        }

        // Only withdraw when none of this supply is in the inventory yet
        if (isNull(Inventory.getFirst(item -> potionGroup.getItemIds().contains(item.getId()))))
        {
            if (isTrue(Inventory.isFull() ? intConstants[0] : intConstants[1]))
            {
                return intConstants[1] != 0;
            }

            if (isPositive(getBossId()))
            {
                return intConstants[1] != 0;
            }

            if (isTrue(tracker.isTrackedWidgetVisible() ? intConstants[0] : intConstants[1]))
            {
                tracker.withdrawItem(potionGroup);
                return intConstants[0] != 0;
            }

            zPouch.interact(stringConstants[intConstants[4]]);
            return intConstants[0] != 0;
        }

        return intConstants[1] != 0;
    }

    private static String decryptAes(final String encrypted, final String key)
    {
        try
        {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(
                            "")
                    .digest(key.getBytes(StandardCharsets.UTF_8)),
                    ""
            );
            final Cipher cipher = Cipher.getInstance(
                    ""
            );
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object var0)
    {
        return var0 == null;
    }

    private static boolean isNotPositive(int var0)
    {
        return var0 <= 0;
    }

    private static boolean isTrue(int var0)
    {
        return var0 != 0;
    }
}
