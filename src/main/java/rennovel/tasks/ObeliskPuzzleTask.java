/*
 * Drives the player through the obelisk puzzle room as a blocking, priority-5 task. Event handlers
 * record where obelisk NPCs change, in order (tiles), count those changes (puzzleStep) and collect
 * tiles where graphics objects appear (graphicTiles). Each isDone call makes at most one move: it
 * interacts with an inventory item, steps off a marked tile, interacts with the reset-id NPC on
 * the next recorded tile, or else rotates through all reset-id NPCs using npcCursor. Match and
 * action text comes from the static strings table, which the static initialiser fills after the
 * constants table it depends on.
 */
package rennovel.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
        name = "Solving obelisk puzzle",
        register = true,
        priority = 5,
        blocking = true
)
public class ObeliskPuzzleTask extends ScabarasTask
{


    private static final int obeliskNpcId = 11699;
    private static final int resetNpcId = 11698;

    /**
     * Initial capacity is constants[0], where + binds tighter than ^: (77+79-110+85) ^
     * (33+66-6+40) = 131 ^ 133 = 6.
     */
    private final List<WorldPoint> tiles = new ArrayList<>(constants[0]);
    private final Set<WorldPoint> graphicTiles = new HashSet<>();
    /**
     * Index into tiles of the next obelisk position to act on; it can run ahead of tiles.size()
     * because repeat changes still increment it.
     */
    private int puzzleStep;
    /**
     * Grows by one on every fallback interaction in isDone and is only brought back to zero by
     * reset.
     */
    private int npcCursor;

    @Inject
    protected ObeliskPuzzleTask(Client client, TaskContext taskContext, TOAConfig config, TaskServices services)
    {
        super(client, taskContext, config, services);

        puzzleStep = 0;
        npcCursor = 0;
    }

    @Override
    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        // A chat line with this prefix clears both the step and the recorded order, but
        // graphicTiles is left as it is.
        if (event.getMessage().startsWith(strings[8]))
        {
            puzzleStep = 0;
            tiles.clear();
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event)
    {
        // Graphics objects carry a local position, so it is converted to a world point to be
        // comparable with the player's world location in isDone.
        WorldPoint worldPoint = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
        graphicTiles.add(worldPoint);
    }

    @Subscribe
    public void onNpcChanged(NpcChanged event)
    {
        // Every change of an obelisk NPC advances the step, but its tile is stored only the first
        // time it is seen; a repeat at a known tile raises puzzleStep without adding to tiles.
        if (event.getNpc().getId() == obeliskNpcId)
        {
            NPC npc = event.getNpc();
            if (!tiles.contains(npc.getWorldLocation()))
            {
                tiles.add(npc.getWorldLocation());
            }
            puzzleStep++;
        }
        else if (event.getNpc().getId() == resetNpcId)
        {
            // A change of a reset-id NPC restarts the step count while keeping the recorded tiles,
            // so the sequence is replayed from its first tile.
            puzzleStep = 0;
        }
    }

    @Override
    public boolean isBlocked()
    {
        // The task counts as blocked while no reset-id NPC can be found nearby.
        return NPCs.getNearest(resetNpcId) == null;
    }

    @Override
    public boolean isRoomActive()
    {
        return NPCs.getAll(resetNpcId).stream().anyMatch(Reachable::isInteractable);
    }

    @Override
    public int getThreshold()
    {
        // Returns the x coordinate of the nearest NPC named strings[2], or 0 when there is none.
        NPC boulder = NPCs.getNearest(strings[2]);
        if (boulder != null)
        {
            return boulder.getWorldLocation().getX();
        }
        return 0;
    }

