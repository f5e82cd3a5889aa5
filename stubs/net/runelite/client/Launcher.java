// Stand-in for the game client's launcher: loads a plugin over the stand-in world, ticks it, and shows what it did.
package net.runelite.client;

import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.client.Squire;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.client.ItemManager;
import net.unethicalite.client.Static;

public final class Launcher
{
	private static final String PLUGIN = "gg.normetro.rennovel.SquireRennoVel";
	private static final int LOBBY_REGION = 13454;
	private static final int ENTRANCE_ID = 46089;
	private static final int TICKS = 5;

	private Launcher()
	{
	}

	// Builds the client's injector, loads the plugin in a child injector of its own and starts it
	public static Injector start(Client client, Class<? extends Plugin> type) throws Exception
	{
		Static.setClient(client);
		Squire.reset();
		Injector parent = Guice.createInjector(binder ->
		{
			binder.bind(Client.class).toInstance(client);
			binder.bind(EventBus.class).toInstance(new EventBus());
			binder.bind(ConfigManager.class).toInstance(new ConfigManager());
			binder.bind(OverlayManager.class).toInstance(new OverlayManager());
			binder.bind(ItemManager.class).toInstance(Static.getItemManager());
		});
		Plugin plugin = type.getDeclaredConstructor().newInstance();
		@SuppressWarnings("unchecked")
		Class<Plugin> pluginType = (Class<Plugin>) type;
		Injector injector = parent.createChildInjector(plugin, binder -> binder.bind(pluginType).toInstance(plugin));
		Squire.start(plugin);
		return injector;
	}

	// One game tick: the client's tick count moves on and GameTick is posted
	public static void tick(Injector injector)
	{
		Client client = injector.getInstance(Client.class);
		client.setTickCount(client.getTickCount() + 1);
		injector.getInstance(EventBus.class).post(new GameTick());
	}

	/**
	 * RuneLite's own launcher starts the real game client, while this one fakes a client with one
	 * player and one object and loads the plugin named by the first argument or the default. It
	 * then posts five ticks, printing each newly logged action, and draws the overlays into
	 * target/overlays.png.
	 */
	public static void main(String[] args) throws Exception
	{
		Client client = new Client();
		client.setMapRegions(new int[]{LOBBY_REGION});
		WorldPoint start = new WorldPoint(3357, 9122, 0);
		client.setLocalPlayer(new Player("Player", start));
		client.getTileObjects().add(new GameObject(ENTRANCE_ID, null, start.dx(3)));
		client.setSpellBook(SpellBook.ANCIENT);

		Class<? extends Plugin> type = Class.forName(args.length > 0 ? args[0] : PLUGIN).asSubclass(Plugin.class);
		Injector injector = start(client, type);
		// the bank loadout is ready, so the bot may enter
		injector.getInstance(ConfigManager.class).setConfiguration("rennovel", "loadout", new ConfigStorageBox<>(new BankLoadout(false)));
		int logged = 0;
		for (int i = 1; i <= TICKS; i++)
		{
			tick(injector);
			System.out.println("tick " + i + ": current task " + currentTask(injector, type));
			List<Client.Action> log = client.getActionLog();
			for (; logged < log.size(); logged++)
			{
				System.out.println("  " + log.get(logged));
			}
		}

		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		injector.getInstance(OverlayManager.class).renderAll(graphics);
		graphics.dispose();
		File png = new File("target/overlays.png");
		png.getParentFile().mkdirs();
		ImageIO.write(image, "png", png);
		System.out.println("overlays written to " + png);
		Squire.stop();
		System.exit(0);
	}

	private static String currentTask(Injector injector, Class<? extends Plugin> type) throws Exception
	{
		Object manager = type.getMethod("getManager").invoke(injector.getInstance(type));
		return manager == null ? null : (String) manager.getClass().getMethod("getCurrentTask").invoke(manager);
	}
}
