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
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Creating TOA Party", priority = 5, blocking = true)
public class CreateTOAPartyTask extends ToaLobbyTask {

	private static String[] optionStrings;
	private static final int partyVarbitId;
	private static int[] constants;

	@Inject
	protected CreateTOAPartyTask(Client client, TOAConfig config) {
		super(client, config);
	}

	@Override
	public boolean execute() {
		boolean partyVarbitSet = CreateTOAPartyTask.isEqual(Vars.getBit(partyVarbitId), constants[0x1]);
		if (partyVarbitSet) return constants[0x2] != 0;

		boolean needsToConfigureLoadout = this.config.loadout().selected(BankLoadout.class).needsToBank();

		if (needsToConfigureLoadout) {
			return constants[0x2] != 0;
		}

		Widget partyButton = client.getWidget(constants[0x3]);

		if (CreateTOAPartyTask.isTrue(Widgets.isVisible(partyButton)?1:0)) {
			Log.info(optionStrings[constants[0x2]]);
			partyButton.interact(optionStrings[constants[0x1]]);
			return constants[0x1] != 0;
		}

		TileObject passageWay = TileObjects.getNearest(constants[0x5], constants[0x6]);

		if (CreateTOAPartyTask.isPresent(passageWay)) {
			Log.info(optionStrings[constants[0x4]]);
			passageWay.interact(optionStrings[constants[0x7]]);
			return constants[0x1] != 0;
		}

		return constants[0x2] != 0;
	}

	private static boolean isPresent(Object object) {
		return object != null;
	}

	private static boolean isEqual(int n, int n2) {
		return n == n2;
	}

	// Decodes the obfuscated string table
	private static void decrypt() {
		optionStrings = new String[constants[0x8]];
		CreateTOAPartyTask.optionStrings[constants[0x2]] = CreateTOAPartyTask.xorDecode("", "");
		CreateTOAPartyTask.optionStrings[constants[0x1]] = CreateTOAPartyTask.decryptDes("", "");
		CreateTOAPartyTask.optionStrings[constants[0x4]] = CreateTOAPartyTask.xorDecode("", "");
		CreateTOAPartyTask.optionStrings[constants[0x7]] = CreateTOAPartyTask.decryptDes("", "");
	}

	private static String xorDecode(String base64Data, String key) {
		String sensitiveData = new String(Base64.getDecoder().decode(base64Data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int currentIdx = constants[0x2];
		char[] dataChars = sensitiveData.toCharArray();
		int dataLen = dataChars.length;
		int idx = constants[0x2];
		while (CreateTOAPartyTask.isLessThan(idx, dataLen)) {
			char dataChar = dataChars[idx];
			char newChar = (char) (dataChar ^ keyChars[currentIdx % keyChars.length]);
			stringBuilder.append(newChar);
			"".length();
			++currentIdx;
			++idx;
			"".length();
			if ("   ".length() != "   ".length()) {
				return null;
			}
		}
		return String.valueOf(stringBuilder);
	}

	private static boolean isLessThan(int n, int n2) {
		return n < n2;
	}

	private static boolean isTrue(int n) {
		return n != 0;
	}

	private static String decryptDes(String encryptedData, String plainKey) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(plainKey.getBytes(StandardCharsets.UTF_8)), constants[0x9]), "DES");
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

	static {
		CreateTOAPartyTask.initConstants();
		CreateTOAPartyTask.decrypt();
		partyVarbitId = constants[0x0];
	}

	// Builds the obfuscated integer constant table
	private static void initConstants() {
		constants = new int[0xA];
		CreateTOAPartyTask.constants[0x0] = -(~0x2040 & 0x6575) & (~0x282 & 0x7fbf);
		CreateTOAPartyTask.constants[0x1] = " ".length();
		CreateTOAPartyTask.constants[0x2] = (0x7d ^ 0x53 ^ (0xea ^ 0x9f)) & (0x5a ^ 0x37 ^ (0xb4 ^ 0x82) ^ -" ".length());
		CreateTOAPartyTask.constants[0x3] = -(~0x1014 & 0x77bf) & (~0x1005 & 0x30477ef);
		CreateTOAPartyTask.constants[0x4] = "  ".length();
		CreateTOAPartyTask.constants[0x5] = ~0x4802 & 0xfbf6;
		CreateTOAPartyTask.constants[0x6] = -(~0x24d8 & 0x64db) & (~0 & 0xf3f7);
		CreateTOAPartyTask.constants[0x7] = "   ".length();
		CreateTOAPartyTask.constants[0x8] = 0xd8 ^ 0x8a ^ (0xd7 ^ 0x81);
		CreateTOAPartyTask.constants[0x9] = 54 + 89 - 88 + 130 ^ 25 + 171 - 86 + 67;
	}
}
