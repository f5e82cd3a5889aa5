package rennovel.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Projectile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class PhaseEncounter extends BaseTask {

	// Wave
	protected static final int waveNpcId = 11738;
	// Jug
	protected static final int jugNpcId = 11737;
	private static final int[] bossIds = new int[]
			{
					11730,
					11732
			};

	private static final int projectileId = 1555;
	private static final int altProjectileId = 2194;

	private static String[] npcs;

	private static final int[] objectIds = new int[]
			{
					45570,
					45572,
					45573,
					45576,
					45575,
					45571,
					45570,
					45574,
			};

	private static final int targetNpcId = 11743;

	private static final int regionId = 15700;

	private static final int guardNpcId = 11689;

	private static final int hazardNpcId = 11659;

	private static final int flagValue = 377;

	private final CombatStyle phase;

	protected PhaseEncounter(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
		this.phase = null;
	}

	protected PhaseEncounter(Client client, TaskContext taskContext, TOAConfig config, CombatStyle phase) {
		super(client, taskContext, config);
		this.phase = phase;
	}

	@Override
	public boolean isRoomActive() {
		for (int bossId : PhaseEncounter.bossIds) {
			if (this.getBossId() == bossId)
				return true;
		}
		return false;
	}

	@Override
	public boolean shouldSkipSpec() {
		return this.getCurrentPhase() != CombatStyle.ATTACK || super.shouldSkipSpec();
	}

	@Override
	public boolean execute() {
		if (this.getCurrentPhase() != this.phase && this.phase != null) {
			return false;
		}

		return isEncounterReady();
	}

	@Override
	public boolean isNpcInteractable() {
		return NPCs.getNearest(PhaseEncounter.hazardNpcId, PhaseEncounter.guardNpcId) != null;
	}

	public NPC findTargetNpc() {
		return NPCs.getNearest(npc -> {
			if (npc.getId() == PhaseEncounter.targetNpcId || npc.getName().equals(npcs[9])) {
				return !npc.isDead();
			}
			return false;
		});
	}

	public NPC getNearestBoss() {
		return NPCs.getNearest(PhaseEncounter.bossIds);
	}

	public List<NPC> getWaveNpcs() {
		return NPCs.getAll(PhaseEncounter.waveNpcId);
	}

	public List<TileObject> getTileObjects() {
		return TileObjects.getAll(PhaseEncounter.objectIds);
	}

	public List<Projectile> getProjectiles() {
		return Projectiles.getAll(PhaseEncounter.projectileId, PhaseEncounter.altProjectileId);
	}

	public CombatStyle getCurrentPhase() {
		if (NPCs.getNearest(PhaseEncounter.waveNpcId) != null) {
			return CombatStyle.WAVE;
		}
		if (NPCs.getNearest(PhaseEncounter.jugNpcId) != null) {
			return CombatStyle.JUG;
		}
		return CombatStyle.ATTACK;
	}

	@Override
	public boolean interactWithObject() {
		var playerPylon = TileObjects.getNearest(npcs[0]);
		if (playerPylon == null) {
			return false;
		}

		playerPylon.interact(npcs[1]);
		return true;
	}

	@Override
	public boolean handleInteraction() {
		if (super.handleInteraction()) {
			return true;
		}

		if (Dialog.isOpen() && Dialog.canContinue()) {
			Dialog.continueSpace();
			return true;
		}

		NPC boss = NPCs.getNearest(npcs[2], npcs[3]);
		if (boss == null) {
			return false;
		}

		if (!Reachable.isInteractable(boss)) {
			TileObject stairs = TileObjects.getNearest(npcs[4]);
			if (stairs == null) {
				return false;
			}

			stairs.interact(npcs[5]);
			return true;
		}

		NpcPointCache.reset();

		if (boss.hasAction(npcs[6])) {
			boss.interact(npcs[7]);
		} else {
			boss.interact(npcs[8]);
		}

		return true;
	}

	@Override
	public int getRegionId() {
		return PhaseEncounter.regionId;
	}

	public WorldPoint findReachablePoint(WorldPoint start, WorldPoint ideal) {
		return this.findClosestReachable(start, ideal, point -> true);
	}

	public WorldPoint findClosestReachable(WorldPoint start, WorldPoint ideal, Predicate<WorldPoint> filter) {
		return this.findBestReachable(start, ideal, filter, Comparator.comparingInt(
				point -> point.distanceTo(ideal)));
	}

	public WorldPoint findBestReachable(WorldPoint start, WorldPoint ideal, Predicate<WorldPoint> filter,
										Comparator<WorldPoint> comparator) {
		var objects = this.getTileObjects();
		var localArea = start.toWorldArea().offset(2);

		if (this.containsObjectAt(objects, ideal)) {
			return (ideal);
		}

		var target = this.getNearestBoss();
		var targetArea = target.getWorldArea();

		return (localArea.toWorldPointList().stream()
				.filter(point -> !this.containsObjectAt(objects, point))
				.filter(point -> !point.equals(start))
				.filter(Reachable::isWalkable)
				.filter(point -> !targetArea.isInMeleeDistance(point))
				.filter(point -> targetArea.distanceTo2D(point) > 1)
				.filter(point -> start.pathTo(this.client, point).stream().allMatch(filter))
				.min(comparator)
				.orElse((ideal)));
	}

	public boolean isFreeTileAwayFromBoss(WorldPoint point) {
		var targetNPC = this.getNearestBoss();
		var area = targetNPC.getWorldArea();
		return (!this.hasTileObjectAt(point) && !area.isInMeleeDistance(point) && area.distanceTo2D(point) > 1);
	}

	// Not walkable, or an object or an NPC stands on it
	public boolean isBlocked(WorldPoint point) {
		return !Reachable.isWalkable(point) || this.hasTileObjectAt(point)
				|| NPCs.getNearest(npc -> npc.getWorldArea().contains(point)) != null;
	}

	// Clears the cached points before a new interaction, as handleInteraction does
	public void resetState() {
		NpcPointCache.reset();
	}

	// The NPC lies within the weapon's range (and, if asked, can be interacted with)
	public boolean isInAttackRange(NPC npc, boolean reachable) {
		return npc.getWorldArea().distanceTo(Players.getLocal().getWorldLocation()) <= this.getAttackRange()
				&& (!reachable || Reachable.isInteractable(npc));
	}

	// 1 tile for a melee weapon (or none), else the longest ranged/magic distance
	public int getAttackRange() {
		Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
		return weapon == null || WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE) == WeaponStyle.MELEE ? 1 : 10;
	}

	public boolean hasTileObjectAt(WorldPoint point) {
		return this.getTileObjects().stream()
				.anyMatch(object -> object
						.getWorldLocation()
						.equals(point));
	}

	public boolean containsObjectAt(List<TileObject> objects, WorldPoint point) {
		return objects.stream()
				.anyMatch(object -> object
						.getWorldLocation()
						.equals(point));
	}

	public List<WorldPoint> getProjectileTargetPoints() {
		var targetPoints = new ArrayList<WorldPoint>();
		for (var projectile : this.getProjectiles()) {
			var targetPoint = projectile.getTarget();
			if (targetPoint == null) {
				continue;
			}

			var worldPoint = WorldPoint.fromLocal(this.client, targetPoint);
			if (projectile.getId() == PhaseEncounter.projectileId) {
				targetPoints.addAll(worldPoint.toWorldArea().offset(2).toWorldPointList());
			} else {
				targetPoints.add(worldPoint);
			}
		}
		return targetPoints;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.gearSwapZebak();
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getSpecGearSetup() {
		return config.specGearZebak();
	}

	public abstract boolean isEncounterReady();

	private static String decryptDes(String cipherText, String secretKey) {
		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest(secretKey.getBytes(StandardCharsets.UTF_8));

			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 8);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
			return new String(plainTextBytes, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private static String decryptDesDigestKey(String cipherText, String secretKey) {
		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest(secretKey.getBytes(StandardCharsets.UTF_8));

			SecretKeySpec key = new SecretKeySpec(digestOfPassword, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
			return new String(plainTextBytes, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private static String decodeXor(String base64String, String Key) {
		byte[] decodedBytes = Base64.getDecoder().decode(base64String.getBytes(StandardCharsets.UTF_8));
		base64String =  new String(decodedBytes, StandardCharsets.UTF_8);

		StringBuilder output = new StringBuilder();
		char[] myKey = Key.toCharArray();
		int myKeyLen = myKey.length, myKeyPos = 0;
		for (char block : base64String.toCharArray()) {
			output.append((char) (block ^ myKey[myKeyPos++ % myKeyLen]));
		}

		return String.valueOf(output);
	}

	private static void initStrings() {
		PhaseEncounter.npcs = new String[10];
		PhaseEncounter.npcs[0] = decodeXor("",  "");
		PhaseEncounter.npcs[1] = decryptDes("", "");
		PhaseEncounter.npcs[2] = decodeXor("", "");
		PhaseEncounter.npcs[3] = decryptDes("", "");
		PhaseEncounter.npcs[4] = decodeXor("", "");
		PhaseEncounter.npcs[5] = decryptDes("", "");
		PhaseEncounter.npcs[6] = decryptDes("", "");
		PhaseEncounter.npcs[7] = decodeXor("", "");
		PhaseEncounter.npcs[8] = decryptDesDigestKey("", "");
		PhaseEncounter.npcs[9] = decryptDesDigestKey("", "");
	}

	private static void startProgram() {
		initStrings();
	}

	static {
		startProgram();
	}
}
