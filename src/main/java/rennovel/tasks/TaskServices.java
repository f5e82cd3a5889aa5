package rennovel.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.inject.Singleton;

import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;

// Shared state of the Scabaras puzzle room: the X the party moves up to, and the order in which the plates lit up
@Singleton
public class TaskServices
{
	private static final int LIT_PLATE_ID = 45341;

	private final Queue<WorldPoint> pressureOrder = new ArrayDeque<>();
	private int thresholdX;

	@Subscribe
	public void onGameObjectSpawned(GameObjectSpawned event)
	{
		if (event.getGameObject().getId() == LIT_PLATE_ID)
		{
			pressureOrder.add(event.getGameObject().getWorldLocation());
		}
	}

	public void setThresholdX(int x)
	{
		thresholdX = x;
	}

	public int getThresholdX()
	{
		return thresholdX;
	}

	public Queue<WorldPoint> getPressureOrder()
	{
		return pressureOrder;
	}

	// Forgets the room: on leaving it
	public void reset()
	{
		thresholdX = 0;
		pressureOrder.clear();
	}
}
