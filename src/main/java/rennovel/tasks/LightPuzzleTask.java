package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Solving Light Puzzle", register = true)
public class LightPuzzleTask extends HetTask
{
	private boolean mining;
	private static final int mirrorItemId = 27296;
	private static final int waitTicks = 9;
	private static final Set<Integer> lightGraphicIds = Set.of(2114, 2064, 2120);
	private static final int mirrorObjectId = 45455;
	private int nextActionTick = -1;

	static {
		initStrings();
	}

	@Inject
	protected LightPuzzleTask(Client client, TaskContext taskContext, TOAConfig toaConfig)
	{
		super(client, taskContext, toaConfig);
	}

	@Override
	public boolean execute() {
		NPC npc = NPCs.getNearest(11707);
		if (isNotNull(npc) && isNonZero(TileObjects.getAll((stringTable[0])).isEmpty() ? 1 : 0)) {
			if (isZero(Players.getLocal().isAnimating() ? 1 : 0)) {
				interactNpc((npc), (stringTable[1]), (4));
			}
			return (1) != 0;
		}
		mining = '\u0000' != 0;
		PuzzleGrid current = PuzzleGrid.getCurrent();
		if (isNull(current)) {
			return '\u0000' != 0;
		}
		Object[] gridArgs = new Object[1];
		gridArgs[0] = current;
		Log.info((stringTable[2]), gridArgs);
		String format = stringTable[3];
		Object[] tickArgs = new Object[2];
		tickArgs[0] = nextActionTick;
		tickArgs[1] = client.getTickCount();
		Log.info(format, tickArgs);
		if (isNonZero(Inventory.isFull() ? 1 : 0)) {
			Item item = Inventory.getFirst(item2 -> {
				String action = stringTable[17];
				return item2.hasAction(s -> action.equals(s));
			}
			);
			Object[] firstItemArgs = new Object[1];
			firstItemArgs[0] = item;
			Log.info((stringTable[4]), firstItemArgs);
			if (isNotNull(item)) {
				item.interact((stringTable[5]));
				return (1) != 0;
			}
			item = Inventory.getFirst(i -> {
				String action = stringTable[16];
				return i.hasAction(s -> action.equals(s));
			});

			Object[] secondItemArgs = new Object[1];
			secondItemArgs[0] = item;
			Log.info((stringTable[6]), secondItemArgs);
			if (isNotNull(item)) {
				item.interact((stringTable[7]));
				return (1) != 0;
			}
		}
		Iterator<Point> iterator = current.getActivePoints().iterator();
		while (isNonZero(iterator.hasNext() ? 1 : 0)) {
			Point activePoint = iterator.next();
			WorldPoint dest = current.toWorld(activePoint);
			TileObject active = TileObjects.getNearest(object ->
					object.hasAction((stringTable[15])) && isNonZero(object.getWorldLocation().equals(dest) ? 1 : 0)
			);
			if (isNotNull(active)) {
				active.interact((stringTable[8]));
				sleep((4));
				return (1) != 0;
			}
		}
		WorldPoint nextTarget = null;
		int misaligned = 0;
		ArrayList<Point> orderedPoints = new ArrayList<>(current.getTargets().keySet());
		orderedPoints.sort(Comparator.comparingInt(p -> Math.abs(p.y - 32)));
		Iterator targetIterator = orderedPoints.iterator();
		while (isNonZero(targetIterator.hasNext() ? 1 : 0)) {
			Point pt = (Point)targetIterator.next();
			WorldPoint wp = current.toWorld(pt);
			TileObject obj = TileObjects.getNearest(object -> isNonZero(object.getName().equals((stringTable[14])) ? 1 : 0) && isNonZero(object.getWorldLocation().equals(wp) ? 1 : 0));
			if (isNotNull(obj) && isEqual(((GameObject)obj).getOrientation(), current.getTargets().get(pt))) continue;
			++misaligned;
			nextTarget = wp;
		}
		if (isNull(nextTarget)) {
			Log.info((stringTable[9]));
			npc = NPCs.getNearest(11706);
			if (isEqual(client.getTickCount(), this.nextActionTick - 1) && isNotNull(npc)) {
				npc.interact((stringTable[10]));
				return (1) != 0;
			}
			if (isNotNull(npc) && isZero(Players.getLocal().isMoving() ? 1 : 0)) {
				Point next = current.findNextPoint();
				if (isNull(next)) {
					return '\u0000' != 0;
				}
				Movement.setDestination(current.toWorld(next));
			}
			return '\u0000' != 0;
		}
		WorldPoint target = nextTarget;
		GameObject nextObj = (GameObject)TileObjects.getNearest(object -> isEqual(object.getId(), (mirrorObjectId)) && isNonZero(object.getWorldLocation().equals(target) ? 1 : 0));
		if (isNotNull(nextObj)) {
			if (!isAtMost(misaligned, (1)) || isGreater(Math.abs(client.getTickCount() - this.nextActionTick), 6)) {
				nextObj.interact((stringTable[11]));
			}
			return (1) != 0;
		}
		int[] itemIds = new int[1];
		itemIds[0] = mirrorItemId;
		int count = Inventory.getCount(itemIds);
		if (isLess(count, misaligned)) {
			int[] objectIds = new int[1];
			objectIds[0] = mirrorObjectId;
			TileObject closestObj = TileObjects.getAll(objectIds).stream().filter(object -> isZero(current.isLit(object.getWorldLocation()) ? 1 : 0)).min(Comparator.comparingInt(object -> object.getWorldLocation().distanceTo(client.getLocalPlayer()))).orElse(null);
			if (isNull(closestObj)) {
				return '\u0000' != 0;
			}
			closestObj.interact((stringTable[12]));
			return (1) != 0;
		}
		if (isZero(Players.getLocal().getWorldLocation().equals(nextTarget) ? 1 : 0)) {
			Movement.setDestination(nextTarget);
			return (1) != 0;
		}
		int[] mirrorIds = new int[1];
		mirrorIds[0] = mirrorItemId;
		Item mirror = Inventory.getFirst(mirrorIds);
		mirror.interact((stringTable[13]));
		return (1) != 0;
	}