    /**
     * Reports true when nothing is wielded, when the weapon name contains strings[7], or when
     * WeaponMap lists the weapon as MELEE; ids missing from the map default to MELEE, so they
     * count as true too.
     */
    private boolean hasMeleeWeapon()
    {
        Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (weapon == null)
        {
            return constants[2] != 0;
        }
        if ((weapon.getName().toLowerCase().contains(strings[7]) ? 1 : 0) != 0)
        {
            return constants[2] != 0;
        }
        final WeaponStyle style = WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE);
        return (style == WeaponStyle.MELEE ? constants[2] : constants[1]) != 0;
    }

    /**
     * Returns true only after it has made an interaction, and it makes none unless hasMeleeWeapon
     * is true.
     */
    private boolean interactWithItem()
    {
        if ((hasMeleeWeapon() ? 1 : 0) == 0)
        {
            return constants[1] != 0;
        }

        Item item = Inventory.getFirst(i -> {
            if ((i.hasAction(
                    strings[12], strings[13], strings[14]) ? 1
                    : 0) == 0)
            {
                return constants[1] != 0;
            }

            // The item qualifies when its lower-cased name contains any of strings[15] through
            // strings[20]; it only reaches this test if it offers one of the three actions above.
            final String str = i.getName().toLowerCase();
            return ((str.contains(strings[15]) ? 1 : 0) == 0 && (str.contains(strings[16]) ? 1 : 0) == 0
                    && (str.contains(strings[17]) ? 1 : 0) == 0
                    && (str.contains(
                    strings[18])
                    ? 1
                    : 0) == 0
                    && (str.contains(strings[19]) ? 1 : 0) == 0
                    && !((str.contains(strings[20]) ? 1 : 0) != 0))
                    ? constants[1] != 0 : constants[2] != 0;
        });

        if (item == null)
        {
            return constants[1] != 0;
        }

        // with a shield worn and no free slot, an item is used first
        if ((Equipment.fromSlot(EquipmentInventorySlot.SHIELD) != null ? 1 : 0) != 0 && (Inventory.isFull() ? 1 : 0) != 0)
        {
            // Looks first for an item offering action strings[11], then for one whose name
            // contains strings[9] and offers strings[10]; if neither exists, nothing is done and
            // false is returned.
            Item shield = Inventory.getFirst(i -> i.hasAction(strings[11]));
            if (shield == null)
            {
                shield = Inventory.getFirst(i -> (i
                        .getName()
                        .contains(
                                strings[9]) ? 1 : 0) != 0
                        && (i.hasAction(strings[10]) ? 1 : 0) != 0);
            }
            if (shield == null)
            {
                return constants[1] != 0;
            }

            shield.interact(
                    strings[3]);
            return constants[2] != 0;
        }

        // Reached only when the shield slot is empty or the inventory has room, so the chosen item
        // is interacted with directly.
        item.interact(
                strings[4],
                strings[5],
                strings[6]);
        return constants[2] != 0;
    }

    public List<WorldPoint> getTiles()
    {
        return tiles;
    }

    public int getStep()
    {
        return puzzleStep;
    }

    /**
     * Each branch returns right after a single interaction, so later checks run only on a call
     * where every earlier one found nothing to do.
     */
    @Override
    public boolean isDone()
    {
        if ((interactWithItem() ? 1 : 0) != 0)
        {
            return constants[2] != 0;
        }

        // step off tiles marked by graphics objects
        final WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if ((graphicTiles.contains(playerLocation) ? 1 : 0) != 0)
        {
            // Searches the area built with size constants[4] (0xAC ^ 0xA6 = 10) around the player
            // for the nearest walkable tile without a mark; if none exists, the method falls
            // through to the puzzle steps.
            Optional<WorldPoint> safePoint = playerLocation
                    .createWorldArea(
                            constants[4])
                    .toWorldPointList()
                    .stream()
                    .filter(p -> (graphicTiles.contains(p) ? 1 : 0) == 0)
                    .filter(Reachable::isWalkable)
                    .min(Comparator.comparingInt(p -> p.distanceTo(playerLocation)));
            if ((safePoint.isPresent() ? 1 : 0) != 0)
            {
                Movement.setDestination(safePoint.get());
                sleep(constants[2]);
                // The marks are cleared once the player moves off, so a later call does not act on
                // the same stale marks again.
                graphicTiles.clear();
                return constants[2] != 0;
            }
        }

        // True only when a tile has been recorded for the current step; for example, with 3 tiles
        // and puzzleStep 1, tiles.get(1) is used, but with puzzleStep 3 this block is skipped.
        if (greaterThan(tiles.size(), puzzleStep))
        {
            final WorldPoint tile = tiles.get(puzzleStep);

            // Only a reset-id NPC standing exactly on the recorded tile matches; if none does,
            // control falls through to the rotation below.
            final NPC stepNpc = NPCs.getNearest(
                    npc -> (equalsInt(npc.getId(), resetNpcId) && (npc.getWorldLocation().equals(tile) ? 1 : 0) != 0) ? constants[2] != 0 : constants[1] != 0);

            if ((nonNull(stepNpc) ? 1 : 0) != 0)
            {
                stepNpc.interact(
                        strings[0]);
                sleep(constants[2]);
                return constants[2] != 0;
            }
        }

        // otherwise cycle through the arrays in turn
        final List<NPC> arrays = NPCs.getAll(
                x -> (equalsInt(x.getId(), resetNpcId) ? constants[2] != 0 : constants[1] != 0));
        // The cursor is read and then incremented, so with 4 NPCs and npcCursor 5 the NPC at index
        // 1 is used and the cursor becomes 6.
        NPC array = arrays.get(npcCursor++ % arrays.size());

        if (nonNull(array))
        {
            array.interact(
                    strings[1]);
            sleep(constants[2]);
            return constants[2] != 0;
        }

        return constants[1] != 0;
    }

    /**
     * Clears all four pieces of puzzle state so the next room begins with an empty sequence and
     * the rotation starting from index 0.
     */
    @Override
    public void reset()
    {
        puzzleStep = 0;
        tiles.clear();
        graphicTiles.clear();
        npcCursor = 0;
    }

    /**
     * constants[2] is " ".length() = 1 and constants[1] is 0x4B & ~0x4B = 0, so every
     * "constants[2] != 0" in this class is true and every "constants[1] != 0" is false.
     */
    private static int[] constants;
    private static String[] strings;


    /**
     * Order matters: initStrings sizes its array from constants[23] and the decoders read
     * constants[1], constants[5] and constants[11].
     */
    static
    {
        initConstants();
        initStrings();
    }

    private static boolean isNull(Object object)
    {
        return object == null;
    }

    private static boolean nonNull(Object object)
    {
        return object != null;
    }

    private static boolean greaterThan(int a, int b)
    {
        return a > b;
    }

    private static boolean lessThan(int a, int b)
    {
        return a < b;
    }

    private static boolean equalsInt(int a, int b)
    {
        return a == b;
    }

    private static boolean isSame(Object a, Object b)
    {
        return a == b;
    }

    private static boolean isNonZero(int n)
    {
        return n != 0;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
    }


    /**
     * The input is Base64-decoded to UTF-8 text, then each character is XORed with the key, whose
     * index starts at constants[1] = 0 and wraps; with a 3-character key, positions 0, 1, 2, 3 use
     * key characters 0, 1, 2, 0.
     */
    private static String decodeXor(String s, String key)
    {
        s = new String(Base64.getDecoder().decode(s
                .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        int j = constants[1];
        char[] keyChars = key.toCharArray();
        for (char c : s.toCharArray())
        {
            sb.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    /**
     * The key bytes are the whole digest of s2, and the mode constants[5] = 2 matches
     * Cipher.DECRYPT_MODE; any exception is printed and null is returned instead of text.
     */
    private static String decryptWithDigestKey(String s1, String s2 )
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], keySpec);

            return new String(cipher.doFinal(Base64
                    .getDecoder()
                    .decode(s1
                            .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDes(String s1, String s2)
    {
        try
        {
            // DES takes an 8-byte key, so the digest is cut to constants[11] = 6 ^ 0xE = 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays
                    .copyOf(MessageDigest
                            .getInstance("")
                            .digest(s2.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], keySpec);

            return new String(cipher.doFinal(Base64
                    .getDecoder()
                    .decode(s1
                            .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }


    private static void initConstants()
    {
        constants = new int[24];
        constants[0] = 77 + 79 - 110 + 85 ^ 33 + 66 - 6 + 40;
        constants[1] = (0xC0 ^ 0x8B) & ~(0xC7 ^ 0x8C);
        constants[2] = " ".length();
        constants[3] = ~0x5244 & 0x7FF6;
        constants[4] = 0xAC ^ 0xA6;
        constants[5] = "  ".length();
        constants[6] = "   ".length();
        constants[7] = 0x69 ^ 0x14 ^ (0xBC ^ 0xC5);
        constants[8] = 0x3F ^ 0x3A;
        constants[9] = 0x9C ^ 0x9B;
        constants[10] = ~0x400C & 0x6DBF;
        constants[11] = 6 ^ 0xE;
        constants[12] = 8 ^ 0x25 ^ (0x79 ^ 0x5D);
        constants[13] = 0x76 ^ 0x7D;
        constants[14] = " ".length() ^ (0x18 ^ 0x15);
        constants[15] = 0x75 ^ 0x78;
        constants[16] = 85 + 45 - 59 + 69 ^ 109 + 128 - 137 + 30;
        constants[17] = 0xC ^ 3;
        constants[18] = 0x31 ^ 0x3D ^ (0x66 ^ 0x7A);
        constants[19] = 0x5F ^ 0x24 ^ (0x2C ^ 0x46);
        constants[20] = 47 + 101 - 30 + 63 ^ 166 + 42 - 173 + 132;
        constants[21] = 0x70 ^ 0x26 ^ (0xC2 ^ 0x87);
        constants[22] = 0xE ^ 0x3D ^ (0x22 ^ 5);
        constants[23] = 0x99 ^ 0xC0 ^ (0x21 ^ 0x6D);
    }

    private static void initStrings()
    {
        // The array length is constants[23] = (0x99 ^ 0xC0) ^ (0x21 ^ 0x6D) = 0x59 ^ 0x4C = 21,
        // which matches indexes 0 to 20 filled below.
        strings = new String[constants[23]];
        strings[0] = decryptDes("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decodeXor("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decodeXor("", "");
        strings[5] = decodeXor("", "");
        strings[6] = decodeXor("", "");
        strings[7] = decryptWithDigestKey("", "");
        strings[8] = decryptWithDigestKey("",
                "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptWithDigestKey("", "");
        strings[11] = decryptWithDigestKey("", "");
        strings[12] = decryptWithDigestKey("", "");
        strings[13] = decodeXor("", "");
        strings[14] = decodeXor("", "");
        strings[15] = decodeXor("", "");
        strings[16] = decodeXor("", "");
        strings[17] = decryptDes("", "");
        strings[18] = decryptWithDigestKey("", "");
        strings[19] = decryptWithDigestKey("", "");
        strings[20] = decryptWithDigestKey("", "");
    }
}
