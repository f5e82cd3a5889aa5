package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging falling boulder", priority = 5)
public class BoulderDodgeTask extends ToaTask
{
	private static int[] intConstants;

	static
	{
		initIntConstants();
	}

	@Inject
	protected BoulderDodgeTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public boolean isReadyToAct()
	{
		NPC guardian = findNearestNpc();

		if (guardian == null || guardian.getWorldArea().contains(Players.getLocal()))
		{
			return intConstants[0] != 0;
		}

		boolean mustDodge = intConstants[0] != 0;

		// Look for an early-frame boulder graphic on the player's tile
		for (GraphicsObject go : client.getGraphicsObjects())
		{
			WorldPoint worldLocation = WorldPoint.fromLocal(client, go.getLocation());

			if (go.getId() != intConstants[1])
			{
				continue;
			}

			if (go.getFrame() > intConstants[2])
			{
				continue;
			}

			if (worldLocation.equals(Players.getLocal().getWorldLocation()))
			{
				mustDodge = intConstants[3] != 0;

				break;
			}
		}

		if (mustDodge)
		{
			Movement.setDestination(Players.getLocal().getWorldLocation().dx(intConstants[4]));

			return intConstants[3] != 0;
		}

		return intConstants[0] != 0;
	}

	private static void initIntConstants()
	{
		intConstants = new int[] {0, 2251, 45, 1, -1};
	}
}
