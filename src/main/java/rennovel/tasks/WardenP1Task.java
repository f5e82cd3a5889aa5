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
		NPC warden = NPCs.getNearest(decString[2]);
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

		if (!warden.hasAction(decString[0]))
		{
			return false;
		}

		equipSetup();
		Delays.delay(28);
		warden.interact(decString[1]);
		return true;
	}

	private static int[] decForecast = null;
	private static String[] decString = null;
	// XOR-decodes a Base64 string with the given key
	private static String decodeXor(String input, String key) {
		Base64.Decoder decoder = Base64.getDecoder();
		byte[] decodedBytes = decoder.decode(input.getBytes(StandardCharsets.UTF_8));
		String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = decForecast[0];
		for (char c : decodedString.toCharArray()) {
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(sb);
	}
	private static void initInts() {
		decForecast = new int[9];
		decForecast[0] = 0;
		decForecast[1] = 1;
		decForecast[2] = 28;
		decForecast[3] = 2;
		decForecast[4] = 11757;
		decForecast[5] = 11754;
		decForecast[6] = 11756;
		decForecast[7] = 11753;
		decForecast[8] = 3;
	}
	// Decrypts a Base64 string with a key derived from the digest of the given key
	private static String decryptCipher(String input, String key) {
		try
		{
			final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(decForecast[3], secretKey);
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
		decString = new String[decForecast[8]];
		decString[decForecast[0]] = decryptCipher("", "");
		decString[decForecast[1]] = decodeXor("", "");
		decString[decForecast[3]] = decryptCipher("", "");
	}

	static {
		initInts();
		initStrings();
	}

}
