package rennovel.tasks;

import com.openosrs.client.util.WeaponStyle;

import net.runelite.api.Prayer;

// Ordinal lookup tables for switches over WeaponStyle and Prayer
class PrayerWeaponSwitchMap
{
   static final int[] WEAPON_STYLE_MAP;
   static final int[] PRAYER_MAP;
   private static int[] switchIndices;

   static {
      initSwitchIndices();
      PRAYER_MAP = new int[Prayer.values().length];
      try {
         PRAYER_MAP[Prayer.PROTECT_FROM_MELEE.ordinal()] = switchIndices[0];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.PROTECT_FROM_MISSILES.ordinal()] = switchIndices[1];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.PROTECT_FROM_MAGIC.ordinal()] = switchIndices[2];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.ULTIMATE_STRENGTH.ordinal()] = switchIndices[3];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.CHIVALRY.ordinal()] = switchIndices[4];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.PIETY.ordinal()] = switchIndices[5];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.RIGOUR.ordinal()] = switchIndices[6];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         PRAYER_MAP[Prayer.AUGURY.ordinal()] = switchIndices[7];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      WEAPON_STYLE_MAP = new int[WeaponStyle.values().length];
      try {
         WEAPON_STYLE_MAP[WeaponStyle.MELEE.ordinal()] = switchIndices[0];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         WEAPON_STYLE_MAP[WeaponStyle.RANGE.ordinal()] = switchIndices[1];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
      try {
         WEAPON_STYLE_MAP[WeaponStyle.MAGIC.ordinal()] = switchIndices[2];
      } catch (NoSuchFieldError e) {
         // constant not present at runtime
      }
   }

   private static void initSwitchIndices() {
      switchIndices = new int[8];
      switchIndices[0] = " ".length();
      switchIndices[1] = "  ".length();
      switchIndices[2] = "   ".length();
      switchIndices[3] = 0x16 ^ 0x12;
      switchIndices[4] = 0x98 ^ 0x9D;
      switchIndices[5] = 0xC7 ^ 0xC1;
      switchIndices[6] = 0x6A ^ 0x6D;
      switchIndices[7] = 0x5D ^ 0x55;
   }
}
