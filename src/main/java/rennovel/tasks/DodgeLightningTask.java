package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging lightning", priority = 50, blocking = true, register = true)
public class DodgeLightningTask extends ToaBaseTask {
	private static final int lightningObjectId = 2251;
	private static final int warningObjectId = 2197;

	private static final Point anchorPoint = new Point(31, 37);

	private static final int safeFrameLimit = 13;
	private static final int dangerFrameLimit = 4;

	/**
	 * Decoded once at class load; an entry is null if its decode throws.
	 */
	private static final String[] messages = {
		decryptBlowfish("Z3x2y/w+dgjovVWIaTC73jJadju3jjeZclDKsuXcF28B1ovXXgI5WK1tVGm214YL", "akXDJ"),
		decryptDes("/Dn8ZgIgSlQiRF42g8PSXnF8J7yIGSYjf3VdeLoTXc9OeWYTAHogjrfA0yjwNZprTcKidIMnB8Y=", "aLiKF"),
		decryptDes("Cgj5xgPrx37kD+Myu+m21d8ofct7HzIpiqbCEr7TDyaPpJfLlZCNGKsfjHsMkzBITQXgi9uVJW5VUA+GAIvCYyBgnknP1oz5", "utKlO"),
		decryptBlowfish("TtvQsIqlvONELcYc8DVx90I3lvrHp+oURcwKRG84r/raH40Yz8tx/A==", "clfFb"),
		decryptDes("Fh8M7eu5c3HZFpdQaJX9eI3b2JnYFW+PwgKVjWrxMBZ5MCVODsIf0p7sAMVoHtqREWlfwGE3CBg=", "jvmbQ")
	};

	private final Map<GraphicsObject, Integer> expiryTicks = new HashMap<>();

	@Inject
	private GraphicsTracker graphicsTracker;

	@Inject
	private SleepHelper sleeper;
	private int lastMoveTick;

	@Inject
	protected DodgeLightningTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
	}

	/**
	 * The key is the 16-byte MD5 digest of the UTF-8 key string. Any failure is printed and gives
	 * null, never an exception.
	 */
	private static String decryptBlowfish(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encoded, String key) {
		try {
			// DES takes an 8-byte key, so only the first 8 of the 16 MD5 bytes are kept.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean execute() {
		// Acts only while isNpcAnimating() holds; otherwise does nothing and reports false.
		if (!isNpcAnimating()) return false;

		Set<WorldPoint> dangerTiles = new HashSet<>();
		Set<WorldPoint> lightningTiles = new HashSet<>();
		Map<WorldPoint, GraphicsObject> dangerFrameMap = new HashMap<>();

		// Categorize tiles
		for (GraphicsObject graphicsObject : client.getGraphicsObjects()) {
			WorldPoint tilePoint = WorldPoint.fromLocal(client, graphicsObject.getLocation());

			// A warning tile is recorded and skips the frame checks below.
			if (graphicsObject.getId() == warningObjectId) {
				dangerTiles.add(tilePoint);
				continue;
			} else if (graphicsObject.getId() == lightningObjectId && graphicsObject.getFrame() > dangerFrameLimit) {
				lightningTiles.add(tilePoint);
			}

			// Lightning never enters dangerFrameMap; only other ids below frame 13 do.
			if (graphicsObject.getId() == lightningObjectId)
				continue;
			if (graphicsObject.getFrame() < safeFrameLimit) {
				dangerFrameMap.put(tilePoint, graphicsObject);
			}
		}

		WorldPoint local = Players.getLocal().getWorldLocation();

		// Lowest effective frame wins, so tiles with no entry (-1) come first. Ties go to the tile
		// nearest the nearest NPC's area centre.
		Comparator<WorldPoint> safeTileComparator = Comparator
			.comparingDouble((WorldPoint tile) -> getEffectiveFrame(dangerFrameMap, tile)).thenComparingDouble(tile -> tile.distanceToHypotenuse(getNearestNpc().getWorldArea().getCenter()));

		// Candidates come from the area around the player, on the anchor row's Y, outside
		// lightningTiles and walkable.
		WorldPoint safeTile = local
			.createWorldArea(2)
			.toWorldPointList()
			.stream()
			.filter(tile -> !lightningTiles.contains(tile))
			.filter(tile -> toWorldPoint(anchorPoint).getWorldY() == tile.getWorldY())
			.filter(Reachable::isWalkable)
			.min(safeTileComparator)
			.orElse(null);

		// The player's own frame is never clamped to -1, even at 10 or more.
		int playerTileFrame = getEffectiveFrame(dangerFrameMap, local);
		boolean isPlayerOnLightningTile = lightningTiles.contains(local);
		// Player tile not in lightningTiles and its frame is still low: do nothing
		if (!isPlayerOnLightningTile && playerTileFrame <= dangerFrameLimit) {
			Log.info(messages[0]);
			return false;
		}

		// No candidate found: search again, excluding the player's own tile
		if (safeTile == null) {
			// With no candidate, a retry happens only when the player's tile is in lightningTiles.
			if (!isPlayerOnLightningTile) {
				Log.info(messages[1]);
				return false;
			}

			Log.info(messages[2]);
			safeTile = local
				.createWorldArea(2)
				.toWorldPointList()
				.stream()
				.filter(tile -> !tile.equals(Players.getLocal().getWorldLocation()))
				.filter(tile -> !lightningTiles.contains(tile))
				.filter(tile -> toWorldPoint(anchorPoint).getWorldY() == tile.getWorldY())
				.filter(Reachable::isWalkable)
				.min(safeTileComparator)
				.orElse(null);

			if (safeTile == null) {
				Log.info(messages[3]);
				return false;
			}
		}

		// Move to the safe tile if not already there
		if (!safeTile.equals(Players.getLocal().getWorldLocation())) {
			Movement.setDestination(safeTile);
			lastMoveTick = client.getTickCount();
			return true;
		}

		Log.info(messages[4]);
		// Already on the chosen tile: reports true only once the own tile's frame exceeds 6.
		return playerTileFrame > 6;
	}

	private boolean isSafe(Map<WorldPoint, GraphicsObject> dangerFrameMap, WorldPoint tile) {
		return getEffectiveFrame(dangerFrameMap, tile) < dangerFrameLimit;
	}

	/**
	 * -1 means no tracked object on the tile.
	 */
	private int getFrameAt(Map<WorldPoint, GraphicsObject> dangerFrameMap, WorldPoint tile) {
		return Optional.ofNullable(dangerFrameMap.get(tile))
			.map(GraphicsObject::getFrame)
			.orElse(-1);
	}

	// Frames of 10 or more count as -1, except on the player's own tile
	private int getEffectiveFrame(Map<WorldPoint, GraphicsObject> dangerFrameMap, WorldPoint tile) {
		boolean isPlayerTile = tile.equals(Players.getLocal().getWorldLocation());
		int frame = getFrameAt(dangerFrameMap, tile);
		// For example, frame 12 on a neighbour scores -1, but on the player's tile it stays 12.
		if (!isPlayerTile && frame >= 10) {
			return -1;
		}
		return frame;
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated graphicsObjectCreated) {
		GraphicsObject object = graphicsObjectCreated.getGraphicsObject();
		expiryTicks.values().removeIf(expiry -> expiry <= client.getTickCount());
		if (object.getId() == lightningObjectId) {
			// Lightning expires 3 ticks after creation, every other id 6.
			expiryTicks.put(object, client.getTickCount() + 3);
		} else {
			expiryTicks.put(object, client.getTickCount() + 6);
		}
	}
}
