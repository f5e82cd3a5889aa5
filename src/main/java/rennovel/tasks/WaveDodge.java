/*
 * Steers the local player past a row of wave NPCs, measured against a fixed region point.
 * hasNoIdleNpcs sets the direction: if no wave NPC has orientation 0, the player checks rows at or
 * above its own and steps toward higher Y; otherwise it checks rows at or below and steps toward
 * lower Y. The nearest such NPC becomes the primary, and its row is stored in NpcPointCache. A
 * primary more than 3 tiles away leads to a cached anchor tile beyond that row, while one within 1
 * tile leads to a short vertical step.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging wave", priority = 150, blocking = true)
public class WaveDodge extends PhaseEncounter
{
	@Inject
	protected WaveDodge(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config, CombatStyle.WAVE);
	}

	@Override
	public boolean isEncounterReady()
	{
		final Player player = Players.getLocal();
		List<NPC> allNpcs = getWaveNpcs();
		List<TileObject> objs = getTileObjects();
		NPC primary;
		// A false result means some wave NPC has orientation 0, so only NPCs at or above the
		// player's row count.
		if (!hasNoIdleNpcs())
		{
			primary = allNpcs.stream().filter(n -> n.getWorldY() >= player.getWorldY())
				.min(Comparator.comparingInt(a -> a.getWorldLocation().distanceTo2D(player.getWorldLocation())))
				.orElse(null);
		}
		else
		{
			primary = allNpcs.stream().filter(n -> n.getWorldY() <= player.getWorldY())
				.min(Comparator.comparingInt(a -> a.getWorldLocation().distanceTo2D(player.getWorldLocation())))
				.orElse(null);
		}

		if (primary == null)
		{
			// With no primary, the player walks back toward the region when more than 7 tiles from
			// it; otherwise the task is idle.
			if (distanceToRegion(Players.getLocal().getWorldLocation()) > 7)
			{
				moveTo(toWorldPoint(waveRegion), to -> containsObjectAt(objs, to) == false);
				return true;
			}
			return false;
		}

		List<NPC> sameRow =
			allNpcs.stream().filter(n -> n.getWorldY() == primary.getWorldY()).collect(Collectors.toList());

		WorldArea bossArea = getNearestBoss().getWorldArea();
		// This is the first column past the boss's east edge, e.g. X 100 and width 5 give 105.
		var bossRightEdgeX = bossArea.getX() + bossArea.getWidth();

		// No wave NPC in the player's column: compare against the boss's right edge
		if (sameRow.stream().noneMatch(p -> p.getWorldX() == player.getWorldX()))
		{
			// This branch returns true without any movement when the player is more than 8 columns
			// from that edge.
			if (Math.abs(bossRightEdgeX - player.getWorldX()) > 8)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			NpcPointCache.setSecondaryNpcs(sameRow);
		}

		int offsetY = (hasNoIdleNpcs() ? 1 : -1);
		if (primary.distanceTo(player) > 3)
		{
			WorldPoint start = Players.getLocal().getWorldLocation();
			// Staying put is enough when the player's tile and the tiles directly above and below
			// it all pass isFreeTileAwayFromBoss and lie within 7 of the region.
			if (start.toWorldArea().offset(1).toWorldPointList().stream()
				.filter(p -> p.getWorldX() == start.getWorldX()).allMatch(p ->
					isFreeTileAwayFromBoss(p) && distanceToRegion(p) <= 7))
			{
				return false;
			}
			// Candidates come from the 13x13 square around the region point within distance 6,
			// past the primary's row in the escape direction. Each candidate, and the tiles
			// directly above and below it, must be walkable and free of objects.
			var best = toWorldPoint(waveRegion).toWorldArea().offset(6).toWorldPointList().stream()
				.filter(p -> distanceToRegion(p) <= 6)
				//Above or below primary
				.filter(p -> hasNoIdleNpcs() ? p.getWorldY() > primary.getWorldY() :
					p.getWorldY() < primary.getWorldY())
				//No obstacles
				.filter(p -> p.toWorldArea().offset(1).toWorldPointList().stream()
					.filter(p2 -> p2.getWorldX() == p.getWorldX())
					.noneMatch(p2 -> containsObjectAt(objs, p2))
				)
				.filter(p -> p.toWorldArea().offset(1).toWorldPointList().stream()
					.filter(p2 -> p2.getWorldX() == p.getWorldX())
					.allMatch(Reachable::isWalkable))
				.filter(this::isFreeTileAwayFromBoss)
				.filter(Reachable::isWalkable)
				.min(Comparator.comparingInt(o -> o.distanceTo(player)))
				.orElse(null);

			if (best == null) return false;
			// The anchor is cached even when the player already stands on it.
			NpcPointCache.setAnchorPoint(best);
			if (best.equals(start))
			{
				return false;
			}
			else
			{
				moveTo(best, to -> containsObjectAt(objs, to) == false);
				return true;
			}
		}

		// At a distance of 2 or 3 the player waits in place.
		if (primary.distanceTo(player) > 1) return false;

		// A moving player gets a target twice as far, e.g. an offsetY of -1 gives dy(-2).
		if (!player.isMoving())
		{
			Movement.walkTo(player.getWorldLocation().dy(offsetY));
		}
		else
		{
			Movement.walkTo(player.getWorldLocation().dy(offsetY * 2));
		}
		return true;
	}

	private int distanceToRegion(WorldPoint p)
	{
		// RuneLite's distanceTo returns Integer.MAX_VALUE across planes, which fails every "<= 7"
		// check.
		return p.distanceTo(toWorldPoint(waveRegion));
	}

	private boolean hasNoIdleNpcs()
	{
		// Re-reads getWaveNpcs on each call, so the direction follows the NPCs' current
		// orientations.
		return getWaveNpcs().stream().noneMatch(n -> n.getOrientation() == 0);
	}

	private static final RegionPoint waveRegion = new RegionPoint(27, 33, 0, 15700);
}
