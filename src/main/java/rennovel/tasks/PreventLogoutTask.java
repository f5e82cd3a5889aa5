package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import net.runelite.api.Client;

@TaskDesc(
      name = "Preventing Logout"
)
public class PreventLogoutTask extends Task {
   private static int[] constants;
   @Inject
   private Client client;
   private long idleLimit;

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isLess(int a, int b) {
      return a < b;
   }

   public boolean run() {
      if (isNonZero(this.isIdle() ? 1 : 0)) {
         this.idleLimit = this.nextRandomDelay();
         ExecutorService executor = Executors.newSingleThreadExecutor();
         executor.submit(this::pressKeys);
         executor.shutdown();
         "".length();
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   private static int compareLongs(long a, long b) {
      return a < b ? -1 : (a == b ? 0 : 1);
   }

   private static boolean isNonNegative(int value) {
      return value >= 0;
   }

   private long nextRandomDelay() {
      return (long)this.clampDelay((double)Math.round(ThreadLocalRandom.current().nextGaussian() * 8000.0D));
   }

   // Sends a pressed, released and typed key event to the game canvas
   private void pressKeys() {
      KeyEvent pressed = new KeyEvent(this.client.getCanvas(), constants[2], System.currentTimeMillis(), constants[3], constants[4]);
      this.client.getCanvas().dispatchEvent(pressed);
      KeyEvent released = new KeyEvent(this.client.getCanvas(), constants[5], System.currentTimeMillis(), constants[1], constants[4]);
      this.client.getCanvas().dispatchEvent(released);
      KeyEvent typed = new KeyEvent(this.client.getCanvas(), constants[6], System.currentTimeMillis(), constants[1], KeyEvent.VK_UNDEFINED, (char) constants[4]);
      this.client.getCanvas().dispatchEvent(typed);
   }

   private double clampDelay(double d) {
      return Math.max(1.0D, Math.min(13000.0D, d));
   }

   private static void initConstants() {
      constants = new int[7];
      constants[0] = " ".length();
      constants[1] = " ".length()&(" ".length()^-" ".length());
      constants[2] = ~0x2A20&0x2BB1;
      constants[3] = ~0x3A1B&0x3E1B;
      constants[4] = 106+60-65+34^88+25-10+40;
      constants[5] = -(~0x1C4&0x47EE)&(~0x1840&0x5FFB);
      constants[6] = ~0x3C21&0x3DB1;
   }

   private boolean isIdle() {
      int idleTicks = this.client.getKeyboardIdleTicks();
      if (isLess(this.client.getMouseIdleTicks(), idleTicks)) {
         idleTicks = this.client.getMouseIdleTicks();
      }

      int i;
      if (isNonNegative(compareLongs((long)idleTicks, this.idleLimit))) {
         i = constants[0];
         "".length();
         if (-(0x3F^0x38) >= 0) {
            return ((0x26^0x19)&~((0xA3^0xB4)|(0xD9^0x86))&(0x3B^0x6C)) != 0;
         }
      } else {
         i = constants[1];
      }

      return (i&1) != 0;
   }

   static {
      initConstants();
   }
}