	@Subscribe
	public void onNpcChanged(NpcChanged e) {
		if (isEqual(e.getOld().getId(), (11707)) && isEqual(e.getNpc().getId(), (11706))) {
			this.nextActionTick = client.getTickCount() + waitTicks + (1);
		} else if (isEqual(e.getOld().getId(), (11706)) && isEqual(e.getNpc().getId(), (11707))) {
			this.nextActionTick = -1;
		}
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated e) {
		if (isNonZero(lightGraphicIds.contains(e.getGraphicsObject().getId()) ? 1 : 0)) {
			this.nextActionTick = client.getTickCount() + waitTicks;
		}
	}

	@Subscribe
	public void onStatChanged(StatChanged e) {
		if (isSame(e.getSkill(), Skill.MINING)) {
			this.mining = '\u0001' != 0;
		}
	}

	// Decrypts Base64 data with a key digested from the password.
	private static String decryptWithDigestKey(String data, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] keyBytes = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(keyBytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plain = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// Decodes Base64 text XOR-ed with the repeating key.
	private static String xorDecode(String data, String key) {
		String decoded = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		char[] dataChars = decoded.toCharArray();
		int length = dataChars.length;
		int index = 0;
		while (isLess(index, length)) {
			char c = dataChars[index];
			stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
			++index;
		}
		return String.valueOf(stringBuilder);
	}

	// Decrypts Base64 data with a DES key taken from the first 8 bytes of the password digest.
	private static String decryptDes(String data, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] keyBytes = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(keyBytes, 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plain = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean isAtMost(int l, int r) {
		return l <= r;
	}

	private static boolean isNonZero(int i) {
		return i != 0;
	}

	private static boolean isLess(int l, int r) {
		return l < r;
	}

	private static boolean isEqual(int l, int r) {
		return l == r;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isGreater(int l, int r) {
		return l > r;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isZero(int i) {
		return i == 0;
	}

	private static boolean isSame(Object l, Object r) {
		return l == r;
	}

	private static String[] stringTable;

	private static void initStrings() {
		stringTable = new String[18];
		stringTable[0] = decryptWithDigestKey("", "");
		stringTable[1] = decryptWithDigestKey("", "");
		stringTable[2] = xorDecode("", "");
		stringTable[3] = decryptDes("", "");
		stringTable[4] = xorDecode("", "");
		stringTable[5] = decryptDes("", "");
		stringTable[6] = decryptWithDigestKey("", "");
		stringTable[7] = decryptWithDigestKey("", "");
		stringTable[8] = decryptDes("", "");
		stringTable[9] = decryptWithDigestKey("", "");
		stringTable[10] = xorDecode("", "");
		stringTable[11] = decryptWithDigestKey("", "");
		stringTable[12] = xorDecode("", "");
		stringTable[13] = xorDecode("", "");
		stringTable[14] = decryptDes("", "");
		stringTable[15] = decryptWithDigestKey("", "");
		stringTable[16] = xorDecode("", "");
		stringTable[17] = decryptDes("", "");
	}
}
