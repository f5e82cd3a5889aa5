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

import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling Kephri Prayers", priority = Integer.MAX_VALUE)
public class KephriPrayerTask extends PrayerFlickTask {
   // ticks left during which protect from magic is kept up
   private int flickCountdown = constants[0];
   private static String[] npcNames;
   private static int[] constants;
   
   
   static {
      initConstants();
      initNpcNames();
      
   }
   
   @Override
   public int getTargetRegion() {
      return constants[4];
   }

   @Override
   public boolean isFinished() {
      return this.plugin.matchesAny(new int[]{constants[6], constants[7], constants[8]});
   }

   @Override
   public List<Prayer> getPrayers() {
      if (this.hasKephriGraphics()) {
         this.flickCountdown = constants[1];
      }

      if (isPositive(this.flickCountdown)) {
         --this.flickCountdown;
         return List.of(this.getAttackStylePrayer(), Prayer.PROTECT_FROM_MAGIC);
      } else {
         NPC spawn = NPCs.getNearest(new String[]{npcNames[constants[0]]});
         if (isNotNull(spawn) && isLessOrEqual(spawn.getWorldArea().distanceTo(Players.getLocal()), constants[3]) && Reachable.isInteractable(spawn)) {
            return List.of(this.getAttackStylePrayer(), Prayer.PROTECT_FROM_MELEE);
         } else if (isNotNull(NPCs.getNearest(new String[]{npcNames[constants[2]], npcNames[constants[3]]}))) {
            return List.of(this.getAttackStylePrayer(), Prayer.PROTECT_FROM_MISSILES);
         } else {
            return List.of(this.getAttackStylePrayer());
         }
      }
   }

   @Override
   public FlickMode getFlickMode() {
      return FlickMode.FLICK;
   }

   @Override
   public boolean isFlickEnabled() {
      return isTheTruth(constants[2]);
   }

   // true when at least six of the tracked graphics objects are present
   private boolean hasKephriGraphics() {
      int count = constants[0];

      for(GraphicsObject gfx : Static.getClient().getGraphicsObjects()) {
         if (isEqual(gfx.getId(), constants[9])) {
				count += 1;
         }
      }

      return isGreaterOrEqual(count, constants[1]);
   }

   @Inject
   public KephriPrayerTask(SquireRennoVel plugin, TOAConfig config) {
      super(plugin, config);
   }

   private static boolean isTheTruth(int a) {
      return a != 0;
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   private static boolean isLessOrEqual(int val3, int val2) {
      return val3 <= val2;
   }

   private static boolean isGreaterOrEqual(int val3, int val2) {
      return val3 >= val2;
   }

   private static boolean isEqual(int val3, int val2) {
      return val3 == val2;
   }

   private static boolean isNotNull(Object obj) {
      return obj != null;
   }

   private static void initConstants() {
      constants = new int[11];
      constants[0] = "  ".length() & ~"  ".length();
      constants[1] = 0xa ^ 0xc;
      constants[2] = " ".length();
      constants[3] = "  ".length();
      constants[4] = -(~0x1754 & 0x5fdf) & (~0 & 0x7fde);
      constants[5] = "   ".length();
      constants[6] = ~0x4000 & 0x6dc7;
      constants[7] = -(~0x2382 & 0x339a) & (~0x4020 & 0x7dff);
      constants[8] = -(~0x2cba & 0x7ebf) & (~0x30 & 0x7ffd);
      constants[9] = ~0x5082 & 0x58e7;
      constants[10] = 0x1b ^ 0x5e ^ (0x27 ^ 0x6a);
   }
   
   private static void initNpcNames() {
      npcNames = new String["   ".length()];
      npcNames[constants[0]] = xorDecode("", "");
      npcNames[constants[2]] = xorDecode("", "");
      npcNames[constants[3]] = decryptDes("", "");
   }
   
   // DES-decrypts the Base64 input with a key taken from a digest of the given key
   private static String decryptDes(String encrypted, String key) {
		try {
			 SecretKeySpec secret = new SecretKeySpec(
					Arrays.copyOf(
							MessageDigest.getInstance("")
									.digest(key.getBytes(StandardCharsets.UTF_8)),
							constants[10]), "DES");
			 Cipher cipher = Cipher.getInstance("DES");
			 cipher.init(constants[3], secret);
			 return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		 }
		 return null;
	}
   
   // Base64-decodes the input and XORs it with the repeating key
   private static String xorDecode(String encrypted, String key) {
      byte[] decode = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));

      encrypted = new String(decode, StandardCharsets.UTF_8);
      StringBuilder decrypted = new StringBuilder();
      char[] keyChar = key.toCharArray();
      int i = constants[0];

      for(char c : encrypted.toCharArray()) {
			decrypted.append((char) (c ^ keyChar[i % keyChar.length]));
			++i;
      }

      return String.valueOf(decrypted);
   }
}
