package rennovel.tasks;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

/**
 * Value type for one boulder push, holding the boulder, the jug, a target point and two flags.
 * equals and hashCode cover the same five fields, so equal solutions always hash alike.
 */
public final class BoulderSolution {
    final NPC boulder;
    final NPC jug;
    final WorldPoint towards;
    private final boolean diagonal;
    final boolean needsAttack;
    private static int[] ints;

    static {
        initInts();
    }

    public NPC getBoulder() {
        return this.boulder;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (same(o, this)) {
            return BoulderSolution.ints[0] != 0;
        }
        if (isZero(o instanceof BoulderSolution ? 1 : 0)) {
            return BoulderSolution.ints[1] != 0;
        }
        final BoulderSolution boulderSolution = (BoulderSolution) o;
        if (notEqual(this.isDiagonal() ? 1 : 0, boulderSolution.isDiagonal() ? 1 : 0)) {
            return BoulderSolution.ints[1] != 0;
        }
        if (notEqual(this.needsAttack() ? 1 : 0, boulderSolution.needsAttack() ? 1 : 0)) {
            return BoulderSolution.ints[1] != 0;
        }
        final NPC boulder = this.getBoulder();
        final NPC boulder2 = boulderSolution.getBoulder();
        if (isNull(boulder)) {
            if (nonNull(boulder2)) {
                "".length();
                if (((0x49 ^ 0x1) + (0x61 ^ 0x15) - (0x64 ^ 0x20) + (0xAE ^ 0xAA)) <= " ".length()) {
                    return "".length() != 0;
                }
                return BoulderSolution.ints[1] != 0;
            }
        } else if (isZero(boulder.equals(boulder2) ? 1 : 0)) {
            return BoulderSolution.ints[1] != 0;
        }
        final NPC jug = this.getJug();
        final NPC jug2 = boulderSolution.getJug();
        if (isNull(jug)) {
            if (nonNull(jug2)) {
                "".length();
                if (-"  ".length() >= 0) {
                    return "".length() != 0;
                }
                return BoulderSolution.ints[1] != 0;
            }
        } else if (isZero(jug.equals(jug2) ? 1 : 0)) {
            return BoulderSolution.ints[1] != 0;
        }
        final WorldPoint towards = this.getTowards();
        final WorldPoint towards2 = boulderSolution.getTowards();
        if (isNull(towards)) {
            if (nonNull(towards2)) {
                "".length();
                if (-(0xBA & 0xB1) >= 0) {
                    return "".length() != 0;
                }
                return BoulderSolution.ints[1] != 0;
            }
        } else if (isZero(towards.equals(towards2) ? 1 : 0)) {
            return BoulderSolution.ints[1] != 0;
        }
        return BoulderSolution.ints[0] != 0;
    }

    @Override
    public String toString() {
        return "ClearBoulder.BoulderSolution(boulder=" + this.getBoulder() + ", jug=" + this.getJug() + ", towards=" + this.getTowards() + ", diagonal=" + this.isDiagonal() + ", needsAttack=" + this.needsAttack() + ")";
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    public NPC getJug() {
        return this.jug;
    }

    public boolean isDiagonal() {
        return this.diagonal;
    }

    /**
     * Returns the tile one step from the jug. In the diagonal case it steps away from towards on
     * both axes: jug (10,10) with towards (12,8) gives (9,11). This needs jug and towards to be
     * non-null, and the other branches need boulder as well.
     */
    public WorldPoint getPushTarget() {
        if (isNonZero(this.isDiagonal() ? 1 : 0)) {
            return this.jug.getWorldLocation().dx((int) Math.signum(this.jug.getWorldX() - this.towards.getWorldX())).dy((int) Math.signum(this.jug.getWorldY() - this.towards.getWorldY()));
        }
        // Steps in Y away from the boulder only when the jug's Y differs from both the boulder's Y
        // and towards' Y; otherwise it steps in X. If the jug also shares the boulder's X, the
        // signum is 0 and the jug's own tile is returned.
        if (notEqual(this.jug.getWorldY(), this.boulder.getWorldY()) && !equalInts(this.jug.getWorldY(), this.towards.getWorldY())) {
            return this.jug.getWorldLocation().dy((int) Math.signum(this.jug.getWorldY() - this.boulder.getWorldY()));
        }
        return this.jug.getWorldLocation().dx((int) Math.signum(this.jug.getWorldX() - this.boulder.getWorldX()));
    }

    public boolean needsAttack() {
        return this.needsAttack;
    }

    public BoulderSolution(final NPC boulder, final NPC jug, final WorldPoint towards, final boolean diagonal, final boolean needsAttack) {
        this.boulder = boulder;
        this.jug = jug;
        this.towards = towards;
        this.diagonal = diagonal;
        this.needsAttack = needsAttack;
    }

    private static boolean notEqual(final int n, final int n2) {
        return n != n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean same(final Object o, final Object o2) {
        return o == o2;
    }

    private static void initInts() {
        (BoulderSolution.ints = new int[6])[0] = " ".length();
        BoulderSolution.ints[1] = (0x9C ^ 0xC4 ^ (0xA2 ^ 0x9A)) & (0x3D ^ 0x44 ^ (0x70 ^ 0x69) ^ -" ".length());
        BoulderSolution.ints[2] = 0x74 ^ 0x5A ^ (0xB8 ^ 0xAD);
        BoulderSolution.ints[3] = 0x6F ^ 0x20;
        BoulderSolution.ints[4] = 0xBF ^ 0xB0 ^ (0x3A ^ 0x54);
        BoulderSolution.ints[5] = 24 + 129 - 94 + 102 ^ 40 + 106 - 103 + 95;
    }

    @Override
    public int hashCode() {
        final int n = BoulderSolution.ints[2];
        final int n2 = (BoulderSolution.ints[0] * n + (isNonZero(this.isDiagonal() ? 1 : 0) ? BoulderSolution.ints[3] : BoulderSolution.ints[4])) * n + (isNonZero(this.needsAttack() ? 1 : 0) ? BoulderSolution.ints[3] : BoulderSolution.ints[4]);
        final NPC boulder = this.getBoulder();
        final int n3 = n2 * n;
        int hashCode;
        if (isNull(boulder)) {
            hashCode = BoulderSolution.ints[5];
            "".length();
            if ((7 ^ 3) <= "   ".length()) {
                return "".length();
            }
        } else {
            hashCode = boulder.hashCode();
        }
        final int n4 = n3 + hashCode;
        final NPC jug = this.getJug();
        final int n5 = n4 * n;
        int hashCode2;
        if (isNull(jug)) {
            hashCode2 = BoulderSolution.ints[5];
            "".length();
            if (((0x74 ^ 0x4B) & ~(0xA8 ^ 0x97)) != 0x0) {
                return "".length();
            }
        } else {
            hashCode2 = jug.hashCode();
        }
        final int n6 = n5 + hashCode2;
        final WorldPoint towards = this.getTowards();
        final int n7 = n6 * n;
        int hashCode3;
        if (isNull(towards)) {
            hashCode3 = BoulderSolution.ints[5];
            "".length();
            if ((0x34 ^ 0x7C ^ (0xBD ^ 0xB6)) == 0x0) {
                return "".length();
            }
        } else {
            hashCode3 = towards.hashCode();
        }
        return n7 + hashCode3;
    }

    private static boolean equalInts(final int n, final int n2) {
        return n == n2;
    }

    private static boolean nonNull(final Object o) {
        return o != null;
    }

    public WorldPoint getTowards() {
        return this.towards;
    }
}
