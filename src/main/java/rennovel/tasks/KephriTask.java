package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Setter;
import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.Direction;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class KephriTask extends BaseTask
{
	private static final int GRAPHIC_ID_FIRST = 1447;
	private static final int GRAPHIC_ID_SECOND = 1446;
	private static final int GRAPHIC_ID_THIRD = 2111;
	private static final int GRAPHIC_ID_FOURTH = 2112;
	protected static final int KEPHRI_REGION_ID = 14164;
	protected static final int SPOT_ANIM_ID = 2146;
	protected static final int TILE_OBJECT_ID = 45504;
	protected static final List<Point> TILE_POINTS = List.of(
		new Point(39, 34),
		new Point(39, 35),
		new Point(38, 35),
		new Point(37, 35),
		new Point(39, 36),
		new Point(38, 36),
		new Point(37, 36),
		new Point(39, 37),
		new Point(38, 37),
		new Point(37, 37),
		new Point(39, 38),
		new Point(38, 38),
		new Point(37, 38),
		new Point(29, 40),
		new Point(28, 40),
		new Point(28, 39),
		new Point(28, 38),
		new Point(27, 40),
		new Point(27, 39),
		new Point(27, 38),
		new Point(26, 40),
		new Point(26, 39),
		new Point(26, 38),
		new Point(25, 40),
		new Point(25, 39),
		new Point(25, 38),
		new Point(23, 30),
		new Point(23, 29),
		new Point(24, 29),
		new Point(25, 29),
		new Point(23, 28),
		new Point(24, 28),
		new Point(25, 28),
		new Point(23, 27),
		new Point(24, 27),
		new Point(25, 27),
		new Point(23, 26),
		new Point(24, 26),
		new Point(25, 26),
		new Point(33, 24),
		new Point(34, 24),
		new Point(34, 25),
		new Point(34, 26),
		new Point(35, 24),
		new Point(35, 25),
		new Point(35, 26),
		new Point(36, 24),
		new Point(36, 25),
		new Point(36, 26),
		new Point(37, 24),
		new Point(37, 25),
		new Point(37, 26)
	);
	private static final List<Point> SWARM_POINTS = List.of(
		new Point(34, 34),
		new Point(29, 35),
		new Point(28, 30),
		new Point(33, 29)
	);
	protected static final int[] NPC_IDS = new int[]
	{
		11719, 11720, 11721
	};
	private final KephriAction action;
	// the spots around Kephri a dodging player moves between, in turn
	protected final List<Point> spots = SWARM_POINTS;
	@Setter
	protected static boolean swarmActive;
	private static String[] strings;

	static
	{
		initStrings();
	}

	protected KephriTask(Client client, TaskContext context, TOAConfig config)
	{
		this(client, context, config, null);
	}

	protected KephriTask(Client client, TaskContext context, TOAConfig config, KephriAction action)
	{
		super(client, context, config);
		this.action = action;
	}

	@Override
	public boolean execute()
	{
		if (notSame(this.action, getKephriAction()) && isNotNull(this.action))
		{
			return false;
		}

		return executeStep();
	}

	@Override
	public boolean isRoomActive()
	{
		return isAnyIdPresent(NPC_IDS);
	}

	protected abstract boolean executeStep();

	private static String decryptDes(String str, String secret){
		try{
			byte[] key = MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(key, 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);

		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isSwarmActive()
	{
		return swarmActive;
	}

	public KephriAction getKephriAction()
	{
		final var kephri = getKephriNpc();
		if (isNotNull(kephri) && !isEqual(kephri.getId(), NPC_IDS[1]))
		{
			return KephriAction.ATTACK;
		}
		swarmActive = false;
		return KephriAction.SWARM;
	}

	@Override
	public boolean handleInteraction()
	{
		if (isTrue(super.handleInteraction()))
		{
			return true;
		}

		if (isTrue(Dialog.isOpen()) && isTrue(Dialog.canContinue()))
		{
			Dialog.continueSpace();
			return true;
		}

		final NPC npc = NPCs.getNearest(strings[4], strings[5]);
		if (isNull(npc))
		{
			return false;
		}

		if (isTrue(npc.hasAction(strings[6])))
		{
			npc.interact(strings[7]);
			return true;
		}

		npc.interact(strings[8]);

		return true;
	}

	public boolean hasKephriSpotAnim()
	{
		return client.getLocalPlayer().hasSpotAnim(SPOT_ANIM_ID);
	}

	// MAKE SURE WORLDPOINT IS WALKABLE
	protected WorldPoint findReachableTile()
	{
		for (Point point : TILE_POINTS)
		{
			final WorldPoint worldPoint = toWorldPoint(point);
			boolean occupied = isFalse(TileObjects.getAll(to -> isTrue(to.getWorldLocation().equals(worldPoint)) &&
				isEqual(to.getId(), TILE_OBJECT_ID)).isEmpty());
			if (occupied)
			{
				WorldPoint occupiedTile = toWorldPoint(point);
				if (isTrue(Reachable.isWalkable(occupiedTile)))
				{
					return occupiedTile;
				}
			}
		}

		for (Point point : TILE_POINTS)
		{
			WorldPoint worldPoint = toWorldPoint(point);
			boolean free = TileObjects.getAll(to -> isTrue(to.getWorldLocation()
				.equals(worldPoint)) && isEqual(to.getId(), TILE_OBJECT_ID)).isEmpty();
			if (isTrue(free) && isTrue(Reachable.isWalkable(worldPoint)))
			{
				return worldPoint;
			}
		}

		return Players.getLocal().getWorldLocation();
	}

	public List<TileObject> getTileObjects()
	{
		return TileObjects.getAll(TILE_OBJECT_ID);
	}


	@Override
	public int getRegionId()
	{
		return KEPHRI_REGION_ID;
	}

	public NPC getKephriNpc()
	{
		return NPCs.getNearest(NPC_IDS);
	}

	// Kephri is gone: the room is done
	protected boolean isComplete()
	{
		return isNull(getKephriNpc());
	}

	@Override
	public boolean isNpcInteractable()
	{
		NPC npc = NPCs.getNearest(strings[0], strings[1]);
		return (isNotNull(npc) && isTrue(Reachable.isInteractable(npc)));
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.kephriGearSwap();
	}

	protected Set<WorldPoint> getGraphicsTiles()
	{
		Set<WorldPoint> points = new HashSet<>();
		for (GraphicsObject object : client.getGraphicsObjects())
		{
			if (
				!notEqual(object.getId(), GRAPHIC_ID_FIRST) ||
					!notEqual(object.getId(), GRAPHIC_ID_SECOND) ||
					!notEqual(object.getId(), GRAPHIC_ID_THIRD) ||
					isEqual(object.getId(), GRAPHIC_ID_FOURTH)
			)
			{
				LocalPoint tile = object.getLocation();
				if (isNull(tile))
				{
					continue;
				}
				points.add(WorldPoint.fromLocal(client, tile));
			}
		}

		return points;
	}

	protected List<WorldPoint> getSwarmPoints()
	{
		return SWARM_POINTS.stream().map(this::toWorldPoint).collect(Collectors.toList());
	}

	public boolean shouldWalk()
	{
		WorldPoint dest = Movement.getDestination();
		Player local = Players.getLocal();
		int max = isTrue(Movement.isRunEnabled()) ? 2 : 1;
		return !(isNotNull(dest) && !isAtMost(dest.distanceTo2D(local.getWorldLocation()), max));
	}

	@Override
	public boolean interactWithObject()
	{
		final TileObject tileObject = TileObjects.getNearest(strings[2]);

		if (isNotNull(tileObject) && isTrue(Reachable.isInteractable(tileObject)))
		{
			tileObject.interact(strings[3]);
			return true;
		}
		return false;
	}

	public Direction getDirection(){
		final WorldPoint player = Players.getLocal().getWorldLocation();
		final WorldPoint kephri = getKephriNpc().getWorldLocation();
		if (isLess(player.getWorldX(), kephri.getWorldX()))
		{
		}
		return null;
	}

	private static void initStrings(){
		strings = new String[9];
		strings[0] = decryptDes("", "");
		strings[1] = decryptXor("", "");
		strings[2] = decryptDes("", "");
		strings[3] = decryptDes("", "");
		strings[4] = decryptNoAlgorithm("", "");
		strings[5] = decryptNoAlgorithm("", "");
		strings[6] = decryptDes("", "");
		strings[7] = decryptDes("", "");
		strings[8] = decryptDes("", "");
	}

    private static String decryptNoAlgorithm(String str, String secret){
        try{
            byte[] key = MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

	// Base64-decodes the input, then XORs it with the repeating key
	private static String decryptXor(String str, String key){
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : str.toCharArray())
		{
			builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(builder);
	}

	private static boolean isNull(Object object){
		return null == object;
	}

	private static boolean isNotNull(Object object){
		return null != object;
	}

	private static boolean isTrue(boolean condition){
		return true == condition;
	}

	private static boolean isFalse(boolean condition){
		return !condition;
	}

	private static boolean isEqual(long first, long second){
		return first == second;
	}

	private static boolean isAtMost(long first, long second){
		return first <= second;
	}

	private static boolean notEqual(long first, long second){
		return first != second;
	}

	private static boolean notSame(Object first, Object second){
		return first != second;
	}

	private static boolean isLess(long first, long second){
		return first < second;
	}
}
