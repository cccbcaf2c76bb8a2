package mobi.ralvoto.launcher;

public final class R$color {
    /**
     * Field order here runs opposite to value order: this entry is 0x0019, while the next field,
     * app_list_row_up_color, is 0x0018.
     */
    public static final int app_list_row_color = 0x7f0b0019;
    public static final int app_list_row_up_color = 0x7f0b0018;
    public static final int app_list_status_color = 0x7f0b001c;
    public static final int app_list_subtitle_color = 0x7f0b001b;
    public static final int app_list_text = 0x7f0b003f;
    public static final int app_list_title_color = 0x7f0b001a;
    public static final int app_list_toolbar_bk = 0x7f0b0040;
    public static final int app_list_toolbar_text = 0x7f0b0041;
    public static final int appwidget_error_color = 0x7f0b0036;
    public static final int bg_main = 0x7f0b002b;
    /**
     * Names such as black and white point to entries in the resource table, not to fixed colors,
     * so they resolve to whatever that table defines for the current configuration.
     */
    public static final int black = 0x7f0b0043;
    public static final int bright_text_dark_focused = 0x7f0b0049;
    public static final int btn_text_disable = 0x7f0b002e;
    public static final int btn_text_normal_0 = 0x7f0b002c;
    public static final int btn_text_normal_1 = 0x7f0b002d;
    public static final int bubble_dark_background = 0x7f0b0034;
    public static final int calender_day_color = 0x7f0b003c;
    public static final int calender_week_color = 0x7f0b003d;
    public static final int delete_color_filter = 0x7f0b0035;
    public static final int detail_divide_color = 0x7f0b001f;
    public static final int detail_info_bk_color = 0x7f0b0020;
    public static final int detail_info_sub_text_color = 0x7f0b0021;
    public static final int detail_title_bar_bk_color = 0x7f0b001d;
    public static final int detail_title_bar_divide_color = 0x7f0b001e;
    public static final int emblems_number_color = 0x7f0b003e;
    public static final int gesture_color = 0x7f0b0038;
    public static final int grid_dark_background = 0x7f0b0033;
    public static final int hotwords_1 = 0x7f0b004a;
    public static final int hotwords_2 = 0x7f0b004b;
    public static final int hotwords_3 = 0x7f0b004c;
    public static final int hotwords_4 = 0x7f0b004d;
    public static final int hotwords_5 = 0x7f0b004e;
    public static final int hotwords_btn = 0x7f0b004f;
    public static final int info_bg_0 = 0x7f0b0030;
    public static final int info_bg_1 = 0x7f0b0031;
    public static final int ios_navigation_bar_text_color = 0x7f0b0003;
    public static final int ios_navigation_bar_text_shadow_color = 0x7f0b0004;
    public static final int ios_navigation_bar_title_color = 0x7f0b0005;
    public static final int ios_navigation_bar_title_shadow_color = 0x7f0b0006;
    public static final int ios_setting_label_color = 0x7f0b0007;
    /**
     * Among the ios_ entries the numbers do not follow name order: text_edit is 0x0009 and
     * text_hint is 0x0008, the reverse of their field order.
     */
    public static final int ios_setting_text_edit_color = 0x7f0b0009;
    public static final int ios_setting_text_hint_color = 0x7f0b0008;
    public static final int ios_setting_text_shadow_color = 0x7f0b000a;
    public static final int ios_tip_text_color = 0x7f0b0047;
    public static final int ios_tip_text_shadow_color = 0x7f0b0048;
    public static final int iphone_list_row_1_color = 0x7f0b0045;
    public static final int iphone_list_row_2_color = 0x7f0b0046;
    public static final int iphone_list_row_down_color = 0x7f0b0017;
    public static final int iphone_list_row_up_color = 0x7f0b0016;
    public static final int launcher_default_flag = 0x7f0b003b;
    public static final int lock_password_display_bk_color = 0x7f0b000d;
    public static final int lock_password_display_input_color = 0x7f0b000e;
    public static final int lock_password_focus_color = 0x7f0b0010;
    public static final int lock_password_framework_color = 0x7f0b000b;
    public static final int lock_password_grid_color = 0x7f0b000c;
    public static final int lock_password_number_color = 0x7f0b000f;
    public static final int new_status_bar_shadow_color = 0x7f0b0002;
    public static final int palette_item_frame_normal = 0x7f0b0000;
    public static final int palette_item_frame_selected = 0x7f0b0001;
    public static final int radio_colors = 0x7f0b0050;
    /**
     * Worked split of 0x7f0b0044: the high byte 0x7f is the app package, 0x0b is the color type,
     * and 0x0044 is entry index 68.
     */
    public static final int red = 0x7f0b0044;
    public static final int search_hint = 0x7f0b003a;
    public static final int snag_callout_color = 0x7f0b0037;
    public static final int tab_text = 0x7f0b002f;
    public static final int theme_gallery_page = 0x7f0b0013;
    public static final int theme_gallery_page_on = 0x7f0b0014;
    public static final int theme_list_background_color = 0x7f0b0024;
    public static final int theme_list_btn_text_se = 0x7f0b0051;
    public static final int theme_list_divider_color = 0x7f0b0023;
    public static final int theme_manager_btn_text_color = 0x7f0b0022;
    public static final int theme_preview_thumbnail_normal_color = 0x7f0b0011;
    public static final int theme_preview_thumbnail_selected_color = 0x7f0b0012;
    public static final int theme_row_author_color_focuse = 0x7f0b0028;
    public static final int theme_row_author_color_unfocuse = 0x7f0b0027;
    public static final int theme_row_author_text_se = 0x7f0b0052;
    public static final int theme_row_btn_disable_color = 0x7f0b002a;
    public static final int theme_row_btn_enable_color = 0x7f0b0029;
    public static final int theme_row_title_color_focuse = 0x7f0b0026;
    public static final int theme_row_title_color_unfocuse = 0x7f0b0025;
    public static final int theme_row_title_text_se = 0x7f0b0053;
    public static final int theme_select_bottom_bk = 0x7f0b0015;
    public static final int uncertain_gesture_color = 0x7f0b0039;
    public static final int url_text = 0x7f0b0054;
    /**
     * A color ID passed where a color int is expected still compiles, since both are ints, but the
     * ID's bits would then be drawn as ARGB; it has to go through getColor first.
     */
    public static final int white = 0x7f0b0042;
    /**
     * This is the last field by name, index 0x0032; the highest index in this type belongs to
     * url_text at 0x0054.
     */
    public static final int window_background = 0x7f0b0032;
}
