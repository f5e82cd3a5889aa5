package rennovel.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.packets.WidgetPackets;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

public abstract class PrayerFlickTask extends Task
{
	public static final int IDLE_POSE_ANIMATION = 5538;
	protected final SquireRennoVel plugin;
	protected final TOAConfig config;

	private static int[] constants;
	private static String[] lookupStrings;

	static
	{
		initConstants();
		initLookupStrings();
	}

	public PrayerFlickTask(SquireRennoVel plugin, TOAConfig config)
	{
		this.plugin = plugin;
		this.config = config;
	}

	public abstract boolean isFinished();

	public boolean run()
	{
		if (isFalse(inTargetMapRegion() ? 1 : 0) || isSame(getFlickMode(), FlickMode.NONE) || isFalse(isFlickEnabled() ? 1 : 0))
		{
			return constants[0] != 0;
		}
		if (isEqual(Players.getLocal().getPoseAnimation(), IDLE_POSE_ANIMATION) || isFalse(Prayers.getPoints()))
		{
			disableAllPrayers();
			return constants[0] != 0;
		}
		List<Prayer> targetPrayers = getPrayers();
		if (isFalse(isFinished() ? 1 : 0))
		{
			disableAllPrayers();
			return constants[0] != 0;
		}
		if (isGreater(Combat.getCurrentHealth(), Skills.getLevel(Skill.HITPOINTS)))
		{
			targetPrayers = new ArrayList<>(targetPrayers);
			targetPrayers.add(Prayer.RAPID_HEAL);
		}
		if (isSame(getFlickMode(), FlickMode.FLICK))
		{
			Prayers.flick(targetPrayers);
		}
		else
		{
			for (Prayer prayer : targetPrayers)
			{
				if (isFalse(Prayers.isEnabled(prayer) ? 1 : 0))
				{
					Prayers.toggle(prayer);
				}
			}
		}

		return constants[1] != 0;
	}

	public boolean flickPrayers(List<Prayer> targetPrayers)
	{
		// Prayers that clash with one just switched off are skipped in the first pass
		Map<Prayer, Prayer> prayerMapping = new HashMap<>();
		for (Prayer prayer : Prayer.values())
		{
			if (isFalse(targetPrayers.contains(prayer) ? 1 : 0) && isTrue(Prayers.isEnabled(prayer) ? 1 : 0))
			{
				clickPrayer(prayer);
				switch (prayer)
				{
					case PROTECT_FROM_MELEE:
						prayerMapping.put(Prayer.PROTECT_FROM_MAGIC, prayer);
						prayerMapping.put(Prayer.PROTECT_FROM_MISSILES, prayer);
						break;
					case PROTECT_FROM_MISSILES:
						prayerMapping.put(Prayer.PROTECT_FROM_MELEE, prayer);
						prayerMapping.put(Prayer.PROTECT_FROM_MAGIC, prayer);
						break;
					case PROTECT_FROM_MAGIC:
						prayerMapping.put(Prayer.PROTECT_FROM_MELEE, prayer);
						prayerMapping.put(Prayer.PROTECT_FROM_MISSILES, prayer);
						break;
					case ULTIMATE_STRENGTH:
					case CHIVALRY:
					case PIETY:
						prayerMapping.put(Prayer.RIGOUR, prayer);
						prayerMapping.put(Prayer.EAGLE_EYE, prayer);
						prayerMapping.put(Prayer.AUGURY, prayer);
						break;
					case RIGOUR:
						prayerMapping.put(Prayer.PIETY, prayer);
						prayerMapping.put(Prayer.AUGURY, prayer);
						break;
					case AUGURY:
						prayerMapping.put(Prayer.PIETY, prayer);
						prayerMapping.put(Prayer.RIGOUR, prayer);
						break;
					default:
						break;
				}
			}
		}
		if (isTrue(clickPrayersUnmapped(targetPrayers, constants[0] != 0, prayerMapping) ? 1 : 0))
		{
			sleep(constants[1]);
		}
		clickPrayersUnmapped(targetPrayers, constants[1] != 0, prayerMapping);
		return constants[1] != 0;
	}

	public Prayer getAttackStylePrayer()
	{
		ItemContainer equipmentContainer = Static.getClient().getItemContainer(InventoryID.EQUIPMENT);

		if (isNull(equipmentContainer))
		{
			return config.meleePrayer().getPrayer();
		}

		Item weapon = equipmentContainer.getItem(constants[2]);

		if (isNotNull(weapon))
		{
			WeaponStyle weaponStyle = WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE);

			switch (weaponStyle)
			{
				case MELEE:
					return config.meleePrayer().getPrayer();
				case RANGE:
					return config.rangePrayer().getPrayer();
				case MAGIC:
					return config.magePrayer().getPrayer();
				default:
					break;
			}
		}

		Widget attackStyleWidget = Widgets.get(Combat.getAttackStyle().getWidgetInfo());

