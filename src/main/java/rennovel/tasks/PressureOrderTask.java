package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
        name = "Doing pressure order",
        priority = 5,
        blocking = true
)
public class PressureOrderTask extends ScabarasTask {
	private final Set<WorldPoint> visitedTiles = new HashSet<>();
	@Inject
	protected PressureOrderTask(Client client, TaskContext ctx, TOAConfig config, TaskServices taskServices) {
		super(client, ctx, config, taskServices);
	}

	/**
	 * Unpressure the plate with the right order
	 */
	@Override
	public boolean isDone() {
		Queue<WorldPoint> pressureOrder = handler.getPressureOrder();
		if (isNotNull(pressureOrder) && !isNonZero(pressureOrder.isEmpty() ? 1 : 0)) {
			WorldPoint local = Players.getLocal().getWorldLocation();

			// We are standing on the next point, so remove it from the queue
			WorldPoint next = pressureOrder.peek();
			if (isNotNull(next) && isNonZero(next.equals(local) ? 1 : 0)) {
				pressureOrder.remove();
				return isDone();
			}

			Log.info(stringTable[2], next, this.visitedTiles);

			WorldArea nearbyArea = local.dx(((-" ".length())))
					.dy(((-" ".length())))
					.createWorldArea(((" ".length() + " ".length() + " ".length())), ((" ".length() + " ".length() + " ".length())));

			// Next point is within reach, step onto it
			if (isNonZero(nearbyArea.contains(next) ? 1 : 0)) {
				Movement.setDestination(next);
				return ((" ".length() & -" ".length() & " ".length()) != 0); // no need to do anything else
			}

			// Next point is not within reach, so walk to a nearby tile
			WorldPoint safe = nearbyArea.toWorldPointList()
					.stream()
					// Skip tiles that hold one of these objects
					.filter(p -> TileObjects.getAll(intConstants[4]).stream()
							.noneMatch(o -> o.getWorldLocation().equals(p))
					)
					// Don't want to walk to the same tile
					.filter(p -> isZero(p.equals(local) ? 1 : 0))
					// Closest to the next point
					.min(Comparator.comparingInt(p -> p.distanceTo(next)))
					.orElse(null);

			Log.info(stringTable[3], safe);

			if (isNotNull(safe)) {
				Movement.setDestination(safe);
			}
			return ((" ".length() & -" ".length() & " ".length()) != 0);
		}

		TileObject trapdoor = TileObjects.getNearest(stringTable[0]);
		if (isNull(trapdoor)) {
			return false;
		}

		trapdoor.interact(stringTable[1]);
		sleep(" ".length() + " ".length() + " ".length() + " ".length() + " ".length());
		return ((" ".length() & -" ".length() & " ".length()) != 0);
	}

	@Override
	public void reset() {
		this.visitedTiles.clear();
	}

	@Override
	public boolean isRoomActive() {
		return TileObjects.getAll(intConstants[4]).stream().anyMatch(Reachable::isInteractable);
	}

	@Override
	public boolean isBlocked() {
		return isEqual(TileObjects.getAll(intConstants[2]).size(), intConstants[3]);
	}

	@Override
	public int getThreshold() {
		TileObject closed = TileObjects.getNearest(stringTable[4]);
		if (isNotNull(closed)) {
			return closed.getWorldLocation().getX();
		}

		return 0;
	}

    private static String[] stringTable;

    private static int[] intConstants;


    static {
        initIntConstants();
        initStringTable();
    }

    private static boolean isNull(Object testVal) {
        return testVal == null;
    }

    private static void initStringTable() {
        stringTable = new String[ intConstants[5]];
        stringTable[ intConstants[1]] = decodeXor("", "");
        stringTable[ intConstants[0]] = decodeXor("", "");
        stringTable[ intConstants[6]] = decodeXor("", "");
        stringTable[ intConstants[8]] = decryptAes("", "");
        stringTable[ intConstants[9]] = decryptAes("", "");
    }

    private static boolean isLess(int val1, int val2) {
        return val1 < val2;
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();

        char[] chars = key.toCharArray();
        for (int n = intConstants[ 1], i = n; isLess(i, encoded.toCharArray().length); i++, n++) {
            decoded.append((char)(encoded.charAt(i) ^ chars[n % chars.length]));
        }

        String result = String.valueOf(decoded);
        return result;
    }

    private static String decryptAes(String string, String secret_key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(secret_key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initIntConstants() {
        intConstants = new int[10];
        intConstants[ 0] =  " ".length();
        intConstants[ 1] = (0xA9 ^ 0x91) & ~(0x6F ^ 0x57);
        intConstants[ 2] = -(~0x2812 & 0x2EB3) & (~2 & 0xB7BF);
        intConstants[ 3] = 0x47 ^ 0x4E;
        intConstants[ 4] = ~0x643 & 0xB75F;
        intConstants[ 5] = 0xC0 ^ 0x82 ^ (0xC7 ^ 0x80);
        intConstants[ 6] = " ".length() + " ".length();
        intConstants[ 7] = -" ".length();
        intConstants[ 8] =  " ".length() + " ".length() + " ".length();
        intConstants[ 9] = 0x36 ^ 0x32;

    }

    private static boolean isEqual(int val1, int val2) {
        return val1 == val2;
    }

    private static boolean isZero(int var0) {
        return var0 == 0;
    }

    private static boolean isNotNull(Object testVal) {
        return testVal != null;
    }

    private static boolean isNonZero(int var0) {
        return var0 != 0;
    }

}
