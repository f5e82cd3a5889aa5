/*
 * Renders a top-left status panel for the plugin: a title, the time elapsed since the plugin's
 * start instant, a fixed label/value pair, the task manager's current task, tick, task-switch and
 * kill counters, then one row per item group from the inventory tracker. Row texts come from a
 * static label table that is filled once at class load by decoding stored strings. The index table
 * must be filled before that label table, because the label slots and decode helpers read it.
 * Nothing is drawn while painting is disabled.
 */
package gg.normetro.rennovel.overlay.debug;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.client.plugins.fw.TaskManager;

import rennovel.tasks.InventoryTracker;
import rennovel.tasks.ItemGroup;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

@Singleton
public class DebugOverlay extends OverlayPanel
{
	private final TaskManager taskManager;
	private final InventoryTracker stats;
	private final SquireRennoVel plugin;

	@Inject
	protected DebugOverlay(final SquireRennoVel plugin, final InventoryTracker stats)
	{
		this.plugin = plugin;
		// The manager is fetched once here, so the overlay keeps using this reference rather than
		// asking the plugin again on each frame.
		this.taskManager = plugin.getManager();
		this.stats = stats;

		setPosition(OverlayPosition.TOP_LEFT);
		setPriority(OverlayPriority.LOW);
	}

	/**
	 * Slots 0 to 7 are indexes into labels. Slot 8 is both the label array size and the DES key
	 * length.
	 */
	private static int[] constants;
	private static String[] labels;

	static
	{
		// This order is required: initLabels reads constants for the array size and every slot
		// index, so swapping these calls fails with a NullPointerException.
		initConstants();
		initLabels();
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// Returning null before any row is appended leaves the panel empty for this frame.
		if (isTrue(plugin.isPaintDisabled() ? 1 : 0))
		{
			return null;
		}
		final Duration duration = Duration.between(plugin.getStarted(), Instant.now());
		panelComponent.getChildren().add(TitleComponent.builder()
				.color(ColorScheme.BRAND_ORANGE)
				.text(labels[constants[0]])
				.build());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[1]])
				.right(Time.format(duration))
				.build());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[2]])
				.right(labels[constants[3]])
				.build());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[4]])
				.right(taskManager.getCurrentTask())
				.build());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[5]])
				.right(String.valueOf(plugin.getTicks()))
				.build());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[6]])
				.right(String.valueOf(plugin.getTaskSwitches()))
				.build());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[7]])
				.right(String.valueOf(plugin.getKills()))
				.build());
		// Rows follow the map's key iteration order, and each value is looked up again and turned
		// into a string, so a null count would throw.
		for (final ItemGroup group : stats.getItemCounts().keySet())
		{
			panelComponent.getChildren().add(LineComponent.builder()
					.left(group.toString())
					.right(stats.getItemCounts().get(group).toString())
					.build());
		}
		// The parent panel lays out and draws every row appended above.
		return super.render(graphics);
	}

	private static void initConstants()
	{
		(constants = new int[9])[0] = (0xBD ^ 0x9F ^ (0xB4 ^ 0xBF)) & (25 + 4 - -59 + 101 ^ 129 + 31 - 104 + 92 ^ -" ".length());
		// The string lengths give 1, 2 and 3 for slots 1 to 3.
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 0x28 ^ 0x2C;
		constants[5] = 0xFF ^ 0x84 ^ (0xDA ^ 0xA4);
		constants[6] = 0xFB ^ 0xC3 ^ (0xAD ^ 0x93);
		constants[7] = 0x39 ^ 0x3E;
		constants[8] = 0x89 ^ 0xBA ^ (0x19 ^ 0x22);
	}

	// Decodes the overlay's label texts
	private static void initLabels()
	{
		(labels = new String[constants[8]])[constants[0]] = xorDecode("", "");
		labels[constants[1]] = getDigestCipher("", "");
		labels[constants[2]] = getDigestCipher("", "");
		labels[constants[3]] = getDes("", "");
		labels[constants[4]] = xorDecode("", "");
		labels[constants[5]] = getDes("", "");
		labels[constants[6]] = getDes("", "");
		labels[constants[7]] = getDes("", "");
	}

	/**
	 * The key's digest bytes become the secret key, and the text is Base64-decoded and then run
	 * through the cipher in mode constants[2] (2, which is Cipher.DECRYPT_MODE). Any exception is
	 * printed and null is returned, so a label slot can end up null.
	 */
	private static String getDigestCipher(String text, String key)
	{
		try
		{
			final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static String getDes(String text, String key)
	{
		try
		{
			// Arrays.copyOf trims or zero-pads the digest to constants[8] bytes before it is used
			// as the DES key.
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isTrue(final int n)
	{
		return n != 0;
	}

	private static boolean isLess(final int n, final int n2)
	{
		return n < n2;
	}

	// Base64-decodes the text and XORs it with the repeating key
	private static String xorDecode(String text, String key)
	{
		// The XOR works on UTF-16 chars of the decoded text, not on raw bytes.
		text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		final char[] textChars = text.toCharArray();
		for (int length = textChars.length, i = constants[0]; isLess(i, length); ++i)
		{
			final char c = textChars[i];
			// The key index wraps modulo the key length, so the key "ab" with a three-char text
			// XORs the chars with a, b, a.
			sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
			++keyIndex;
		}
		return String.valueOf(sb);
	}
}
