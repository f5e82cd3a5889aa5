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
import net.runelite.api.Point;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Escaping water", priority = 50, blocking = true)
public class EscapeWaterTask extends PhaseEncounter
{
	private static String[] targetNames;
	private static int[] constants;

	static
	{
	      initConstants();
	      initTargetNames();
	}

	private static boolean isNonZero(int p0)
	{
		return p0 != 0;
	}

	private static boolean isZero(int p0)
	{
		return p0 == 0;
	}

	@Inject
	protected EscapeWaterTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	private static boolean notSame(Object p0, Object p1)
	{
		return p0 != p1;
	}

	private static boolean isNull(Object p0)
	{
		return p0 == null;
	}

	@Override
	public boolean isEncounterReady()
	{
		if (isNull(getNearestBoss()))

			return constants[0] != 0;
		var point = new Point(constants[1], constants[1]);

		// the tile is neither walkable nor blocked by an obstacle
		if (isZero(Reachable.isWalkable(toWorldPoint(point)) ? 1 : 0) && (!isNonZero(Reachable.isObstacle(toWorldPoint(point)) ? 1 : 0)))
		{
			var names = new String[constants[2]];
			names[constants[0]] = targetNames[constants[0]];
			var object = TileObjects.getNearest(names);

			if (isNull(object))

				return constants[0] != 0;

			if (notSame(getCurrentPhase(), CombatStyle.ATTACK))
			{

				Movement.setDestination(object.getWorldLocation());

				return constants[2] != 0;
			}
			object.interact(targetNames[constants[2]]);

			return constants[2] != 0;
		}

		return constants[0] != 0;
	}

	private static void initConstants()
	{
		constants = new int[5];

		constants[0] = (0xb0 ^ 0xa5 ^ (0xd5 ^ 0x85)) & (0x9b ^ 0xc2 ^ (5 ^ 0x19) ^ -" ".length());

		constants[1] = 48 + 126 - 91 + 97 ^ 37 + 132 - 36 + 37;

		constants[2] = " ".length();

		constants[3] = "  ".length();

		constants[4] = 0x33 ^ 0x39 ^ "  ".length();
	}

	private static String decryptDes(String text, String key)
	{
		try
		{
			var digestKey = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			var secretKeySpec = new SecretKeySpec(Arrays.copyOf(digestKey, constants[4]), "DES");
			var cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], secretKeySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception)
		{

			exception.printStackTrace();
		}

		return null;
	}

	private static void initTargetNames()
	{
		targetNames = new String[constants[3]];

		targetNames[constants[0]] = decryptDes("", "");

		targetNames[constants[2]] = decryptDes("", "");
	}
}
