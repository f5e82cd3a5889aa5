/*
 * Drives the medic's attacks on Kephri's swarm NPCs. Each step picks the eligible swarm NPC with
 * the shortest path from the player, attacks it and records it as pendingTarget. When a projectile
 * with the tracked id spawns, onProjectileSpawned moves pendingTarget into excludedNpcs, so later
 * steps pick a different NPC. Exclusion therefore applies to a target set by a step before that
 * projectile appears. Static constants and strings are built once at class load and supply the
 * projectile id, the NPC name and the interaction option.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking kephri swarm (medic)", priority = 12, register = true, blocking = true)
public class KephriMedicSwarmTask extends KephriTask
{
	/**
	 * Last swarm NPC attacked by executeStep; it is cleared once moved into excludedNpcs, so one
	 * projectile excludes at most one NPC.
	 */
	private NPC pendingTarget;

	/**
	 * Swarm NPCs this task instance will not choose again; entries are added, but none of the
	 * shown code removes them.
	 */
	private final Set<NPC> excludedNpcs = new HashSet<>();

	@Inject
	protected KephriMedicSwarmTask(final Client client, final TaskContext context, TOAConfig config)
	{
		super(client, context, config, KephriAction.ATTACK);
	}

	/*
	Attack swarm logic:

	Target the nearest swarm NPC that is not in excludedNpcs
	Once a projectile with the tracked id spawns, the last attacked NPC (pendingTarget) is excluded
	 */

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned e)
	{
		// Only projectiles whose id equals constants[0] lead to an exclusion.
		int trackedProjectileId = constants[0];
		if (isEqual(e.getProjectile().getId(), trackedProjectileId))
		{
			// A projectile that arrives with no pending target, because nothing was attacked yet
			// or the target was already excluded, changes nothing.
			if (isNotNull(pendingTarget))
			{
				excludedNpcs.add(pendingTarget);
				pendingTarget = null;
			}
		}
	}

	@Override
	protected boolean executeStep()
	{
		// No attack is made while hasKephriSpotAnim reports true; the same check is repeated after
		// attacking to build the return value.
		if (hasKephriSpotAnim())
		{
			return false;
		}

		var kephri = getKephriNpc();
		// An NPC qualifies when its name matches strings[1] (constants[2] is 1), it is not
		// excluded, it is not dead, and its distanceTo Kephri is more than one tile; the int
		// helpers only wrap each boolean as 1 or 0.
		var isSwarmTarget = (Predicate<NPC>) npcSwarm -> isNonZero(npcSwarm.getName().equals(strings[constants[2]]) ? 1 : 0) &&
			isZero(excludedNpcs.contains(npcSwarm) ? 1 : 0) &&
			isZero(npcSwarm.isDead() ? 1 : 0) &&
			isGreaterThan(npcSwarm.distanceTo(kephri), constants[2]);
		// Candidates in melee distance of Kephri's area are dropped, and the one with the smallest
		// distanceToPath from the local player is chosen; an empty stream yields null.
		var swarmNpc = NPCs.getAll(isSwarmTarget).stream().filter(npc -> {
			return isZero(kephri.getWorldArea().isInMeleeDistance(npc.getWorldLocation()) ? 1 : 0);
		}).min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceToPath(client, Players.getLocal().getWorldLocation()))).orElse(null);

		if (isNull(swarmNpc))
		{
			return false;
		}

		//attack the chosen swarm npc and remember it
		prepareAttack();
		// strings[0] (constants[1] is 0) is the interaction option; pendingTarget is set here so
		// the next tracked projectile excludes this NPC.
		swarmNpc.interact(strings[constants[1]]);
		pendingTarget = swarmNpc;

		// True only when isComplete is false and no Kephri spot animation appeared during the
		// attack.
		return isZero(isComplete() ? 1 : 0) &&
			isZero(hasKephriSpotAnim() ? 1 : 0);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.gearSwapZebak();
	}

	//region JunkCode
	private static int[] constants;

	private static String[] strings;

	static
	{
		// initConstants must run first, because initStrings indexes its array with constants.
		initConstants();
		initStrings();
	}

	private static void initConstants()
	{
		constants = new int[5];
		// Negating the length gives -1, which keeps every bit, so this equals ~0x583c & 0x5fbe.
		constants[0] = -" ".length() & (~0x583c & 0x5fbe);
		// Both XORs give 0x18, and 0x18 & ~0x18 is 0.
		constants[1] = (0x9d ^ 0x85) & ~(0x3d ^ 0x25);
		constants[2] = " ".length();
		constants[3] = "  ".length();
		// 0x81 ^ 0x89 is 8, the DES key length in bytes used by decryptDes.
		constants[4] = 0x81 ^ 0x89;
	}

	private static void initStrings()
	{
		// Two slots, filled at index 0 and index 1 through constants[1] and constants[2].
		strings = new String["  ".length()];
		strings[constants[1]] = decryptDes("", "");
		strings[constants[2]] = decryptBlankDes("", "");
	}

	private static String decryptDes(String encrypted, String key)
	{
		try
		{
			// The key is the digest of the UTF-8 key text, cut or zero-padded to 8 bytes by
			// Arrays.copyOf.
			SecretKeySpec secretKeySpec =
				new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
			Cipher des = Cipher.getInstance("DES");
			des.init(Cipher.DECRYPT_MODE, secretKeySpec);
			// Input is Base64 text, and the decrypted bytes are read as UTF-8; any exception is
			// printed and null is returned.
			return new String(des.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private static String decryptBlankDes(String encrypted, String key)
	{
		try
		{
			// Same flow as decryptDes, except the whole digest is used as the key with no cut to 8
			// bytes.
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher des = Cipher.getInstance("");
			des.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(des.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Small helpers that the task's conditions use in place of direct boolean, null and comparison
	 * tests.
	 */
	private static boolean isNonZero(int value)
	{
		return value != 0;
	}

	private static boolean isNull(Object value)
	{
		return value == null;
	}

	private static boolean isNotNull(Object value)
	{
		return value != null;
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	private static boolean isGreaterThan(int left, int right)
	{
		return left > right;
	}

	private static boolean isEqual(int left, int right)
	{
		return left == right;
	}
	//endregion

}
