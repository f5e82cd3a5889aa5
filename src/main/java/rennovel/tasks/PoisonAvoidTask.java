package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving off poison", priority = 30)
public class PoisonAvoidTask extends PhaseEncounter
{
	private static String[] messages;
	private static int[] constants;

	static
	{
	      initConstants();
	      initMessages();
	}

	@Inject
	protected PoisonAvoidTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	public boolean isEncounterReady()
	{
		var player = Players.getLocal();
		var poisonTiles = getTileObjects().stream().map(Locatable::getWorldLocation).collect(Collectors.toSet());

		if (isNonZero(poisonTiles.isEmpty() ? 1 : 0))

			return constants[0] != 0;

		if (isNonZero(poisonTiles.stream().noneMatch(point -> point.equals(player.getWorldLocation())) ? 1 : 0))

			return constants[0] != 0;
		Log.info(messages[constants[0]]);
		var offsetDestination = player.getWorldArea().offset(constants[1]);
		var nearest = offsetDestination.toWorldPointList().stream()
			.filter(point -> poisonTiles.stream().noneMatch(point2 -> point2.equals(point)))
			.min(Comparator.comparingInt(point -> point.distanceTo2D(player.getWorldLocation())))
			.orElse(null);

		if (isNull(nearest))

			return constants[0] != 0;
		// only tiles outside the poisoned set are accepted
		Movement.setDestination(findClosestReachable(player.getWorldLocation(), nearest, point -> {

			return ((isZero(poisonTiles.contains(point) ? 1 : 0) ? constants[2] : constants[0]) & 1) != 0;
		}));

		return constants[2] != 0;
	}

	private static boolean isZero(int p0)
	{
		return p0 == 0;
	}

	private static boolean isNull(Object p0)
	{
		return p0 == null;
	}

	private static boolean isNonZero(int p0)
	{
		return p0 != 0;
	}

	private static String decodeXor(String s1, String s2)
	{
		var text = s1;
		text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		var key = s2;
		var builder = new StringBuilder();
		var chars = key.toCharArray();
		var i = constants[0];

		var src = text.toCharArray();

		for (int j = src.length, k = constants[0]; isLess(k, j); k++)
		{
			final var c = src[k];

			var decodedChar = (char) (c ^ chars[i % chars.length]);
			builder.append(decodedChar);
			i++;
		}

		return String.valueOf(builder);
	}

	private static boolean isLess(int p0, int p1)
	{
		return p0 < p1;
	}

	private static void initConstants()
	{
		constants = new int[3];

		constants[0] = (0x55 ^ 0x74) & ~(7 ^ 0x26);

		constants[1] = "  ".length();

		constants[2] = " ".length();
	}

	private static void initMessages()
	{
		messages = new String[constants[2]];

		messages[constants[0]] = decodeXor("", "");
	}
}
