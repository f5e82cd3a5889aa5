package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Gear;

@TaskDesc(name = "Attacking Zebak", priority = 10)
public class ZebakAttackTask extends PhaseEncounter {
    private static final Point attackPoint;
    private static String[] strings;
    private static int[] ints;

    static {
        initInts();
        // initInts runs before both attackPoint and initStrings because each reads ints.
        // attackPoint is (21, 32), from 0x87 ^ 0x92 and 0xD4 ^ 0x9F ^ (0x36 ^ 0x5D).
        attackPoint = new Point(ZebakAttackTask.ints[2], ZebakAttackTask.ints[3]);
        initStrings();
    }

    // Blowfish-decrypts a Base64 string with a key derived from the MD5 of the second argument
    private static String decryptString(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            // ints[4] is 2, the value of Cipher.DECRYPT_MODE. The MD5 digest gives a 16-byte key,
            // which lies within Blowfish's allowed key sizes.
            instance.init(ZebakAttackTask.ints[4], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure, such as bad Base64 or bad padding, yields null, and that null is what
            // gets stored as the interact action.
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isEncounterReady() {
        final NPC nearestBoss = this.getNearestBoss();
        if (isNull(nearestBoss)) {
            return ZebakAttackTask.ints[0] != 0;
        }
        final Player local = Players.getLocal();
        final int wearingZebakGear = Gear.isEquipped(Gear.matching(this.config.gearSwapZebak())) ? 1 : 0;
        if (nonNull(local.getInteracting())
                && isNonZero(wearingZebakGear)) {
            return ZebakAttackTask.ints[0] != 0;
        }
        final int distance = local.distanceTo(this.toWorldPoint(ZebakAttackTask.attackPoint));
        if (isZero(this.isInAttackRange(nearestBoss, ZebakAttackTask.ints[1] != 0) ? 1 : 0)
                && greaterThan(distance, this.getAttackRange())
                && notSame(this.getCurrentPhase(), CombatStyle.ATTACK)) {
            return ZebakAttackTask.ints[0] != 0;
        }
        nearestBoss.interact(ZebakAttackTask.strings[ZebakAttackTask.ints[0]]);
        return ZebakAttackTask.ints[1] != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static void initStrings() {
        (ZebakAttackTask.strings = new String[ZebakAttackTask.ints[1]])[ZebakAttackTask.ints[0]] = decryptString("pBFfePdS93g=", "zKxBN");
    }

    private static void initInts() {
        (ZebakAttackTask.ints = new int[5])[0] = (43 + 123 - 34 + 74 ^ 120 + 10 - 99 + 97) & (0x2B ^ 0x47 ^ (0x46 ^ 0x64) ^ -" ".length());
        ZebakAttackTask.ints[1] = " ".length();
        ZebakAttackTask.ints[2] = 0x87 ^ 0x92;
        ZebakAttackTask.ints[3] = 0xD4 ^ 0x9F ^ (0x36 ^ 0x5D);
        ZebakAttackTask.ints[4] = "  ".length();
    }

    private static boolean notSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Inject
    protected ZebakAttackTask(final Client client, final TaskContext ctx, final TOAConfig cfg) {
        super(client, ctx, cfg);
    }

    private static boolean nonNull(final Object o) {
        return o != null;
    }

    private static boolean greaterThan(final int n, final int n2) {
        return n > n2;
    }
}
