package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

public abstract class WardenTask extends BaseTask
{
	private static int[] constants = null;
	private static String[] strings = null;
	private static final int CHECKED_VARBIT;
	private static final int REGION_ID;
	// XOR-decodes a Base64 string with the given key
	private static String decodeXor(String input, String key) {
		Base64.Decoder decoder = Base64.getDecoder();
		byte[] decodedBytes = decoder.decode(input.getBytes(StandardCharsets.UTF_8));
		String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[7];
		for (char c : decodedString.toCharArray()) {
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(sb);
	}
	private static void initInts() {
		constants = new int[20];
		constants[0] = 15184;
		constants[1] = 14672;
		constants[2] = 1;
		constants[3] = 11761;
		constants[4] = 11762;
		constants[5] = 11763;
		constants[6] = 11764;
		constants[7] = 0;
		constants[8] = 6;
		constants[9] = 11753;
		constants[10] = 11754;
		constants[11] = 2;
		constants[12] = 11755;
		constants[13] = 3;
		constants[14] = 11756;
		constants[15] = 4;
		constants[16] = 11757;
		constants[17] = 5;
		constants[18] = 11758;
		constants[19] = 8;
	}
	// Decrypts a Base64 string with DES, keyed by the first bytes of the digest of the given key
	private static String decryptDes(String input, String key) {
		try
		{
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[19]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[11], secretKey);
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
		strings = new String[constants[13]];
		strings[constants[7]] = decodeXor("", "");
		strings[constants[2]] = decryptDes("", "");
		strings[constants[11]] = decodeXor("", "");
	}

	static
	{
		initInts();
		initStrings();
		CHECKED_VARBIT = constants[1];
		REGION_ID = constants[0];
	}

	@Inject
	protected WardenTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public int getRegionId()
	{
		return REGION_ID;
	}

	@Override
	public boolean isFinished()
	{
		boolean varCheck = VarbitReader.isSet(CHECKED_VARBIT);
		if (varCheck)
		{
			return true;
		}
		int roomState = getBossId();

        return roomState == 11761
				|| roomState == 11762
				|| roomState == 11763
				|| roomState == 11764;
    }

	@Override
	public boolean isBlocked()
	{
		return NPCs.getNearest(npc -> npc.getName().contains(strings[1]) &&
				npc.hasAction(strings[2])
		) == null;
	}

	@Override
	public boolean isRoomActive()
	{
		return NPCs.getNearest(strings[0]) != null
			|| findNearestWarden() != null;
	}

	public NPC findNearestWarden()
	{
		return NPCs.getNearest(
				11753,
				11754,
				11755,
				11756,
				11757,
				11758
		);
	}

	@Override
	public boolean isNpcInteractable()
	{
		return false;
	}

}
