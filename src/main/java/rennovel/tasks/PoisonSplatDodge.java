/*
 * Moves the local player off a tile that an incoming projectile targets. When a target point
 * equals the player's tile, it searches tiles within 12 of the player for the nearest one by 2D
 * distance that is not a target, is walkable and lies more than 4 tiles from getNearestBoss(). It
 * then sets the movement destination through findClosestReachable and returns true only when it
 * has set that destination.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging poison splat", priority = 160)
public class PoisonSplatDodge extends PhaseEncounter
{
	@Inject
	protected PoisonSplatDodge(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	public boolean isEncounterReady()
	{
		Player player = Players.getLocal();
		List<WorldPoint> targets = getProjectileTargetPoints();
		if (targets.isEmpty()) return false;
		// Targets elsewhere leave the task idle; only standing on a targeted tile triggers a
		// dodge.
		if (targets.stream().noneMatch(p -> p.equals(player.getWorldLocation()))) return false;
		Log.info("");

		// Nearest untargeted, walkable tile that is not too close to the boss
		WorldArea activeArea = player.getWorldArea().offset(12);
		WorldPoint closest = activeArea.toWorldPointList().stream()
			.filter(p -> targets.stream().noneMatch(p2 -> p2.equals(p)))
			.filter(Reachable::isWalkable)
			.filter(o -> o.distanceTo(getNearestBoss()) > 4)
			.min(Comparator.comparingInt(o -> o.distanceTo2D(player.getWorldLocation())))
			.orElse(null);

		// No tile in the 12-tile square passed every filter, so the task stays not ready.
		if (closest == null) return false;
		var objects = getTileObjects();
		// The predicate rejects tiles holding a tile object or a target point, so
		// findClosestReachable is not handed an occupied or targeted tile.
		Movement.setDestination(findClosestReachable(player.getWorldLocation(), closest,
			o -> objects.stream().noneMatch(obj -> o.equals(obj.getWorldLocation())) && !targets.contains(o)));
		return true;
	}
}
