package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging floor tiles", priority = 105, blocking = true)
public class FloorTileDodgeTask extends ToaTask
{
	private static int[] intConstants;
	private static final int spawnGraphicId = ~0x6850 & 0x6df8;
	private static final List<Integer> graphicIds = List.of(~0x3200 & 0x3a3f);

	static
	{
		initIntConstants();
	}

	@Inject
	protected FloorTileDodgeTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public boolean isReadyToAct()
	{
		// Inactive while the redX option is enabled
		if (config.redX())
		{
			return intConstants[0] != 0;
		}

		// Collect the tiles marked by the hazard graphics
		// and the location of the center graphic (spawn location)
		List<WorldPoint> affectedTiles = new ArrayList<>();
		AtomicReference<LocalPoint> spawnLocationRef = new AtomicReference<>(null);

		client.getGraphicsObjects().forEach(go -> {
			if (graphicIds.contains(go.getId()))
			{
				affectedTiles.add(WorldPoint.fromLocal(client, go.getLocation()));
			}
			if (go.getId() == spawnGraphicId)
			{
				spawnLocationRef.set(go.getLocation());
			}
		});

		if (!affectedTiles.isEmpty() && spawnLocationRef.get() != null)
		{
			// Candidate tiles four steps from the spawn location in each direction
			WorldPoint spawnLocation = WorldPoint.fromLocal(client, spawnLocationRef.get());

			WorldPoint[] candidates = new WorldPoint[] {
				spawnLocation.dx(intConstants[1]),
				spawnLocation.dx(intConstants[3]),
				spawnLocation.dy(intConstants[1]),
				spawnLocation.dy(intConstants[3])
			};

			// Find the nearest candidate that doesn't equal any affected tile
			WorldPoint safeZone = Stream.of(candidates)
				// Filter out any candidate that matches an affected tile
				.filter(Predicate.not(affectedTiles::contains))
				// Filter to only walkable candidates
				.filter(Reachable::isWalkable)
				// Get the nearest candidate
				.min(Comparator.comparingInt(point -> point.distanceTo(Players.getLocal())))
				.orElse(null);

			if (safeZone == null)
			{
				return intConstants[0] != 0;
			}

			Movement.setDestination(safeZone);
			return intConstants[2] != 0;
		}

		return intConstants[0] != 0;
	}

	private static void initIntConstants()
	{
		intConstants = new int[] {0, 4, 1, -4, 2, 3, 1448, 2111};
	}
}
