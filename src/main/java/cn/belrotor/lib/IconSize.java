/*
 * Holds app-wide icon and grid cell pixel sizes, which start at the level 2 values. configure
 * picks one of four presets from the screen level that DeviceSizeDetector reports, and detects
 * that level first only when a context is given. The getters return whatever the last configure
 * set.
 */
package cn.belrotor.lib;

import android.content.Context;

public class IconSize {
   private static int iconWidth = 94;
   private static int iconHeight = 94;
   private static int cellWidth = 192;
   private static int cellHeight = 285;

   public static int getIconWidth() {
      return iconWidth;
   }

   public static void configure(Context context) {
      if(context != null) {
         DeviceSizeDetector.detect(context);
      }

      // A null context skips detection, so the level is whatever DeviceSizeDetector last held; a
      // level outside 0 to 3 matches no case and keeps the previous sizes.
      switch(DeviceSizeDetector.getScreenLevel()) {
      case 0:
         iconWidth = 46;
         iconHeight = 46;
         cellWidth = 95;
         cellHeight = 145;
         break;
      case 1:
         iconWidth = 60;
         iconHeight = 60;
         cellWidth = 126;
         cellHeight = 192;
         break;
      case 2:
         iconWidth = 94;
         iconHeight = 94;
         cellWidth = 192;
         cellHeight = 285;
         break;
      case 3:
         iconWidth = 120;
         iconHeight = 120;
         cellWidth = 256;
         cellHeight = 380;
      }

   }

   public static int getIconHeight() {
      return iconHeight;
   }

   public static int getCellWidth() {
      return cellWidth;
   }

   public static int getCellHeight() {
      return cellHeight;
   }
}
