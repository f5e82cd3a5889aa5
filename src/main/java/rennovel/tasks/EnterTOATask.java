package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.SquireRennoVel;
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
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Entering TOA")
public class EnterTOATask extends ToaLobbyTask {

	private static int[] constants;
	private static final int entranceObjectId;
	private static String[] optionStrings;

	@Inject
	protected EnterTOATask(Client client, TOAConfig config) {
		super(client, config);
	}

	@Inject
	protected SquireRennoVel rennoVelPlugin;


	@Override
	public boolean execute() {
		final TileObject entrance = TileObjects.getNearest(entranceObjectId);

		if (EnterTOATask.isAbsent(entrance)) {
			return constants[0x1] != 0;
		}

		boolean needsToConfigureLoadout = this.config.loadout().selected(BankLoadout.class).needsToBank();

		if (EnterTOATask.isTrue(needsToConfigureLoadout?1:0)) {
			return constants[0x1] != 0;
		}

		if (EnterTOATask.isFalse(Tabs.isOpen(Tab.INVENTORY)?1:0)) {
			Tabs.open(Tab.INVENTORY);
			return constants[0x0] != 0;
		}

		if (EnterTOATask.isNotSame(Magic.getCurrentSpellBook(), SpellBook.ANCIENT)) {
			Log.info(optionStrings[constants[0x1]]);
			this.rennoVelPlugin.forceStop();
			return constants[0x1] != 0;
		}

		if (EnterTOATask.isTrue(Dialog.canContinue()?1:0)) {
			Dialog.continueSpace();
			return constants[0x0] != 0;
		}

		if (EnterTOATask.isTrue(Dialog.isViewingOptions()?1:0)) {
			Dialog.chooseOption(optionStrings[constants[0x0]]);
			"".length();
			return constants[0x0] != 0;
		}

		entrance.interact(optionStrings[constants[0x3]]);
		return constants[0x0] != 0;
	}

	private static boolean isAbsent(Object object) {
		return object == null;
	}

	private static boolean isFalse(int n) {
		return n == 0;
	}

	private static boolean isTrue(int n) {
		return n != 0;
	}

	private static boolean isNotSame(Object object, Object object2) {
		return object != object2;
	}

	// Decodes the obfuscated string table
	private static void decrypt() {
		optionStrings = new String[constants[0x4]];
		EnterTOATask.optionStrings[constants[0x1]] = EnterTOATask.decryptDes("", "");
		EnterTOATask.optionStrings[constants[0x0]] = EnterTOATask.decryptDes("", "");
		EnterTOATask.optionStrings[constants[0x3]] = EnterTOATask.decryptWithDigestKey("", "");
	}

	private static String decryptDes(String encryptedData, String plainKey) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(plainKey.getBytes(StandardCharsets.UTF_8)), constants[0x5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[0x3], keySpec);
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
			byte[] plainBytes = cipher.doFinal(encryptedBytes);
			return new String(plainBytes, StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static String decryptWithDigestKey(String encryptedData, String plainKey) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			byte[] bytePassword = plainKey.getBytes(StandardCharsets.UTF_8);
			byte[] keyBytes = messageDigest.digest(bytePassword);
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[0x3], keySpec);
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
			byte[] plainBytes = cipher.doFinal(encryptedBytes);
			return new String(plainBytes, StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	// Builds the obfuscated integer constant table
	private static void initConstants() {
		constants = new int[0x6];
		EnterTOATask.constants[0x0] = " ".length();
		EnterTOATask.constants[0x1] = (15 + 231 - 110 + 113 ^ 130 + 41 - 112 + 128) & (" ".length() ^ (0x71 ^ 0x32) ^ -" ".length());
		EnterTOATask.constants[0x2] = -(~0x260c & 0x67df) & (~0 & 0xf5db);
		EnterTOATask.constants[0x3] = "  ".length();
		EnterTOATask.constants[0x4] = "   ".length();
		EnterTOATask.constants[0x5] = 6 ^ 0xe;
	}

	static {
		EnterTOATask.initConstants();
		EnterTOATask.decrypt();
		entranceObjectId = constants[0x2];
	}
}
