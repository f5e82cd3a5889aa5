// Stand-in for the game client: the whole game world as the bot sees it, plus a log of what the bot did.
package net.runelite.api;

import java.awt.Canvas;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.game.AttackStyle;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

@Getter
@Setter
public class Client
{
	public static final int INVENTORY_SIZE = 28;
	public static final int EQUIPMENT_SIZE = 14;

	private Player localPlayer;
	private List<NPC> npcs = new ArrayList<>();
	private List<Player> players = new ArrayList<>();
	private List<TileObject> tileObjects = new ArrayList<>();
	private List<GraphicsObject> graphicsObjects = new ArrayList<>();
	private List<Projectile> projectiles = new ArrayList<>();
	private List<TileItem> tileItems = new ArrayList<>();

	private List<Item> inventory = new ArrayList<>();
	private Map<Integer, Item> equipment = new HashMap<>();
	private Map<InventoryID, List<Item>> containers = new EnumMap<>(InventoryID.class);

	private Map<Integer, Integer> varbits = new HashMap<>();
	private Map<Integer, Integer> varps = new HashMap<>();
	private Map<Skill, Integer> realLevels = new EnumMap<>(Skill.class);
	private Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);

	private int prayerPoints;
	private Set<Prayer> activePrayers = new HashSet<>();
	private int specEnergy;
	private boolean specEnabled;
	private AttackStyle attackStyle = AttackStyle.FIRST;

	@Setter(AccessLevel.NONE)
	private Map<Integer, Widget> widgets = new HashMap<>();

	private boolean dialogOpen;
	private boolean dialogCanContinue;
	private List<String> dialogOptions = new ArrayList<>();

	private int[] mapRegions = new int[0];
	private boolean inInstancedRegion;
	private int plane;
	private int tickCount;
	private int baseX;
	private int baseY;
	private GameState gameState = GameState.LOGGED_IN;

	private List<World> worlds = new ArrayList<>();
	private World currentWorld;
	private boolean hopperOpen;

	private SpellBook spellBook;
	private Tab openTab;
	private boolean bankOpen;

	private WorldPoint destination;
	private boolean runEnabled;

	private Set<WorldPoint> blockedTiles = new HashSet<>();
	private Set<WorldPoint> obstacles = new HashSet<>();
	private Set<Object> unreachable = new HashSet<>();

	private Map<Integer, Integer> prices = new HashMap<>();
	private Set<Integer> twoHandedItems = new HashSet<>();

	private int keyboardIdleTicks;
	private int mouseIdleTicks;
	@Getter(AccessLevel.NONE)
	private Canvas canvas;

	@Setter(AccessLevel.NONE)
	private final List<Action> actionLog = new ArrayList<>();

	// One thing the bot did: what, on which target, with which actions (a hidden action stays null)
	public static final class Action
	{
		public final String what;
		public final Object target;
		public final List<String> args;

		public Action(String what, Object target, List<String> args)
		{
			this.what = what;
			this.target = target;
			this.args = args;
		}

		@Override
		public String toString()
		{
			return what + " " + target + " " + args;
		}
	}

	public void record(String what, Object target, String... args)
	{
		List<String> list = args == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(Arrays.asList(args)));
		actionLog.add(new Action(what, target, list));
	}

	public Canvas getCanvas()
	{
		// Lazily makes a blank AWT canvas on first call, where the real client returns the canvas
		// the game draws on.
		if (canvas == null)
		{
			canvas = new Canvas();
		}
		return canvas;
	}

	public int getRealSkillLevel(Skill skill)
	{
		// An unset skill counts as level 1 here, rather than being read from the client's level
		// array.
		return realLevels.getOrDefault(skill, 1);
	}

	public int getBoostedSkillLevel(Skill skill)
	{
		Integer boosted = boostedLevels.get(skill);
		return boosted != null ? boosted : getRealSkillLevel(skill);
	}

	public Widget getWidget(int packedId)
	{
		return widgets.get(packedId);
	}

	public void setWidget(int group, int child, Widget widget)
	{
		int packedId = group << 16 | child;
		if (widget == null)
		{
			widgets.remove(packedId);
			return;
		}
		widget.setId(packedId);
		widgets.put(packedId, widget);
	}

	// Inventory in list order, equipment by slot index, other containers as stored; null for a container not present
	public ItemContainer getItemContainer(InventoryID id)
	{
		// Inventory and equipment always give a container here, even when empty, unlike RuneLite,
		// which gives null for a container it has not loaded.
		if (id == InventoryID.INVENTORY)
		{
			return new ItemContainer(id, inventory.toArray(new Item[0]));
		}
		if (id == InventoryID.EQUIPMENT)
		{
			Item[] items = new Item[EQUIPMENT_SIZE];
			for (Map.Entry<Integer, Item> entry : equipment.entrySet())
			{
				if (entry.getKey() >= 0 && entry.getKey() < EQUIPMENT_SIZE)
				{
					items[entry.getKey()] = entry.getValue();
				}
			}
			return new ItemContainer(id, items);
		}
		List<Item> items = containers.get(id);
		return items == null ? null : new ItemContainer(id, items.toArray(new Item[0]));
	}

	// Game objects on every tile they cover, ground objects on their tile; objects off the scene are left out
	public Scene getScene()
	{
		// Unlike RuneLite's live scene, a fresh Scene is built from tileObjects on every call, so
		// changes made to the returned tiles are not kept.
		Scene scene = new Scene();
		Tile[][][] tiles = scene.getTiles();
		for (TileObject object : tileObjects)
		{
			WorldPoint location = object.getWorldLocation();
			if (location == null || location.getPlane() < 0 || location.getPlane() >= Scene.PLANES)
			{
				continue;
			}
			int sceneX = location.getX() - baseX;
			int sceneY = location.getY() - baseY;
			if (object instanceof GroundObject)
			{
				if (inScene(sceneX, sceneY))
				{
					tiles[location.getPlane()][sceneX][sceneY].setGroundObject((GroundObject) object);
				}
			}
			else if (object instanceof GameObject)
			{
				for (int dx = 0; dx < object.getSizeX(); dx++)
				{
					for (int dy = 0; dy < object.getSizeY(); dy++)
					{
						if (inScene(sceneX + dx, sceneY + dy))
						{
							tiles[location.getPlane()][sceneX + dx][sceneY + dy].addGameObject((GameObject) object);
						}
					}
				}
			}
		}
		return scene;
	}

	private static boolean inScene(int sceneX, int sceneY)
	{
		return sceneX >= 0 && sceneX < Scene.SIZE && sceneY >= 0 && sceneY < Scene.SIZE;
	}
}
