package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Prayer;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.client.Static;

/**
 * Runs at Integer.MAX_VALUE priority and registers itself, so it ranks at or above any other task
 * priority.
 */
@TaskDesc(name = "Handling baba prayers", priority = Integer.MAX_VALUE, register = true)
public class BabaPrayers extends PrayerFlickTask
{

	@Override
	public boolean isFlickEnabled()
	{
		return true;
	}

	@Override
	public boolean isFinished()
	{
		// Finished once the plugin matches any one of these three ids.
		return this.plugin.matchesAny(new int[] {
			11778,
			11779,
			11780
		});
	}

	@Subscribe
	public void onGraphicsObjectCreated(final GraphicsObjectCreated event)
	{
		final var graphicsObject = event.getGraphicsObject();
		// Only graphic 2111 matters. Any other graphic leaves the missile window as it is.
		if (event.getGraphicsObject().getId() != 2111)
		{
			return;
		}
		final var location = graphicsObject.getLocation();
		// The graphic's position is a local point. It is converted to a world point so it can be
		// tested against the NPC's world area.
		final var point = WorldPoint.fromLocal(Static.getClient(), location);

		final var nearest = NPCs.getNearest(npcNames[2]);
		if (nearest == null)
		{
			return;
		}
		// the graphic landed inside the NPC's area: pray missiles for a few ticks
		if (nearest.getWorldArea().contains(point))
		{
			// Opens a five-tick window. At tick 100 this stores 105, and getPrayers picks missiles
			// on ticks 100 to 104. A new graphic restarts the window rather than extending it.
			this.missilesUntilTick = Static.getClient().getTickCount() + 5;
		}
	}

	@Override
	public List<Prayer> getPrayers()
	{
		final var helper = NPCs.getNearest(npcNames[0]);
		// This check comes first, so while the nearest such NPC is the primary guardian only the
		// attack style prayer is used.
		if (helper != null && helper.getId() == ToaTask.PRIMARY_GUARDIAN_ID)
		{
			return List.of(this.getAttackStylePrayer());
		}

		final var other = NPCs.getNearest(npcNames[1]);
		final var prayMissiles = this.missilesUntilTick > Static.getClient().getTickCount();
		// An open window is not enough: the npcNames[1] NPC must also be nearby, otherwise melee
		// protection applies.
		if (prayMissiles && other != null)
		{
			return List.of(Prayer.PROTECT_FROM_MISSILES, this.getAttackStylePrayer());
		}
		return List.of(Prayer.PROTECT_FROM_MELEE, this.getAttackStylePrayer());
	}

	@Override
	public FlickMode getFlickMode()
	{
		return FlickMode.FLICK;
	}

	@Inject
	public BabaPrayers(final SquireRennoVel plugin, final TOAConfig config)
	{
		super(plugin, config);
	}

	/**
	 * Starts at 0, so the window stays closed until the first matching graphic.
	 */
	private int missilesUntilTick = 0;

	@Override
	public int getTargetRegion()
	{
		return 15188;
	}

	private static String decodeXor(String input, String key) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder output = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : input.toCharArray()) {
			// Each decoded char is XORed with the key char at the same position, and the key
			// repeats. With a 5-char key, char 5 uses key char 0.
			output.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return output.toString();
	}

	private static String decryptBlowfish(String str, String key) {
		try {
			// The 16-byte MD5 digest of the key is used as the Blowfish key.
			SecretKeySpec secretKey = new SecretKeySpec(
					MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)),
					"Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Failures are printed and the method returns null instead of throwing.
			e.printStackTrace();
		}
		return null;
	}

	private static String decryptDes(String str, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(2, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// NPC names, stored encoded and decoded when the class loads
	private static String[] npcNames;
	private static void initStrings()
	{
		npcNames = new String[3];
		npcNames[0] = decryptBlowfish("+OzIl15ENRk=", "FuvqB");
		npcNames[1] = decryptDes("Zxq8JZNtl5Q=", "WQpWx");
		npcNames[2] = decodeXor("CANYLTI=", "JbuoS");
	}

	static
	{
		// Runs once at class load, before any instance exists, so the handlers always see npcNames
		// filled.
		initStrings();
	}

}
