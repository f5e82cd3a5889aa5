package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(
        name = "Attacking p1 warden",
        priority = 10
)
public class WardenP1Task extends WardenTask
{
	@Inject
	protected WardenP1Task(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		NPC warden = NPCs.getNearest(strings[2]);
		if (warden == null)
		{
			return config.mageP2Warden();
		}

		int id = warden.getId();

		if (id == 11757 || id == 11754) {
			return config.rangedP2Warden();
		}

		if (id == 11756 || id == 11753) {
			return config.mageP2Warden();
		}
		return config.mageP2Warden();
	}

	@Override
	public boolean execute()
	{
		NPC warden = findNearestWarden();
		if (warden == null)
		{
			return false;
		}

		if (!warden.hasAction(strings[0]))
		{
			return false;
		}

		equipSetup();
		Delays.delay(28);
		warden.interact(strings[1]);
		return true;
	}

	private static int[] constants = null;
	private static String[] strings = null;
	// XOR-decodes a Base64 string with the given key
	private static String decodeXor(String input, String key) {
		Base64.Decoder decoder = Base64.getDecoder();
		byte[] decodedBytes = decoder.decode(input.getBytes(StandardCharsets.UTF_8));
		String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		for (char c : decodedString.toCharArray()) {
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(sb);
	}
	private static void initInts() {
		constants = new int[9];
		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 28;
		constants[3] = 2;
		constants[4] = 11757;
		constants[5] = 11754;
		constants[6] = 11756;
		constants[7] = 11753;
		constants[8] = 3;
	}
	// Decrypts a Base64 string with a key derived from the digest of the given key
	private static String decryptCipher(String input, String key) {
		try
		{
			final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	private static void initStrings()
	{
		strings = new String[constants[8]];
		strings[constants[0]] = decryptCipher("", "");
		strings[constants[1]] = decodeXor("", "");
		strings[constants[3]] = decryptCipher("", "");
	}

	static {
		initInts();
		initStrings();
	}

}
