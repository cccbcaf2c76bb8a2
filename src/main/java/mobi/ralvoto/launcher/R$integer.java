/*
 * Maps each integer resource name to the int id that Resources.getInteger takes, not to the
 * configured number itself. Every field is a static final int constant, so Java copies its value
 * into each class that reads it, and a changed value only reaches those classes once they are
 * recompiled. Each id has 0x7f in the package byte, 0x0c in the type byte and an entry index in
 * the low 16 bits. The ids here run from 0x7f0c0000 to 0x7f0c0027: forty entries with no gaps or
 * repeats.
 */
package mobi.ralvoto.launcher;

public final class R$integer {
   /**
    * Declaration order is not index order: the lock_password entries hold indexes 0 to 11, and
    * this one sits at index 12.
    */
   public static final int CELL_NOTINPUT=0x7f0c000c;
   /**
    * The ten digit ids are consecutive, so CELL_NUMBER_n equals 0x7f0c000d plus n; for example, n
    * = 7 gives 0x7f0c0014.
    */
   public static final int CELL_NUMBER_0=0x7f0c000d;;
   public static final int CELL_NUMBER_1=0x7f0c000e;;
   public static final int CELL_NUMBER_2=0x7f0c000f;;
   public static final int CELL_NUMBER_3=0x7f0c0010;;
   public static final int CELL_NUMBER_4=0x7f0c0011;;
   public static final int CELL_NUMBER_5=0x7f0c0012;;
   public static final int CELL_NUMBER_6=0x7f0c0013;;
   public static final int CELL_NUMBER_7=0x7f0c0014;;
   public static final int CELL_NUMBER_8=0x7f0c0015;;
   public static final int CELL_NUMBER_9=0x7f0c0016;;
   public static final int CELL_KEY_BACK=0x7f0c0017;;
   public static final int app_selector_row_text_pkg_lines=0x7f0c0023;
   public static final int config_allAppsBatchLoadDelay=0x7f0c001c;
   public static final int config_allAppsBatchSize=0x7f0c001d;
   public static final int config_allAppsFadeInTime=0x7f0c001a;
   public static final int config_allAppsFadeOutTime=0x7f0c001b;
   public static final int corpus_selection_dialog_columns=0x7f0c0024;
   public static final int defaultScreen=0x7f0c0021;
   public static final int icon_numberSize=0x7f0c0022;
   public static final int lock_password_back_aspect=0x7f0c0008;;
   public static final int lock_password_back_item_scale=0x7f0c000a;;
   public static final int lock_password_back_scale=0x7f0c0009;;
   public static final int lock_password_back_width=0x7f0c000b;;
   public static final int lock_password_base=0x7f0c0000;;
   public static final int lock_password_display_number_scale=0x7f0c0002;;
   public static final int lock_password_display_scale=0x7f0c0001;;
   public static final int lock_password_framework_width=0x7f0c0006;;
   public static final int lock_password_grid_width=0x7f0c0007;;
   public static final int lock_password_number_scale=0x7f0c0003;;
   public static final int lock_password_round_radius_rx=0x7f0c0004;;
   public static final int lock_password_round_radius_ry=0x7f0c0005;;
   public static final int maxScreen=0x7f0c0020;
   public static final int num_suggestions_above_keyboard=0x7f0c001e;
   public static final int taskbar_items_per_page=0x7f0c0025;
   public static final int theme_gallery_aspect=0x7f0c0018;;
   public static final int theme_select_gallery_aspect=0x7f0c0019;;
   public static final int toolbar_CellY=0x7f0c001f;
   public static final int toolbar_icons_number=0x7f0c0026;
   public static final int toolbar_icons_number_pad=0x7f0c0027;
}
