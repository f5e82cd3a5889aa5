/*
 * Keeps a list of the NPCs whose id equals codes[0], adding them on spawn events and removing them
 * on despawn events, and exposes that id as NPC_ID.
 */
package rennovel.tasks;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class NpcTracker
{
	public static final int NPC_ID;

	private static int[] codes;

	static
	{
		initCodes();
		NPC_ID = codes[0];
	}

	/**
	 * Returned live by getNpcs, so callers see spawns and despawns as they happen.
	 */
	private final List<NPC> npcs = new ArrayList<>();

	public List<NPC> getNpcs()
	{
		return npcs;
	}

	@Subscribe
	public void onNpcSpawned(NpcSpawned e)
	{
		final NPC npc = e.getNpc();
		if (intEqual(npc.getId(), codes[0]))
		{
			npcs.add(npc);
		}
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned e)
	{
		final NPC npc = e.getNpc();
		// List.remove matches by equals and drops only the first equal element it finds.
		if (intEqual(npc.getId(), codes[0]))
		{
			npcs.remove(npc);
		}
	}

	/**
	 * Empties the list and leaves NPC_ID unchanged.
	 */
	public void reset()
	{
		npcs.clear();
	}

	private static void initCodes()
	{
		codes = new int[1];
		codes[0] = (0x6eff & ~0x80) & -(0x657d & ~0x2504);
	}

	private static boolean intEqual(final int n, final int n2)
	{
		return n == n2;
	}
}
