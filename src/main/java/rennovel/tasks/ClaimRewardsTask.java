package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming Rewards (Outside)", priority = Integer.MAX_VALUE, blocking = true)
public class ClaimRewardsTask extends ToaLobbyTask {

	private static final int widgetGroupId;
	private static int[] constants;
	private static String[] optionStrings;
	private static final int widgetChildId;

	@Inject
	protected ClaimRewardsTask(Client client, TOAConfig config) {
		super(client, config);
		
	}

	@Override
	public boolean execute() {
		
		TileObject supplyCrate = TileObjects.getNearest(optionStrings[constants[0x1]]);

		if (!ClaimRewardsTask.isPresent(supplyCrate) || (ClaimRewardsTask.isFalse(supplyCrate.hasAction(optionStrings[constants[0x0]]) ? 1 : 0))) {
			return constants[0x1] != 0;
		}

		Widget rewardsYesWidget = Widgets.get(ClaimRewardsTask.widgetGroupId, ClaimRewardsTask.widgetChildId);
		
		if (ClaimRewardsTask.isTrue(Widgets.isVisible(rewardsYesWidget)?1:0)) {
			Log.info(optionStrings[constants[0x4]]);
			rewardsYesWidget.interact(optionStrings[constants[0x5]]);
			return constants[0x0] != 0;
		}
		
		Log.info(optionStrings[constants[0x3]]);
		supplyCrate.interact(optionStrings[constants[0x6]]);
		
		return constants[0x0] != 0;
	}

	private static boolean isFalse(int n) {
		return n == 0;
	}

	private static boolean isTrue(int n) {
		return n != 0;
	}

	private static boolean isPresent(Object object) {
		return object != null;
	}

	private static boolean isLessThan(int n, int n2) {
		return n < n2;
	}

	static {
		ClaimRewardsTask.initConstants();
		ClaimRewardsTask.decrypt();
		widgetChildId = constants[0x3];
		widgetGroupId = constants[0x2];
	}
	
	private static String decryptWithDigestKey(String encryptedData, String plainKey) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			byte[] bytePassword = plainKey.getBytes(StandardCharsets.UTF_8);
			byte[] keyBytes = messageDigest.digest(bytePassword);
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[0x4], keySpec);
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
			byte[] plainBytes = cipher.doFinal(encryptedBytes);
			return new String(plainBytes, StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static String decryptDes(String encryptedData, String plainKey) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(plainKey.getBytes(StandardCharsets.UTF_8)), constants[0x8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[0x4], keySpec);
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
			byte[] plainBytes = cipher.doFinal(encryptedBytes);
			return new String(plainBytes, StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static String xorDecode(String base64Data, String key) {
		String sensitiveData = new String(Base64.getDecoder().decode(base64Data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int currentIdx = constants[0x1];
		char[] dataChars = sensitiveData.toCharArray();
		int dataLen = dataChars.length;
		int idx = constants[0x1];
		while (ClaimRewardsTask.isLessThan(idx, dataLen)) {
			char dataChar = dataChars[idx];
			char newChar = (char) (dataChar ^ keyChars[currentIdx % keyChars.length]);
			stringBuilder.append(newChar);
			"".length();
			currentIdx++;
			idx++;
			"".length();
			if ("   ".length() > "   ".length()) {
				return null;
			}
		}
		return String.valueOf(stringBuilder);
	}

	// Decodes the obfuscated string table
	private static void decrypt() {
		optionStrings = new String[constants[0x7]];
		ClaimRewardsTask.optionStrings[constants[0x1]] = ClaimRewardsTask.xorDecode("", "");
		ClaimRewardsTask.optionStrings[constants[0x0]] = ClaimRewardsTask.xorDecode("", "");
		ClaimRewardsTask.optionStrings[constants[0x4]] = ClaimRewardsTask.decryptWithDigestKey("", "");
		ClaimRewardsTask.optionStrings[constants[0x5]] = ClaimRewardsTask.decryptDes("", "");
		ClaimRewardsTask.optionStrings[constants[0x3]] = ClaimRewardsTask.decryptWithDigestKey("", "");
		ClaimRewardsTask.optionStrings[constants[0x6]] = ClaimRewardsTask.decryptWithDigestKey("", "");
	}

	// Builds the obfuscated integer constant table
	private static void initConstants() {
		constants = new int[0x9];
		ClaimRewardsTask.constants[0x0] = " ".length();
		ClaimRewardsTask.constants[0x1] = (0x74 ^ 0x36) & ~(0x63 ^ 0x21);
		ClaimRewardsTask.constants[0x2] = -(~0x4204 & 0x76ed) & (~0x4800 & 0x7feb);
		ClaimRewardsTask.constants[0x3] = 0x7e ^ 0x3c ^ (0x2b ^ 0x6d);
		ClaimRewardsTask.constants[0x4] = "  ".length();
		ClaimRewardsTask.constants[0x5] = "   ".length();
		ClaimRewardsTask.constants[0x6] = 0xee ^ 0x8d ^ (0x3f ^ 0x59);
		ClaimRewardsTask.constants[0x7] = (0xd0 ^ 0xc0) & ~(0x41 ^ 0x51) ^ (0x63 ^ 0x65);
		ClaimRewardsTask.constants[0x8] = 0x67 ^ 0x60 ^ (8 ^ 7);
	}
}
