package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Attacking Baboons", priority = 10, blocking = true, register = true)
public class BaboonAttackTask extends ToaTask
{
	private static int[] intConstants;
	private static String[] stringConstants;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	protected BaboonAttackTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		if (event.getMessage().contains(stringConstants[intConstants[2]]))
		{
			sleep(intConstants[3]);
		}
	}

	@Override
	public boolean isReadyToAct()
	{
		// Inactive while the redX option is enabled
		if (config.redX())
		{
			return intConstants[0] != 0;
		}

		// Find the nearest living baboon
		NPC baboon = NPCs.getNearest(npc -> npc.getName().equals(stringConstants[intConstants[5]]) && !npc.isDead());

		if (baboon == null)
		{
			return intConstants[0] != 0;
		}

		NPC referenceNpc = NPCs.getNearest(npc -> npc.getName().contains(stringConstants[intConstants[4]]));

		// Don't attack if the baboon is more than 8 tiles away from the reference NPC
		if (referenceNpc != null && baboon.distanceTo(referenceNpc) > intConstants[1])
		{
			return intConstants[0] != 0;
		}

		// Interact with the baboon
		equipSetup();
		baboon.interact(stringConstants[intConstants[0]]);

		return intConstants[2] != 0;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.babaBaboonAttackStyle();
	}

	private static void initIntConstants()
	{
		intConstants = new int[] {0, 8, 1, 5, 2, 3, 4};
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[6]];
		stringConstants[intConstants[0]] = decryptCipher("", "");
		stringConstants[intConstants[2]] = decryptCipher("", "");
		stringConstants[intConstants[4]] = decryptXor("", "");
		stringConstants[intConstants[5]] = decryptDes("", "");
	}

	// Decodes a Base64 string XORed with the repeating key
	private static String decryptXor(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[0];
		for (char c : encoded.toCharArray())
		{
			builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(builder);
	}

	// Decrypts a Base64 string with a key derived from the digest of the given key
	private static String decryptCipher(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// Decrypts a Base64 string with DES, using the first 8 bytes of the key digest
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[1]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
