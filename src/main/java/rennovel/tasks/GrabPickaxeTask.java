package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
      name = "Grabbing Pickaxe",
      priority = 100,
      blocking = true
)
public class GrabPickaxeTask extends HetTask {
   private static String[] strings;
   private static int[] ints;

   static {
      initInts();
      initStrings2();
   }

   private static String decryptCipher(String encrypted, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(ints[4], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean isEqual(int a, int b) {
      return a == b;
   }

   private static void initInts() {
      ints = new int[11];
      ints[0] = ~0x293&0x3AFB;
      ints[1] = (0x51^0x3A^(0xDD^0xB3))&(0x81^0xA6^(0x69^0x9B)^-" ".length());
      ints[2] = "   ".length();
      ints[3] = " ".length();
      ints[4] = "  ".length();
      ints[5] = 0x5A^0x5E;
      ints[6] = (0x2D^0x66)^(0x33^0x7D);
      ints[7] = (0x38^0x3E)^((0x6A^0x9)&~(0xB^0x68));
      ints[8] = 0x14^0x13;
      ints[9] = -(~0x211C&0x6F7F)&(~0&0xFFFE);
      ints[10] = 0x77^0x7F;
   }

   private static String decodeXor(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = ints[1];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = ints[1];

      while(isLess(i, length)) {
         char c = chars[i];
         result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         ++i;
         "".length();
         if (-" ".length() >= "  ".length()) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   @Inject
   protected GrabPickaxeTask(Client client, TaskContext context, TOAConfig config) {
      super(client, context, config);
   }

   private static void initStrings2() {
      strings = new String[ints[10]];
      strings[ints[1]] = decodeXor("", "");
      strings[ints[3]] = decryptCipher("", "");
      strings[ints[4]] = decodeXor("", "");
      strings[ints[2]] = decryptDes("", "");
      strings[ints[5]] = decryptCipher("", "");
      strings[ints[6]] = decryptCipher("", "");
      strings[ints[7]] = decryptDes("", "");
      strings[ints[8]] = decodeXor("", "");
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isLess(int a, int b) {
      return a < b;
   }

   private static boolean isNull(Object o) {
      return o == null;
   }

   @Override
   public boolean execute() {
      if (isZero(Vars.getBit(ints[0]))) {
         return ints[1] != 0;
      } else {
         TileObject nearest = TileObjects.getNearest((object) -> {
            int result;
            if (isEqual(object.getId(), ints[9]) && isNonZero(Reachable.isInteractable(object) ? 1 : 0)) {
               result = ints[3];
               "".length();
               if (-" ".length() != -" ".length()) {
                  return ((0x56^0x45^(0xDD^0xB4))&(0x4^0x5D^(0xD8^0xA2)^-" ".length())&1) != 0;
               }
            } else {
               result = ints[1];
            }

            return (result&1) != 0;
         });
         if (isNull(nearest)) {
            return ints[1] != 0;
         } else {
            if (isNonZero(Inventory.isFull() ? 1 : 0)) {
               int handled = ints[1];
               List firstMatches = Inventory.getAll((item) -> {
                  String firstAction = strings[ints[7]];
                  int result;
                  if (isNonZero(item.hasAction(action -> firstAction.equals(action)) ? 1 : 0)) {
                     String secondAction = strings[ints[8]];
                     if (isNonZero(item.hasAction(action -> secondAction.equals(action)) ? 1 : 0)) {
                        result = ints[3];
                        "".length();
                        if ("  ".length() < 0) {
                           return ((96^36)&~((50^2)&(203^142))&(197^188)) != 0;
                        }

                        return (result&1) != 0;
                     }
                  }

                  result = ints[1];
                  return (result&1) != 0;
               });
               if (isZero(firstMatches.isEmpty() ? 1 : 0)) {
                  int i = ints[1];

                  while(isLess(i, Math.min(ints[2], firstMatches.size() - ints[3]))) {
                     ((Item)firstMatches.get(i)).interact(strings[ints[1]]);
                     handled = ints[3];
                     String message = strings[ints[3]];
                     Object[] args = new Object[ints[3]];
                     args[ints[1]] = ((Item)firstMatches.get(i)).getName();
                     Log.info(message, args);
                     ++i;
                     "".length();
                     if (-" ".length() >= 0) {
                        return ((41^46^(23^25))&(21^28^(131^133)^-" ".length())&1) != 0;
                     }
                  }
               }

               if (isNonZero(handled)) {
                  return ints[3] != 0;
               }

               List secondMatches = Inventory.getAll((item) -> {
                  String firstAction = strings[ints[5]];
                  int result;
                  if (isNonZero(item.hasAction(action -> firstAction.equals(action)) ? 1 : 0)) {
                     String secondAction = strings[ints[6]];
                     if (isNonZero(item.hasAction(action -> secondAction.equals(action)) ? 1 : 0)) {
                        result = ints[3];
                        "".length();
                        if ((0xB9^0xBF) <= -" ".length()) {
                           return ((51&51^(15^86))&~((31&34^(138^164))&(125&75^(192^194)^-" ".length()))&(174&145)) != 0;
                        }

                        return (result&1) != 0;
                     }
                  }

                  result = ints[1];
                  return (result&1) != 0;
               });
               if (isZero(secondMatches.isEmpty() ? 1 : 0)) {
                  int i = ints[1];

                  while(isLess(i, Math.min(ints[2], secondMatches.size() - ints[3]))) {
                     ((Item)secondMatches.get(i)).interact(strings[ints[4]]);
                     ++i;
                     "".length();
                     if ((0x4F^0x4B) <= "   ".length()) {
                        return ((0x4A^0x6D)&~(0xBF^0x98)&1) != 0;
                     }
                  }

                  return ints[3] != 0;
               }
            }

            nearest.interact(strings[ints[2]]);
            return ints[3] != 0;
         }
      }
   }

   private static String decryptDes(String encrypted, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(ints[4], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean isZero(int value) {
      return value == 0;
   }
}
