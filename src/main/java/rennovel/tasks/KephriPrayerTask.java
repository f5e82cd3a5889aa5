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
   private int flickCountdown = constants17[0];
   private static String[] npcNames;
   private static int[] constants17;
   
   
   static {
      initConstants17();
      initNpcNames();
      
   }
   
   @Override
   public int getTargetRegion() {
      return constants17[4];
   }

   @Override
   public boolean isFinished() {
      return this.plugin.matchesAny(new int[]{constants17[6], constants17[7], constants17[8]});
   }

   @Override
   public List<Prayer> getPrayers() {
      if (this.hasKephriGraphics()) {
         this.flickCountdown = constants17[1];
      }

      if (isPositive(this.flickCountdown)) {
         --this.flickCountdown;
         return List.of(this.getAttackStylePrayer(), Prayer.PROTECT_FROM_MAGIC);
      } else {
         NPC spawn = NPCs.getNearest(new String[]{npcNames[constants17[0]]});
         if (isNotNull22(spawn) && isLessOrEqual(spawn.getWorldArea().distanceTo(Players.getLocal()), constants17[3]) && Reachable.isInteractable(spawn)) {
            return List.of(this.getAttackStylePrayer(), Prayer.PROTECT_FROM_MELEE);
         } else if (isNotNull22(NPCs.getNearest(new String[]{npcNames[constants17[2]], npcNames[constants17[3]]}))) {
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
      return isTheTruth(constants17[2]);
   }

   // true when at least six of the tracked graphics objects are present
   private boolean hasKephriGraphics() {
      int count = constants17[0];

      for(GraphicsObject gfx : Static.getClient().getGraphicsObjects()) {
         if (isEqual9(gfx.getId(), constants17[9])) {
				count += 1;
         }
      }

      return isGreaterOrEqual(count, constants17[1]);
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

   private static boolean isEqual9(int val3, int val2) {
      return val3 == val2;
   }

   private static boolean isNotNull22(Object obj) {
      return obj != null;
   }

   private static void initConstants17() {
      constants17 = new int[11];
      constants17[0] = "  ".length() & ~"  ".length();
      constants17[1] = 0xa ^ 0xc;
      constants17[2] = " ".length();
      constants17[3] = "  ".length();
      constants17[4] = -(~0x1754 & 0x5fdf) & (~0 & 0x7fde);
      constants17[5] = "   ".length();
      constants17[6] = ~0x4000 & 0x6dc7;
      constants17[7] = -(~0x2382 & 0x339a) & (~0x4020 & 0x7dff);
      constants17[8] = -(~0x2cba & 0x7ebf) & (~0x30 & 0x7ffd);
      constants17[9] = ~0x5082 & 0x58e7;
      constants17[10] = 0x1b ^ 0x5e ^ (0x27 ^ 0x6a);
   }
   
   private static void initNpcNames() {
      npcNames = new String["   ".length()];
      npcNames[constants17[0]] = xorDecode("", "");
      npcNames[constants17[2]] = xorDecode("", "");
      npcNames[constants17[3]] = decryptDes("", "");
   }
   
   // DES-decrypts the Base64 input with a key taken from a digest of the given key
   private static String decryptDes(String encrypted, String key) {
		try {
			 SecretKeySpec secret = new SecretKeySpec(
					Arrays.copyOf(
							MessageDigest.getInstance("")
									.digest(key.getBytes(StandardCharsets.UTF_8)),
							constants17[10]), "DES");
			 Cipher cipher = Cipher.getInstance("DES");
			 cipher.init(constants17[3], secret);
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
      int i = constants17[0];

      for(char c : encrypted.toCharArray()) {
			decrypted.append((char) (c ^ keyChar[i % keyChar.length]));
			++i;
      }

      return String.valueOf(decrypted);
   }
}
