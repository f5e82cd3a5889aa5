/*
 * Collects game objects and NPCs from spawn events into three sets: objects whose id is in a
 * six-id list, objects with one wanted id, and NPCs with either of two ids. Only the first set is
 * pruned on despawn; the other two are emptied only by reset. Every id comes from the codes table,
 * which initCodes fills inside the static block before any id field is assigned.
 */
package rennovel.tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

public class ObjectTracker
{
	/**
	 * Holds NPCs matching firstNpcId or secondNpcId; because it is a set, a repeated spawn of the
	 * same NPC is stored once.
	 */
	private final Set<NPC> spawnedNpcs;

	@Getter
	private final Set<GameObject> spawnedObjects = new HashSet<>();

	@Getter
	private final Set<GameObject> wantedObjects;

	public ObjectTracker()
	{
		spawnedNpcs = new HashSet<>();
		wantedObjects = new HashSet<>();
	}

	private static final int codeFive, wantedObjectId, codeThree, secondNpcId, firstNpcId, codeFour;

	private static final List<Integer> trackedObjectIds;

	private static int[] codes;

	static
	{
		initCodes();
		secondNpcId = codes[2];
		firstNpcId = codes[1];
		codeThree = codes[3];
		codeFour = codes[4];
		wantedObjectId = codes[0];
		codeFive = codes[5];
		// List.of returns an immutable list, so the set of tracked ids cannot change after the
		// class loads.
		trackedObjectIds = List.of(codes[6], codes[7], codes[8], codes[9], codes[10], codes[11]);
	}

	@Subscribe
	public void onGameObjectSpawned(final GameObjectSpawned gameObjectSpawned)
	{
		final GameObject gameObject = gameObjectSpawned.getGameObject();
		// The contains result is mapped to 1 or 0 and then tested for non-zero, which amounts to
		// the boolean itself.
		if (isNonZero(trackedObjectIds.contains(gameObject.getId()) ? 1 : 0))
		{
			spawnedObjects.add(gameObject);
		}

		// This is a separate if rather than an else, so an object whose id is both tracked and
		// wanted goes into both sets.
		if (intEqual(gameObject.getId(), wantedObjectId))
		{
			wantedObjects.add(gameObject);
		}
	}

	@Subscribe
	public void onGameObjectDespawned(final GameObjectDespawned gameObjectDespawned)
	{
		final GameObject gameObject = gameObjectDespawned.getGameObject();
		// Only spawnedObjects is pruned here; wantedObjects keeps the object until reset.
		spawnedObjects.remove(gameObject);
	}

	@Subscribe
	public void onNpcSpawned(final NpcSpawned npcSpawned)
	{
		final NPC npc = npcSpawned.getNpc();
		if (intEqual(npc.getId(), firstNpcId))
		{
			spawnedNpcs.add(npc);
		}

		// A separate if from the one above, so an NPC matching either id is added.
		if (intEqual(npc.getId(), secondNpcId))
		{
			spawnedNpcs.add(npc);
		}
	}

	public Set<NPC> getSpawnedNpcs()
	{
		return spawnedNpcs;
	}

	private static boolean isNonZero(final int n)
	{
		return n != 0;
	}

	/**
	 * Empties all three sets, leaving the static id table as it is.
	 */
	public void reset()
	{
		spawnedObjects.clear();
		spawnedNpcs.clear();
		wantedObjects.clear();
	}

	private static void initCodes()
	{
		codes = new int[12];
		codes[0] = (0xfbff & ~0x89) & -(0x57ff & ~0x7ec);
		codes[1] = 0x3fe5 & ~0x1205;
		codes[2] = (0x3dff & ~0x1020) & -" ".length();
		codes[3] = 0x2882 & ~0x2002;
		codes[4] = 0x3dfe & ~0x102c;
		codes[5] = 0xb651 & ~0x200;
		codes[6] = 0xb77e & ~0x57c;
		codes[7] = 0xff5b & ~0x5140;
		codes[8] = (0xf6bd & ~0x10) & -(0x55bb & ~0x1111);
		codes[9] = 0xbfc5 & ~0xdc0;
		codes[10] = (0xfb37 & ~0x100) & -(0x4af3 & ~0x2c1);
		codes[11] = 0xf26f & ~0x4068;
	}

	private static boolean intEqual(final int n, final int n2)
	{
		return n == n2;
	}
}
