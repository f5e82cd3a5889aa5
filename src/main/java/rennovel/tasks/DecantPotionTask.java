package rennovel.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Decanting potions", priority = 1000, blocking = true)
public class DecantPotionTask extends RennoVelTask
{
    private static String[] stringConstants;
    private static int[] intConstants;

    static
    {
        initIntConstants();
        initStringConstants();
    }

    private static boolean isNull(Object var0)
    {
        return var0 == null;
    }

    private boolean decantPotion(String potion)
    {
        // Only potions that are not tracked supplies are decanted
        List<Item> potions = Inventory
                .getAll(item -> isNull(ItemGroup.fromItemId(item.getId()))
                        && isTrue(item.getName().contains(potion) ? intConstants[0] : intConstants[1])
                        && isZero(item.getName().contains(stringConstants[intConstants[4]]) ? intConstants[0] : intConstants[1]));
        if (isLessOrEqual(potions.size(), intConstants[0]))
        {
            return intConstants[1] != 0;
        }

        Item smallest = potions.stream()
                .min(Comparator.comparingInt(item -> parseDose(item.getName())))
                .orElse(null);
        Item largest = potions.stream()
                .filter(item -> (isNotSame(item, smallest) ? intConstants[0] : intConstants[1]) != 0)
                .max(Comparator.comparingInt(item -> parseDose(item.getName())))
                .orElse(null);

        if (isNull(largest))
        {
            return intConstants[1] != 0;
        }

        smallest.useOn(largest);
        return intConstants[0] != 0;
    }

    private static boolean isLessOrEqual(int var0, int var1)
    {
        return var0 <= var1;
    }

    private int parseDose(String itemName)
    {
        return Integer.parseInt(itemName.split(stringConstants[intConstants[2]])[intConstants[0]].split(stringConstants[intConstants[3]])[intConstants[1]]);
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

    private static boolean isTrue(int var0)
    {
        return var0 != 0;
    }

    private static boolean isLess(int var0, int var1)
    {
        return var0 < var1;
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

    private static boolean isNotNull(Object var0)
    {
        return var0 != null;
    }

    @Override
    public boolean run()
    {
        Item potionSipper = Inventory.getFirst(new String[]{
                stringConstants[intConstants[1]]
        });
        if (isNotNull(potionSipper))
        {
            potionSipper.interact(stringConstants[intConstants[0]]);
            return intConstants[0] != 0;
        }

        Set<String> potionNames = Inventory.getAll(item -> item.getName().contains(stringConstants[intConstants[7]])).stream()
                .filter(item -> item.hasAction(new String[]{
                        stringConstants[intConstants[6]]
                }))
                .map(item -> item.getName().split(stringConstants[intConstants[5]])[intConstants[1]].trim())
                .collect(Collectors.toSet());

        Iterator iterator = potionNames.iterator();
        while (isTrue(iterator.hasNext() ? intConstants[0] : intConstants[1]))
        {
            String potion = (String) iterator.next();
            if (isTrue(decantPotion(potion) ? intConstants[0] : intConstants[1]))
            {
                return intConstants[0] != 0;
            }
        }

        return intConstants[1] != 0;
    }

    @Inject
    protected DecantPotionTask(Client client)
    {
        super(client);
    }

    private static void initIntConstants()
    {
        intConstants = new int[9];
        intConstants[0] = " ".length();
        intConstants[1] = (0x5C ^ 0x58) & ~(0x1D ^ 0x19);
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x82 ^ 0x86;
        intConstants[5] = 0x32 ^ 0x24 ^ (0xAA ^ 0xB9);
        intConstants[6] = 0x53 ^ 0x55;
        intConstants[7] = 0x8A ^ 0x8E ^ "   ".length();
        intConstants[8] = 0x6A ^ 0x62;
    }

    private static void initStringConstants()
    {
        stringConstants = new String[intConstants[8]];
        stringConstants[intConstants[1]] = xorDecode(
                "", "");
        stringConstants[intConstants[0]] = decryptAes(
                "",
                ""
        );
        stringConstants[intConstants[2]] = decryptAes(
                "",
                ""
        );
        stringConstants[intConstants[3]] = decryptDes(
                "", ""
        );
        stringConstants[intConstants[4]] = decryptAes(
                "",
                ""
        );
        stringConstants[intConstants[5]] = xorDecode(
                "", ""
        );
        stringConstants[intConstants[6]] = decryptAes(
                "",
                ""
        );
        stringConstants[intConstants[7]] = decryptDes(
                "",
                ""
        );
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

    private static boolean isNotSame(Object var0, Object var1)
    {
        return var0 != var1;
    }

    private static boolean isZero(int var0)
    {
        return var0 == 0;
    }
}