		if (isNotNull(attackStyleWidget))
		{
			String[] widgetActions = attackStyleWidget.getActions();

			if (isNotNull(widgetActions) && isEqual(widgetActions.length, constants[1]))
			{
				String attackStyle = widgetActions[constants[0]];

				int styleIndex = constants[3];
				switch (attackStyle.hashCode())
				{
					case -2067063020:
						if (isTrue(attackStyle.equals(lookupStrings[constants[1]]) ? 1 : 0))
						{
							styleIndex = constants[1];
						}
						break;
					case -2145894367:
						if (isTrue(attackStyle.equals(lookupStrings[constants[4]]) ? 1 : 0))
						{
							styleIndex = constants[4];
						}
						break;
					case 78729436:
						if (isTrue(attackStyle.equals(lookupStrings[constants[0]]) ? 1 : 0))
						{
							styleIndex = constants[0];
						}
						break;
				}
				switch (styleIndex)
				{
					case 0:
						return config.rangePrayer().getPrayer();
					case 1:
					case 2:
						return config.magePrayer().getPrayer();
				}
			}
		}

		return config.meleePrayer().getPrayer();
	}

	private void clickPrayer(Prayer prayer)
	{
		Widget widget = Widgets.get(prayer.getWidgetInfo());
		if (isNull(widget))
		{
			return;
		}
		WidgetPackets.widgetFirstOption(widget);
	}

	public abstract List<Prayer> getPrayers();
	
	public boolean clickPrayers(List<Prayer> targetPrayers, boolean force)
	{
		boolean failed = constants[0] != 0;
		for (Prayer prayer : targetPrayers)
		{
			if (isTrue(Prayers.isEnabled(prayer) ? 1 : 0) || isTrue(force ? 1 : 0))
			{
				Widget widget = Widgets.get(prayer.getWidgetInfo());
				if (isNull(widget))
				{
					continue;
				}
				WidgetPackets.widgetFirstOption(widget);
				continue;
			}
			if (isTrue(Prayers.isEnabled(prayer) ? 1 : 0))
			{
				continue;
			}
			failed = constants[1] != 0;
		}
		return failed;
	}

	private boolean clickPrayersUnmapped(List<Prayer> targetPrayers, boolean force, Map<Prayer, Prayer> prayerMapping)
	{
		boolean failed = constants[0] != 0;
		for (Prayer prayer : targetPrayers)
		{
			if (isSame(prayer, Prayer.PROTECT_ITEM))
			{
				continue;
			}
			if (isFalse(force ? 1 : 0) && isTrue(prayerMapping.containsKey(prayer) ? 1 : 0))
			{
				continue;
			}
			if (!isFalse(Prayers.isEnabled(prayer) ? 1 : 0) || isTrue(force ? 1 : 0))
			{
				clickPrayer(prayer);
				continue;
			}
			if (isTrue(Prayers.isEnabled(prayer) ? 1 : 0))
			{
				continue;
			}
			failed = constants[1] != 0;
		}
		return failed;
	}

	private boolean inTargetMapRegion()
	{
		for (int mapRegion : Static.getClient().getMapRegions())
		{
			if (isEqual(mapRegion, this.getTargetRegion()))
			{
				return constants[1] != 0;
			}
		}
		return constants[0] != 0;
	}
	
	public abstract int getTargetRegion();
	public abstract FlickMode getFlickMode();
	public abstract boolean isFlickEnabled();

	private Prayer getBestStrengthPrayer() {
		int prayerLevel = Skills.getLevel(Skill.PRAYER);
		if (prayerLevel >= constants[5] && !isFalse(Vars.getVarp(constants[6]))) {
			return prayerLevel < constants[7] ? Prayer.CHIVALRY : Prayer.PIETY;
		}
		return Prayer.ULTIMATE_STRENGTH;
	}

	private static void disableAllPrayers() {
		Prayers.disableAll();
	}

	private static void initConstants()
	{
		constants = new int[9];
		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 3;
		constants[3] = -1;
		constants[4] = 2;
		constants[5] = 60;
		constants[6] = 3909;
		constants[7] = 70;
		constants[8] = 5538;
	}

	private static void initLookupStrings()
	{
		lookupStrings = new String[constants[2]];
		lookupStrings[constants[0]] = decryptString("", "");
		lookupStrings[constants[1]] = decryptString("", "");
		lookupStrings[constants[4]] = decryptString("", "");
	}

	private static String decryptString(String inputString, String secretKey)
	{
		try
		{
			SecretKeySpec secretKeySpec;
			Cipher cipher;
			MessageDigest messageDigest = MessageDigest.getInstance("");
			secretKeySpec = new SecretKeySpec(messageDigest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	private static boolean isTrue(int n)
	{
		return n != 0;
	}

	private static boolean isFalse(int n)
	{
		return n == 0;
	}

	private static boolean isAtLeast(int n, int n2)
	{
		return n >= n2;
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}

	private static boolean isNotNull(Object object)
	{
		return object != null;
	}

	private static boolean isSame(Object object, Object object2)
	{
		return object == object2;
	}

	private static boolean isNotSame(Object object, Object object2)
	{
		return object != object2;
	}

	private static boolean isGreater(int n, int n2)
	{
		return n > n2;
	}

	private boolean arrayContains(int[] arrn, int n)
	{
		for (int n2 : arrn)
		{
			if (!isEqual(n2, n))
			{
				continue;
			}
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	private static boolean isLess(int n, int n2)
	{
		return n < n2;
	}

	private static boolean isNotEqual(int n, int n2)
	{
		return n != n2;
	}

	private static boolean isEqual(int n, int n2)
	{
		return n == n2;
	}

}
