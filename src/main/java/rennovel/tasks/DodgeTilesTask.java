package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging tiles", priority = 50, blocking = true)
public class DodgeTilesTask extends ToaBaseTask {
	private static final int rightAnimation = 9677;
	private static final int leftAnimation = 9675;
	private static final int centerAnimation = 9679;

	private static final Point leftLane = new Point(31, 37);
	private static final Point centerLane = new Point(32, 37);
	private static final Point rightLane = new Point(33, 37);

	@Inject
	private SleepHelper sleeper;

	@Inject
	protected DodgeTilesTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
	}

	private boolean firstMoveDone = false;


	@Override
	public boolean execute() {

		// Acts only while the NPC is not animating.
		if (isNpcAnimating()) {
			return false;
		}

		WorldPoint playerCurrentTile = Players.getLocal().getWorldLocation();
		WorldPoint centerTile = toWorldPoint(centerLane);
		int distanceToCenter = centerTile.distanceTo(playerCurrentTile);
		// When blocked and more than 3 tiles from the centre lane, waits half the distance in
		// whole units (7 tiles gives 3), then heads to the centre.
		if (!isNpcAnimating() && !isNotBlocked() && distanceToCenter > 3) {
			sleeper.sleep(distanceToCenter / 2);
			Movement.setDestination(centerTile);
			return true;
		}

		// Past here the task is blocked.
		if (isNotBlocked() || isNpcAnimating()) {
			return false;
		}

		WorldPoint nextDestination = getAnimationTarget();
		// The NPC's animation chooses the lane; no move if already on it.
		if (nextDestination != null && !playerCurrentTile.equals(nextDestination)) {
			Movement.setDestination(nextDestination);
			sleep(1);
			return true;
		}

		// Runs once per reset: moves to the left lane's X, keeping the current Y and plane.
		if (!firstMoveDone) {
			WorldPoint firstMoveTarget = toWorldPoint(leftLane);
			Movement.setDestination(new WorldPoint(firstMoveTarget.getWorldX(), playerCurrentTile.getWorldY(), playerCurrentTile.getPlane()));
			sleep(1);
			firstMoveDone = true;
			return true;
		}

		return false;
	}

	/**
	 * Null when there is no NPC or its animation matches none of the three lanes.
	 */
	public WorldPoint getAnimationTarget() {
		NPC npc = getNearestNpc();
		if (npc == null) return null;

		int currentAnimation = npc.getAnimation();

		if (currentAnimation == leftAnimation) {
			return toWorldPoint(leftLane);
		} else if (currentAnimation == centerAnimation) {
			return toWorldPoint(centerLane);
		} else if (currentAnimation == rightAnimation) {
			return toWorldPoint(rightLane);
		}

		return null;
	}

	@Override
	public void reset() {
		// Allows the one-time first move again.
		firstMoveDone = false;
	}


}
