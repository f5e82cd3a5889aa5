package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;

import java.util.HashSet;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

/**
 * Shared checks for the boss room tasks. All ids and flags come from the constants table.
 * constants[1] is 1 and constants[2] is 0, so each "(n & 1) != 0" return gives true or false
 * respectively.
 */
public abstract class ToaBaseTask extends BaseTask {
    private static final int graphicsObjectId;
    private static final int tileObjectId;
    private static final int npcAnimationId;
    private static final int regionId;
    private static int[] constants;

    static {
        // initConstants must run first because the four static finals below read the table, and it
        // stays null until then.
        initConstants();
        graphicsObjectId = constants[13];
        tileObjectId = constants[3];
        npcAnimationId = constants[11];
        regionId = constants[0];
    }

    @Override
    public boolean isRoomActive() {
        // True only when the boss id matches one of the four NPC ids in constants[4] to
        // constants[7]. Any other id, including zero or a negative one, gives false.
        final int bossId = this.getBossId();
        int n;
        if (notEqual(bossId, constants[4]) && notEqual(bossId, constants[5]) && notEqual(bossId, constants[6])
                && !equal(bossId, constants[7])) {
            n = constants[2];
        } else {
            n = constants[1];
            "".length();
            if ("   ".length() < " ".length()) {
                return "".length() != 0;
            }
        }
        return (n & 1) != 0;
    }

    @Inject
    protected ToaBaseTask(final Client client, final TaskContext ctx, final TOAConfig cfg) {
        super(client, ctx, cfg);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.finalWardenGear();
    }

    private static boolean notEqual(final int n, final int n2) {
        return n != n2;
    }

    /**
     * Narrower than isSafeState: true only for the ids in constants[6] and constants[7].
     */
    public boolean isNotBlocked() {
        int n;
        if (notEqual(this.getBossId(), constants[6]) && !equal(this.getBossId(), constants[7])) {
            n = constants[2];
        } else {
            n = constants[1];
            "".length();
            if ((0x60 ^ 0x65) == 0x0) {
                return "".length() != 0;
            }
        }
        return (n & 1) != 0;
    }

    @Override
    public boolean isFinished() {
        final int[] array = new int[constants[1]];
        array[constants[2]] = ToaBaseTask.tileObjectId;
        int n;
        if (isNull(TileObjects.getNearest(array))
                && isNotPositive(this.getBossId())) {
            n = constants[1];
            "".length();
            if (((0x84 ^ 0xA3) & ~(0x87 ^ 0xA0)) >= "   ".length()) {
                return "".length() != 0;
            }
        } else {
            n = constants[2];
        }
        return (n & 1) != 0;
    }

    private static boolean greaterThan(final int n, final int n2) {
        return n > n2;
    }

    public Set<WorldPoint> getHazardTiles() {
        // The frame threshold is constants[12] = 0x1A ^ 0x1C = 6, so only graphics objects past
        // frame 6 count.
        return this.getHazardTilesByFrame(constants[12]);
    }

    private static boolean nonNull(final Object o) {
        return o != null;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearSetup() {
        return this.config.finalWardenSpec();
    }

    /**
     * Builds a fresh set on every call, and returns it empty when no graphics object matches. The
     * frame test is strict, so frameThreshold itself is excluded. Objects on the same tile collapse into
     * one point.
     */
    public Set<WorldPoint> getHazardTilesByFrame(final int frameThreshold) {
        final HashSet hashSet = new HashSet();
        this.client.getGraphicsObjects().forEach(graphicsObject -> {
            if (equal(graphicsObject.getId(), ToaBaseTask.graphicsObjectId) && greaterThan(graphicsObject.getFrame(), frameThreshold)) {
                hashSet.add(WorldPoint.fromLocal(this.client, graphicsObject.getLocation()));
                "".length();
            }
            return;
        });
        return hashSet;
    }

    @Override
    public boolean isNpcInteractable() {
        return constants[2] != 0;
    }

    private static void initConstants() {
        ToaBaseTask.constants = new int[14];
        ToaBaseTask.constants[0] = -(~0x1841 & 0x58E3) & (~0x200 & 0x7FF1);
        ToaBaseTask.constants[1] = " ".length();
        ToaBaseTask.constants[2] = (69 + 163 - 44 + 1 ^ 101 + 61 - 29 + 32) & (0x7E ^ 0x11 ^ (0xDB ^ 0xAC) ^ -" ".length());
        ToaBaseTask.constants[3] = ~0x1060 & 0xBFEE;
        ToaBaseTask.constants[4] = ~0x5006 & 0x7DF7;
        ToaBaseTask.constants[5] = -(~0xC15 & 0x4E1F) & (~0x1000 & 0x7FFB);
        ToaBaseTask.constants[6] = ~0x5008 & 0x7DFB;
        ToaBaseTask.constants[7] = -(~0x189 & 0x138B) & (~0x400A & 0x7FFF);
        ToaBaseTask.constants[8] = 0x38 ^ 0x35 ^ (0x5E ^ 0x57);
        ToaBaseTask.constants[9] = "  ".length();
        ToaBaseTask.constants[10] = "   ".length();
        ToaBaseTask.constants[11] = -(~0x94 & 0x129D) & (~0x4820 & 0x7FFD);
        ToaBaseTask.constants[12] = 0x1A ^ 0x1C;
        ToaBaseTask.constants[13] = -(~0x2E80 & 0x7FA5) & (~0x2600 & 0x7FEF);
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    /**
     * False when none of the four NPCs is near. The animation is compared against constants[11],
     * the same value held in npcAnimationId.
     */
    public boolean isNpcAnimating() {
        final NPC nearestNpc = this.getNearestNpc();
        int n;
        if (nonNull(nearestNpc)
                && equal(nearestNpc.getAnimation(), constants[11])) {
            n = constants[1];
            "".length();
            if ("   ".length() <= 0) {
                return "".length() != 0;
            }
        } else {
            n = constants[2];
        }
        return (n & 1) != 0;
    }

    // The local player shows a graphic (a stun) and cannot step away
    public boolean isStunned() {
        return Players.getLocal().getGraphic() != -1;
    }

    // Hook for the ticks the boss id shows the last wardens (constants[6], constants[7]); nothing by default
    public void onWrongRoom() {
    }

    private static boolean isNotPositive(final int n) {
        return n <= 0;
    }

    private static boolean equal(final int n, final int n2) {
        return n == n2;
    }

    /**
     * constants[8] is 0x0D ^ 0x09 = 4, and constants[2], [1], [9] and [10] are 0, 1, 2 and 3. The
     * array therefore holds exactly the four ids constants[4] to constants[7].
     */
    public NPC getNearestNpc() {
        final int[] array = new int[ToaBaseTask.constants[8]];
        array[ToaBaseTask.constants[2]] = ToaBaseTask.constants[4];
        array[ToaBaseTask.constants[1]] = ToaBaseTask.constants[5];
        array[ToaBaseTask.constants[9]] = ToaBaseTask.constants[6];
        array[ToaBaseTask.constants[10]] = ToaBaseTask.constants[7];
        return NPCs.getNearest(array);
    }
}
