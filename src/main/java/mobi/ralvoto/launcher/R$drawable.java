/*
 * Maps each drawable resource name to a fixed int identifier, held as public static final int
 * constants on one final class with no methods and no mutable state. Every value has the form
 * 0x7f02EEEE: the top byte 0x7f is the application package slot, the next byte 0x02 is the type
 * slot shared by every field here, and the low 16 bits are the entry index. Entry indexes run from
 * 0x0000 (about) to 0x02ae (search_clear_default_icon). Each initializer is a constant expression,
 * so javac copies the number into every class that reads the field, and those classes must be
 * rebuilt whenever a value here changes. Values mostly rise in the order the fields appear, with a
 * few exceptions noted at those fields.
 */
package mobi.ralvoto.launcher;

/**
 * Holds only static constants, so an instance would carry no state; callers read the fields
 * through the class name. Because the fields are compile-time constants, they can serve as switch
 * case labels in the same build, and code compiled against one set of values keeps those numbers
 * even if this class is regenerated with different ones. The '$' is part of the identifier as
 * written, so references must spell R$drawable exactly. The top byte 0x7f is below 0x80, so every
 * value is a positive int; the largest, 0x7f0202ae, is 2130838190, well under Integer.MAX_VALUE.
 */
public final class R$drawable {
	/**
	 * about has entry index 0x0000, so its value equals the type base 0x7f020000. Any other
	 * field's entry index is its value minus this base; for example, arrow_left is 0x7f020004 -
	 * 0x7f020000 = 4. That subtraction is the quickest way to find where a name falls in the
	 * numbering.
	 */
	public static final int about = 0x7f020000;
	/**
	 * The _off and _on pair take adjacent entries 0x0001 and 0x0002 only because the two names
	 * sort next to each other. No rule in this class keeps related names adjacent beyond that
	 * ordering, so a name that sorts between two others shifts every later entry by one.
	 */
	public static final int applock_switch_off = 0x7f020001;
	public static final int applock_switch_on = 0x7f020002;
	public static final int applock_switchbar_shape = 0x7f020003;
	/**
	 * arrow_left comes ahead of arrow_left_light and arrow_left_normal (0x04, 0x05, 0x06) because
	 * a name that is a prefix of another sorts first. The same prefix rule puts bg_theme_bgpic
	 * (0x22) before bg_theme_bgpicselected (0x23), and btn_search_dialog_voice (0x4b) before its
	 * _default variant (0x4c).
	 */
	public static final int arrow_left = 0x7f020004;
	public static final int arrow_left_light = 0x7f020005;
	public static final int arrow_left_normal = 0x7f020006;
	public static final int auto_rotate_enabled = 0x7f020007;
	public static final int auto_rotate_locked = 0x7f020008;
	/**
	 * b_notice (0x09) comes before baidu (0x0a) because names compare character by character, and
	 * '_' (0x5F) is lower than 'a' (0x61). The same comparison puts the ic_com_ groups ahead of
	 * ic_compass, and every ic_ name ahead of icbk, since '_' is lower than 'p' and 'b'.
	 */
	public static final int b_notice = 0x7f020009;
	public static final int baidu = 0x7f02000a;
	/**
	 * battery_0 to battery_6 take the seven consecutive values 0x0b to 0x11. So battery_n equals
	 * battery_0 + n; for example, battery_4 = 0x7f02000b + 4 = 0x7f02000f. That spacing holds only
	 * while no other name sorts among these seven, because any name added between them would move
	 * the later ones up by one.
	 */
	public static final int battery_0 = 0x7f02000b;
	public static final int battery_1 = 0x7f02000c;
	public static final int battery_2 = 0x7f02000d;
	public static final int battery_3 = 0x7f02000e;
	public static final int battery_4 = 0x7f02000f;
	public static final int battery_5 = 0x7f020010;
	public static final int battery_6 = 0x7f020011;
	/**
	 * battery_chargin (0x12) and battery_charginfinished (0x13) follow battery_6 because the
	 * digits 0x30–0x39 sort below every lowercase letter. The shorter chargin also sorts before
	 * charginfinished as its prefix.
	 */
	public static final int battery_chargin = 0x7f020012;
	public static final int battery_charginfinished = 0x7f020013;
	/**
	 * The battery_wt_ series repeats the nine battery_ names at 0x14 to 0x1c, so each wt_ entry is
	 * exactly 9 above its plain counterpart. For example, battery_wt_3 0x17 - battery_3 0x0e = 9,
	 * and battery_wt_chargin 0x1b - battery_chargin 0x12 = 9. The offset stays 9 only while no
	 * name sorts between the two series.
	 */
	public static final int battery_wt_0 = 0x7f020014;
	public static final int battery_wt_1 = 0x7f020015;
	public static final int battery_wt_2 = 0x7f020016;
	public static final int battery_wt_3 = 0x7f020017;
	public static final int battery_wt_4 = 0x7f020018;
	public static final int battery_wt_5 = 0x7f020019;
	public static final int battery_wt_6 = 0x7f02001a;
	public static final int battery_wt_chargin = 0x7f02001b;
	public static final int battery_wt_charginfinished = 0x7f02001c;
	/**
	 * The bg_ names fill 0x1d to 0x27 in name order. bg_theme_bgpic, bg_theme_bgpicselected,
	 * bg_theme_pic and bg_theme_white show the prefix rule and the letter order combined: bgpic
	 * comes before bgpicselected, and both come before pic because 'b' < 'p'.
	 */
	public static final int bg_appwidget_error = 0x7f02001d;
	public static final int bg_bottom = 0x7f02001e;
	public static final int bg_bottom_selected = 0x7f02001f;
	public static final int bg_loading = 0x7f020020;
	public static final int bg_menu = 0x7f020021;
	public static final int bg_theme_bgpic = 0x7f020022;
	public static final int bg_theme_bgpicselected = 0x7f020023;
	public static final int bg_theme_pic = 0x7f020024;
	public static final int bg_theme_white = 0x7f020025;
	public static final int bg_toast = 0x7f020026;
	public static final int bg_toptab = 0x7f020027;
	public static final int bing = 0x7f020028;
	public static final int bk_toolbar = 0x7f020029;
	public static final int bluetooth_connected = 0x7f02002a;
	public static final int bluetooth_ing = 0x7f02002b;
	public static final int bluetooth_off = 0x7f02002c;
	public static final int bluetooth_on = 0x7f02002d;
	public static final int bluetooth_wt_deconnected = 0x7f02002e;
	public static final int bright_less = 0x7f02002f;
	public static final int bright_more = 0x7f020030;
	public static final int brightness_auto = 0x7f020031;
	public static final int brightness_high = 0x7f020032;
	public static final int brightness_highest = 0x7f020033;
	public static final int brightness_low = 0x7f020034;
	/**
	 * The btn_ names run without a gap from btn_adv at 0x35 to btn_today_normal at 0x5a. Within
	 * that run, each base name comes before its suffixed variants; for example, btn_apply is 0x36,
	 * btn_apply_menu_click is 0x37 and btn_apply_menu_normal is 0x38.
	 */
	public static final int btn_adv = 0x7f020035;
	public static final int btn_apply = 0x7f020036;
	public static final int btn_apply_menu_click = 0x7f020037;
	public static final int btn_apply_menu_normal = 0x7f020038;
	public static final int btn_back = 0x7f020039;
	public static final int btn_back_menu_click = 0x7f02003a;
	public static final int btn_back_menu_normal = 0x7f02003b;
	/**
	 * btn_code_lock_default (0x3c) and btn_code_lock_touched (0x3d) are adjacent only because 'd'
	 * < 't'. The related indicator_code_lock_ names sit much later, at 0x1e6 to 0x1ea, since
	 * grouping here follows the leading characters of the name only.
	 */
	public static final int btn_code_lock_default = 0x7f02003c;
	public static final int btn_code_lock_touched = 0x7f02003d;
	public static final int btn_discount_menu_click = 0x7f02003e;
	public static final int btn_discount_menu_normal = 0x7f02003f;
	public static final int btn_discount_menu_null = 0x7f020040;
	public static final int btn_hot_click = 0x7f020041;
	public static final int btn_hot_normal = 0x7f020042;
	public static final int btn_icdesign_bottom_normal = 0x7f020043;
	public static final int btn_icdesign_bottom_selected = 0x7f020044;
	public static final int btn_info = 0x7f020045;
	public static final int btn_info_menu_click = 0x7f020046;
	public static final int btn_info_menu_normal = 0x7f020047;
	public static final int btn_preview = 0x7f020048;
	public static final int btn_preview_menu_click = 0x7f020049;
	public static final int btn_preview_menu_normal = 0x7f02004a;
	public static final int btn_search_dialog_voice = 0x7f02004b;
	public static final int btn_search_dialog_voice_default = 0x7f02004c;
	public static final int btn_search_dialog_voice_pressed = 0x7f02004d;
	public static final int btn_search_dialog_voice_selected = 0x7f02004e;
	public static final int btn_theme_apply_grey = 0x7f02004f;
	public static final int btn_theme_apply_normal = 0x7f020050;
	public static final int btn_theme_apply_selected = 0x7f020051;
	public static final int btn_theme_cancel_normal = 0x7f020052;
	public static final int btn_theme_cancel_pressed = 0x7f020053;
	public static final int btn_theme_disabled = 0x7f020054;
	public static final int btn_theme_download_cancel = 0x7f020055;
	public static final int btn_theme_normal = 0x7f020056;
	public static final int btn_theme_operate = 0x7f020057;
	public static final int btn_theme_pressed = 0x7f020058;
	public static final int btn_today_click = 0x7f020059;
	public static final int btn_today_normal = 0x7f02005a;
	/**
	 * The corpus_ names take 0x5b through 0x6b. In each _bg family, the bare _bg name comes before
	 * its _focused, _normal and _pressed variants; for example, corpus_edit_items_bg is 0x5c and
	 * corpus_edit_items_bg_focused is 0x5d.
	 */
	public static final int corpus_edit_icon = 0x7f02005b;
	public static final int corpus_edit_items_bg = 0x7f02005c;
	public static final int corpus_edit_items_bg_focused = 0x7f02005d;
	public static final int corpus_edit_items_bg_normal = 0x7f02005e;
	public static final int corpus_edit_items_bg_pressed = 0x7f02005f;
	public static final int corpus_grid_item_bg = 0x7f020060;
	public static final int corpus_grid_item_bg_focused = 0x7f020061;
	public static final int corpus_grid_item_bg_pressed = 0x7f020062;
	public static final int corpus_icon_apps = 0x7f020063;
	public static final int corpus_icon_default = 0x7f020064;
	public static final int corpus_icon_web = 0x7f020065;
	public static final int corpus_indicator_bg = 0x7f020066;
	public static final int corpus_indicator_bg_focused = 0x7f020067;
	public static final int corpus_indicator_bg_normal = 0x7f020068;
	public static final int corpus_indicator_bg_pressed = 0x7f020069;
	public static final int corpus_selector_arrow_up = 0x7f02006a;
	public static final int corpus_selector_bg = 0x7f02006b;
	public static final int cutline = 0x7f02006c;
	public static final int default_icon = 0x7f02006d;
	public static final int default_item_bk = 0x7f02006e;
	public static final int default_preview = 0x7f02006f;
	public static final int desk_setting = 0x7f020070;
	public static final int divider_horizontal_bright = 0x7f020071;
	public static final int edit_query = 0x7f020072;
	public static final int edit_query_background = 0x7f020073;
	public static final int edit_query_background_normal = 0x7f020074;
	public static final int edit_query_background_pressed = 0x7f020075;
	public static final int edit_query_background_selected = 0x7f020076;
	public static final int focused_application_background = 0x7f020077;
	public static final int globe = 0x7f020078;
	public static final int google = 0x7f020079;
	public static final int google_icon = 0x7f02007a;
	public static final int gprs_ing = 0x7f02007b;
	public static final int gprs_off = 0x7f02007c;
	public static final int gprs_on = 0x7f02007d;
	public static final int grid_selector_background = 0x7f02007e;
	public static final int grid_selector_background_focus = 0x7f02007f;
	public static final int grid_selector_background_pressed = 0x7f020080;
	public static final int hint_google = 0x7f020081;
	public static final int home_theme = 0x7f020082;
	public static final int home_wallpaper = 0x7f020083;
	public static final int hotseat_bg_center = 0x7f020084;
	public static final int hotseat_bg_left = 0x7f020085;
	public static final int hotseat_bg_right = 0x7f020086;
	public static final int hotwords_bg = 0x7f020087;
	public static final int hotwords_normal = 0x7f020088;
	public static final int hotwords_pressed = 0x7f020089;
	public static final int hotwords_update_btn = 0x7f02008a;
	public static final int hub_aboutus = 0x7f02008b;
	public static final int hub_notification = 0x7f02008c;
	public static final int hub_plugin = 0x7f02008d;
	public static final int hub_settings = 0x7f02008e;
	public static final int hub_theme = 0x7f02008f;
	public static final int hub_wallpaper = 0x7f020090;
	/**
	 * The ic_ names begin here at 0x91 and run up to ic_weather_xhdpi at 0x153, except for the
	 * ic_ralvoto_ run noted further on. Many of these names come in families that differ only in a
	 * density-style suffix.
	 */
	public static final int ic_action_search = 0x7f020091;
	public static final int ic_apk_app = 0x7f020092;
	public static final int ic_btn_next = 0x7f020093;
	public static final int ic_btn_search = 0x7f020094;
	public static final int ic_btn_speak_now = 0x7f020095;
	/**
	 * This unsuffixed browser icon at 0x96 comes before its six suffixed variants at 0x97 to 0x9c,
	 * because a prefix sorts first.
	 */
	public static final int ic_com_android_browser_browseractivity = 0x7f020096;
	/**
	 * The suffixes hdpi, ldpi, mdpi and xhdpi are part of the field name, not resource qualifiers,
	 * because Android qualifiers never appear in R field names. Each suffix is therefore a
	 * separate entry, and a caller chooses one by name; the platform's own density selection does
	 * not pick among these names. The suffixes sort as hdpi, ldpi, mdpi, mhdpi, tdpi, xhdpi, so in
	 * a group with exactly those six, each sits at a fixed offset 0–5 from the first.
	 */
	public static final int ic_com_android_browser_browseractivity_hdpi = 0x7f020097;
	public static final int ic_com_android_browser_browseractivity_ldpi = 0x7f020098;
	public static final int ic_com_android_browser_browseractivity_mdpi = 0x7f020099;
	public static final int ic_com_android_browser_browseractivity_mhdpi = 0x7f02009a;
	public static final int ic_com_android_browser_browseractivity_tdpi = 0x7f02009b;
	public static final int ic_com_android_browser_browseractivity_xhdpi = 0x7f02009c;
	/**
	 * The calculator group has no unsuffixed name, so it starts directly with hdpi at 0x9d. With
	 * all six suffixes and nothing else, its xhdpi is at 0x9d + 5 = 0xa2, matching the field.
	 */
	public static final int ic_com_android_calculator2_calculator_hdpi = 0x7f02009d;
	public static final int ic_com_android_calculator2_calculator_ldpi = 0x7f02009e;
	public static final int ic_com_android_calculator2_calculator_mdpi = 0x7f02009f;
	public static final int ic_com_android_calculator2_calculator_mhdpi = 0x7f0200a0;
	public static final int ic_com_android_calculator2_calculator_tdpi = 0x7f0200a1;
	public static final int ic_com_android_calculator2_calculator_xhdpi = 0x7f0200a2;
	public static final int ic_com_android_calendar_launchactivity_hdpi = 0x7f0200a3;
	public static final int ic_com_android_calendar_launchactivity_ldpi = 0x7f0200a4;
	public static final int ic_com_android_calendar_launchactivity_mdpi = 0x7f0200a5;
	public static final int ic_com_android_calendar_launchactivity_mhdpi = 0x7f0200a6;
	public static final int ic_com_android_calendar_launchactivity_tdpi = 0x7f0200a7;
	public static final int ic_com_android_calendar_launchactivity_xhdpi = 0x7f0200a8;
	public static final int ic_com_android_camera_preparecamera_hdpi = 0x7f0200a9;
	public static final int ic_com_android_camera_preparecamera_ldpi = 0x7f0200aa;
	public static final int ic_com_android_camera_preparecamera_mdpi = 0x7f0200ab;
	public static final int ic_com_android_camera_preparecamera_mhdpi = 0x7f0200ac;
	public static final int ic_com_android_camera_preparecamera_tdpi = 0x7f0200ad;
	public static final int ic_com_android_camera_preparecamera_xhdpi = 0x7f0200ae;
	public static final int ic_com_android_contacts_dialtactscontactsentryactivity_hdpi = 0x7f0200af;
	public static final int ic_com_android_contacts_dialtactscontactsentryactivity_ldpi = 0x7f0200b0;
	public static final int ic_com_android_contacts_dialtactscontactsentryactivity_mdpi = 0x7f0200b1;
	public static final int ic_com_android_contacts_dialtactscontactsentryactivity_mhdpi = 0x7f0200b2;
	public static final int ic_com_android_contacts_dialtactscontactsentryactivity_tdpi = 0x7f0200b3;
	public static final int ic_com_android_contacts_dialtactscontactsentryactivity_xhdpi = 0x7f0200b4;
	public static final int ic_com_android_contacts_smartdialeractivity_hdpi = 0x7f0200b5;
	public static final int ic_com_android_contacts_smartdialeractivity_ldpi = 0x7f0200b6;
	public static final int ic_com_android_contacts_smartdialeractivity_mdpi = 0x7f0200b7;
	public static final int ic_com_android_contacts_smartdialeractivity_mhdpi = 0x7f0200b8;
	public static final int ic_com_android_contacts_smartdialeractivity_tdpi = 0x7f0200b9;
	public static final int ic_com_android_contacts_smartdialeractivity_xhdpi = 0x7f0200ba;
	public static final int ic_com_android_deskclock_deskclock_hdpi = 0x7f0200bb;
	public static final int ic_com_android_deskclock_deskclock_ldpi = 0x7f0200bc;
	public static final int ic_com_android_deskclock_deskclock_mdpi = 0x7f0200bd;
	public static final int ic_com_android_deskclock_deskclock_mhdpi = 0x7f0200be;
	public static final int ic_com_android_deskclock_deskclock_tdpi = 0x7f0200bf;
	public static final int ic_com_android_deskclock_deskclock_xhdpi = 0x7f0200c0;
	/**
	 * conversationlist1_xhdpi (0xc1) sorts before conversationlist_hdpi (0xc2) because '1' (0x31)
	 * is lower than '_' (0x5F). This family therefore spans seven entries, 0xc1 to 0xc7, and its
	 * hdpi sits one slot after the group's first value rather than at it.
	 */
	public static final int ic_com_android_mms_ui_conversationlist1_xhdpi = 0x7f0200c1;
	public static final int ic_com_android_mms_ui_conversationlist_hdpi = 0x7f0200c2;
	public static final int ic_com_android_mms_ui_conversationlist_ldpi = 0x7f0200c3;
	public static final int ic_com_android_mms_ui_conversationlist_mdpi = 0x7f0200c4;
	public static final int ic_com_android_mms_ui_conversationlist_mhdpi = 0x7f0200c5;
	public static final int ic_com_android_mms_ui_conversationlist_tdpi = 0x7f0200c6;
	public static final int ic_com_android_mms_ui_conversationlist_xhdpi = 0x7f0200c7;
	public static final int ic_com_android_music_musicbrowseractivity_hdpi = 0x7f0200c8;
	public static final int ic_com_android_music_musicbrowseractivity_ldpi = 0x7f0200c9;
	public static final int ic_com_android_music_musicbrowseractivity_mdpi = 0x7f0200ca;
	public static final int ic_com_android_music_musicbrowseractivity_mhdpi = 0x7f0200cb;
	public static final int ic_com_android_music_musicbrowseractivity_tdpi = 0x7f0200cc;
	public static final int ic_com_android_music_musicbrowseractivity_xhdpi = 0x7f0200cd;
	public static final int ic_com_android_music_videobrowseractivity_hdpi = 0x7f0200ce;
	public static final int ic_com_android_music_videobrowseractivity_ldpi = 0x7f0200cf;
	public static final int ic_com_android_music_videobrowseractivity_mdpi = 0x7f0200d0;
	public static final int ic_com_android_music_videobrowseractivity_mhdpi = 0x7f0200d1;
	public static final int ic_com_android_music_videobrowseractivity_tdpi = 0x7f0200d2;
	public static final int ic_com_android_music_videobrowseractivity_xhdpi = 0x7f0200d3;
	public static final int ic_com_android_settings_settings_hdpi = 0x7f0200d4;
	public static final int ic_com_android_settings_settings_ldpi = 0x7f0200d5;
	public static final int ic_com_android_settings_settings_mdpi = 0x7f0200d6;
	public static final int ic_com_android_settings_settings_mhdpi = 0x7f0200d7;
	public static final int ic_com_android_settings_settings_tdpi = 0x7f0200d8;
	public static final int ic_com_android_settings_settings_xhdpi = 0x7f0200d9;
	public static final int ic_com_android_vending_assetbrowseractivity_hdpi = 0x7f0200da;
	public static final int ic_com_android_vending_assetbrowseractivity_ldpi = 0x7f0200db;
	public static final int ic_com_android_vending_assetbrowseractivity_mdpi = 0x7f0200dc;
	public static final int ic_com_android_vending_assetbrowseractivity_mhdpi = 0x7f0200dd;
	public static final int ic_com_android_vending_assetbrowseractivity_tdpi = 0x7f0200de;
	public static final int ic_com_android_vending_assetbrowseractivity_xhdpi = 0x7f0200df;
	public static final int ic_com_cooliris_media_gallery_hdpi = 0x7f0200e0;
	public static final int ic_com_cooliris_media_gallery_ldpi = 0x7f0200e1;
	public static final int ic_com_cooliris_media_gallery_mdpi = 0x7f0200e2;
	public static final int ic_com_cooliris_media_gallery_mhdpi = 0x7f0200e3;
	public static final int ic_com_cooliris_media_gallery_tdpi = 0x7f0200e4;
	public static final int ic_com_cooliris_media_gallery_xhdpi = 0x7f0200e5;
	public static final int ic_com_example_android_notepad_noteslist_hdpi = 0x7f0200e6;
	public static final int ic_com_example_android_notepad_noteslist_ldpi = 0x7f0200e7;
	public static final int ic_com_example_android_notepad_noteslist_mdpi = 0x7f0200e8;
	public static final int ic_com_example_android_notepad_noteslist_mhdpi = 0x7f0200e9;
	public static final int ic_com_example_android_notepad_noteslist_tdpi = 0x7f0200ea;
	public static final int ic_com_example_android_notepad_noteslist_xhdpi = 0x7f0200eb;
	public static final int ic_com_google_android_gm_conversationlistactivitygmail_hdpi = 0x7f0200ec;
	public static final int ic_com_google_android_gm_conversationlistactivitygmail_ldpi = 0x7f0200ed;
	public static final int ic_com_google_android_gm_conversationlistactivitygmail_mdpi = 0x7f0200ee;
	public static final int ic_com_google_android_gm_conversationlistactivitygmail_mhdpi = 0x7f0200ef;
	public static final int ic_com_google_android_gm_conversationlistactivitygmail_tdpi = 0x7f0200f0;
	public static final int ic_com_google_android_gm_conversationlistactivitygmail_xhdpi = 0x7f0200f1;
	public static final int ic_com_google_android_maps_mapsactivity_hdpi = 0x7f0200f2;
	public static final int ic_com_google_android_maps_mapsactivity_ldpi = 0x7f0200f3;
	public static final int ic_com_google_android_maps_mapsactivity_mdpi = 0x7f0200f4;
	public static final int ic_com_google_android_maps_mapsactivity_mhdpi = 0x7f0200f5;
	public static final int ic_com_google_android_maps_mapsactivity_tdpi = 0x7f0200f6;
	public static final int ic_com_google_android_maps_mapsactivity_xhdpi = 0x7f0200f7;
	/**
	 * ic_compass_hdpi (0xf8) follows the whole ic_com_ block, which ends at 0xf7, because ic_com_
	 * compares '_' against 'p' at the same position and '_' is lower.
	 */
	public static final int ic_compass_hdpi = 0x7f0200f8;
	public static final int ic_compass_ldpi = 0x7f0200f9;
	public static final int ic_compass_mdpi = 0x7f0200fa;
	public static final int ic_compass_mhdpi = 0x7f0200fb;
	public static final int ic_compass_tdpi = 0x7f0200fc;
	public static final int ic_compass_xhdpi = 0x7f0200fd;
	/**
	 * ic_dialog_menu_generic (0xfe) is the last ic_ name before the ic_ralvoto_ run. In name
	 * order, ic_fontcolor_blue would come next.
	 */
	public static final int ic_dialog_menu_generic = 0x7f0200fe;
	/**
	 * The ic_ralvoto_ names occupy 0xff to 0x107 between ic_dialog_menu_generic and
	 * ic_fontcolor_blue, in both field order and value, even though 'r' sorts after 'f'. In this
	 * region, a name's position cannot be found by alphabetical search; read the values instead.
	 */
	public static final int ic_ralvoto_browser = 0x7f0200ff;
	public static final int ic_ralvoto_center = 0x7f020100;
	/**
	 * The unsuffixed ic_ralvoto_home at 0x0101 comes before its six variants, which begin at
	 * 0x0102.
	 */
	public static final int ic_ralvoto_home = 0x7f020101;
	public static final int ic_ralvoto_home_hdpi = 0x7f020102;
	public static final int ic_ralvoto_home_ldpi = 0x7f020103;
	public static final int ic_ralvoto_home_mdpi = 0x7f020104;
	public static final int ic_ralvoto_home_mhdpi = 0x7f020105;
	public static final int ic_ralvoto_home_tdpi = 0x7f020106;
	public static final int ic_ralvoto_home_xhdpi = 0x7f020107;
	/**
	 * ic_fontcolor_blue resumes at 0x108, directly after ic_ralvoto_home_xhdpi at 0x107, so the
	 * numbering stays contiguous across the out-of-order run. The six ic_fontcolor_ names then
	 * follow in name order up to 0x10d.
	 */
	public static final int ic_fontcolor_blue = 0x7f020108;
	public static final int ic_fontcolor_green = 0x7f020109;
	public static final int ic_fontcolor_orange = 0x7f02010a;
	public static final int ic_fontcolor_pink = 0x7f02010b;
	public static final int ic_fontcolor_white = 0x7f02010c;
	public static final int ic_fontcolor_yellow = 0x7f02010d;
	public static final int ic_icdesign_point = 0x7f02010e;
	/**
	 * ic_launcher (0x10f) comes before the seven ic_launcher_ names (0x110 to 0x116) as their
	 * prefix. Within those seven, ic_launcher_folder (0x112) comes before ic_launcher_folder_open
	 * (0x113) by the same rule.
	 */
	public static final int ic_launcher = 0x7f02010f;
	public static final int ic_launcher_application = 0x7f020110;
	public static final int ic_launcher_appwidget = 0x7f020111;
	public static final int ic_launcher_folder = 0x7f020112;
	public static final int ic_launcher_folder_open = 0x7f020113;
	public static final int ic_launcher_home = 0x7f020114;
	public static final int ic_launcher_shortcut = 0x7f020115;
	public static final int ic_launcher_wallpaper = 0x7f020116;
	public static final int ic_loading_error = 0x7f020117;
	public static final int ic_menu_pop_container = 0x7f020118;
	public static final int ic_menu_preferences = 0x7f020119;
	public static final int ic_nf_download = 0x7f02011a;
	public static final int ic_pulltorefresh_arrow = 0x7f02011b;
	/**
	 * ic_reminders is a complete six-suffix group from hdpi at 0x11c to xhdpi at 0x121. So any of
	 * its members can be found as 0x11c plus its offset in the order hdpi, ldpi, mdpi, mhdpi,
	 * tdpi, xhdpi; for example, mdpi = 0x11c + 2 = 0x11e.
	 */
	public static final int ic_reminders_hdpi = 0x7f02011c;
	public static final int ic_reminders_ldpi = 0x7f02011d;
	public static final int ic_reminders_mdpi = 0x7f02011e;
	public static final int ic_reminders_mhdpi = 0x7f02011f;
	public static final int ic_reminders_tdpi = 0x7f020120;
	public static final int ic_reminders_xhdpi = 0x7f020121;
	public static final int ic_screen_level_normal_hdpi = 0x7f020122;
	public static final int ic_screen_level_normal_ldpi = 0x7f020123;
	public static final int ic_screen_level_normal_mdpi = 0x7f020124;
	public static final int ic_screen_level_normal_mhdpi = 0x7f020125;
	public static final int ic_screen_level_normal_tdpi = 0x7f020126;
	public static final int ic_screen_level_normal_xhdpi = 0x7f020127;
	/**
	 * The search_normal family runs from hdpi at 0x128 to tdpi at 0x12c, and then has two further
	 * entries rather than one.
	 */
	public static final int ic_screen_level_search_normal_hdpi = 0x7f020128;
	public static final int ic_screen_level_search_normal_ldpi = 0x7f020129;
	public static final int ic_screen_level_search_normal_mdpi = 0x7f02012a;
	public static final int ic_screen_level_search_normal_mhdpi = 0x7f02012b;
	public static final int ic_screen_level_search_normal_tdpi = 0x7f02012c;
	/**
	 * ic_screen_level_search_normal_xhdp (0x12d) and ic_screen_level_search_normal_xhdpi (0x12e)
	 * are separate fields with distinct values. The shorter name sorts first as a prefix of the
	 * longer. The group therefore has seven entries, and its xhdpi is at offset 6 from hdpi
	 * instead of 5, unlike the normal and widget_normal groups on either side.
	 */
	public static final int ic_screen_level_search_normal_xhdp = 0x7f02012d;
	public static final int ic_screen_level_search_normal_xhdpi = 0x7f02012e;
	public static final int ic_screen_level_widget_normal_hdpi = 0x7f02012f;
	public static final int ic_screen_level_widget_normal_ldpi = 0x7f020130;
	public static final int ic_screen_level_widget_normal_mdpi = 0x7f020131;
	public static final int ic_screen_level_widget_normal_mhdpi = 0x7f020132;
	public static final int ic_screen_level_widget_normal_tdpi = 0x7f020133;
	public static final int ic_screen_level_widget_normal_xhdpi = 0x7f020134;
	public static final int ic_shortcut_browser = 0x7f020135;
	public static final int ic_shortcut_contacts = 0x7f020136;
	public static final int ic_shortcut_email = 0x7f020137;
	public static final int ic_shortcut_gallery = 0x7f020138;
	public static final int ic_shortcut_mms = 0x7f020139;
	public static final int ic_shortcut_music = 0x7f02013a;
	public static final int ic_shortcut_phone = 0x7f02013b;
	public static final int ic_stock_hdpi = 0x7f02013c;
	public static final int ic_stock_ldpi = 0x7f02013d;
	public static final int ic_stock_mdpi = 0x7f02013e;
	public static final int ic_stock_mhdpi = 0x7f02013f;
	public static final int ic_stock_tdpi = 0x7f020140;
	public static final int ic_stock_xhdpi = 0x7f020141;
	public static final int ic_theme_pin = 0x7f020142;
	/**
	 * ic_todo has only four suffixes, hdpi, ldpi, mdpi and xhdpi, at 0x143 to 0x146, with no mhdpi
	 * or tdpi. Its xhdpi is therefore at offset 3, not 5, and the offsets that hold for six-member
	 * groups do not apply here.
	 */
	public static final int ic_todo_hdpi = 0x7f020143;
	public static final int ic_todo_ldpi = 0x7f020144;
	public static final int ic_todo_mdpi = 0x7f020145;
	public static final int ic_todo_xhdpi = 0x7f020146;
	public static final int ic_voice_memo_hdpi = 0x7f020147;
	public static final int ic_voice_memo_ldpi = 0x7f020148;
	public static final int ic_voice_memo_mdpi = 0x7f020149;
	public static final int ic_voice_memo_mhdpi = 0x7f02014a;
	public static final int ic_voice_memo_tdpi = 0x7f02014b;
	public static final int ic_voice_memo_xhdpi = 0x7f02014c;
	/**
	 * ic_weather132_xhdpi (0x14d) comes before ic_weather_hdpi (0x14e) because '1' is lower than
	 * '_'. This makes the weather family seven entries long, 0x14d to 0x153, with the six plain
	 * suffixes starting one slot in.
	 */
	public static final int ic_weather132_xhdpi = 0x7f02014d;
	public static final int ic_weather_hdpi = 0x7f02014e;
	public static final int ic_weather_ldpi = 0x7f02014f;
	public static final int ic_weather_mdpi = 0x7f020150;
	public static final int ic_weather_mhdpi = 0x7f020151;
	public static final int ic_weather_tdpi = 0x7f020152;
	public static final int ic_weather_xhdpi = 0x7f020153;
	/**
	 * icbk_color_01 through icbk_color_09 are nine complete six-suffix groups laid end to end. So
	 * group n's hdpi is 0x154 + 6 × (n - 1); for example, n = 5 gives 0x154 + 24 = 0x16c, matching
	 * icbk_color_05_hdpi. Zero-padding the numbers keeps 01 to 09 in numeric order.
	 */
	public static final int icbk_color_01_hdpi = 0x7f020154;
	public static final int icbk_color_01_ldpi = 0x7f020155;
	public static final int icbk_color_01_mdpi = 0x7f020156;
	public static final int icbk_color_01_mhdpi = 0x7f020157;
	public static final int icbk_color_01_tdpi = 0x7f020158;
	public static final int icbk_color_01_xhdpi = 0x7f020159;
	public static final int icbk_color_02_hdpi = 0x7f02015a;
	public static final int icbk_color_02_ldpi = 0x7f02015b;
	public static final int icbk_color_02_mdpi = 0x7f02015c;
	public static final int icbk_color_02_mhdpi = 0x7f02015d;
	public static final int icbk_color_02_tdpi = 0x7f02015e;
	public static final int icbk_color_02_xhdpi = 0x7f02015f;
	public static final int icbk_color_03_hdpi = 0x7f020160;
	public static final int icbk_color_03_ldpi = 0x7f020161;
	public static final int icbk_color_03_mdpi = 0x7f020162;
	public static final int icbk_color_03_mhdpi = 0x7f020163;
	public static final int icbk_color_03_tdpi = 0x7f020164;
	public static final int icbk_color_03_xhdpi = 0x7f020165;
	public static final int icbk_color_04_hdpi = 0x7f020166;
	public static final int icbk_color_04_ldpi = 0x7f020167;
	public static final int icbk_color_04_mdpi = 0x7f020168;
	public static final int icbk_color_04_mhdpi = 0x7f020169;
	public static final int icbk_color_04_tdpi = 0x7f02016a;
	public static final int icbk_color_04_xhdpi = 0x7f02016b;
	public static final int icbk_color_05_hdpi = 0x7f02016c;
	public static final int icbk_color_05_ldpi = 0x7f02016d;
	public static final int icbk_color_05_mdpi = 0x7f02016e;
	public static final int icbk_color_05_mhdpi = 0x7f02016f;
	public static final int icbk_color_05_tdpi = 0x7f020170;
	public static final int icbk_color_05_xhdpi = 0x7f020171;
	public static final int icbk_color_06_hdpi = 0x7f020172;
	public static final int icbk_color_06_ldpi = 0x7f020173;
	public static final int icbk_color_06_mdpi = 0x7f020174;
	public static final int icbk_color_06_mhdpi = 0x7f020175;
	public static final int icbk_color_06_tdpi = 0x7f020176;
	public static final int icbk_color_06_xhdpi = 0x7f020177;
	public static final int icbk_color_07_hdpi = 0x7f020178;
	public static final int icbk_color_07_ldpi = 0x7f020179;
	public static final int icbk_color_07_mdpi = 0x7f02017a;
	public static final int icbk_color_07_mhdpi = 0x7f02017b;
	public static final int icbk_color_07_tdpi = 0x7f02017c;
	public static final int icbk_color_07_xhdpi = 0x7f02017d;
	public static final int icbk_color_08_hdpi = 0x7f02017e;
	public static final int icbk_color_08_ldpi = 0x7f02017f;
	public static final int icbk_color_08_mdpi = 0x7f020180;
	public static final int icbk_color_08_mhdpi = 0x7f020181;
	public static final int icbk_color_08_tdpi = 0x7f020182;
	public static final int icbk_color_08_xhdpi = 0x7f020183;
	public static final int icbk_color_09_hdpi = 0x7f020184;
	public static final int icbk_color_09_ldpi = 0x7f020185;
	public static final int icbk_color_09_mdpi = 0x7f020186;
	public static final int icbk_color_09_mhdpi = 0x7f020187;
	public static final int icbk_color_09_tdpi = 0x7f020188;
	public static final int icbk_color_09_xhdpi = 0x7f020189;
	/**
	 * The transparent group starts right after the ninth color group, at 0x154 + 6 × 9 = 0x18a,
	 * and runs to 0x18f. glass_cover then begins at 0x190.
	 */
	public static final int icbk_color_transparent_hdpi = 0x7f02018a;
	public static final int icbk_color_transparent_ldpi = 0x7f02018b;
	public static final int icbk_color_transparent_mdpi = 0x7f02018c;
	public static final int icbk_color_transparent_mhdpi = 0x7f02018d;
	public static final int icbk_color_transparent_tdpi = 0x7f02018e;
	public static final int icbk_color_transparent_xhdpi = 0x7f02018f;
	public static final int icbk_glass_cover_hdpi = 0x7f020190;
	public static final int icbk_glass_cover_ldpi = 0x7f020191;
	public static final int icbk_glass_cover_mdpi = 0x7f020192;
	public static final int icbk_glass_cover_mhdpi = 0x7f020193;
	public static final int icbk_glass_cover_tdpi = 0x7f020194;
	public static final int icbk_glass_cover_xhdpi = 0x7f020195;
	public static final int icbk_shadow_cover_hdpi = 0x7f020196;
	public static final int icbk_shadow_cover_ldpi = 0x7f020197;
	/**
	 * The shadow_cover_mask_mask entries (0x198 to 0x19d) sit inside shadow_cover's own six-suffix
	 * group because "mask" sorts between "ldpi" and "mdpi" ('a' < 'd'). As a result,
	 * shadow_cover_hdpi is 0x196 and shadow_cover_ldpi is 0x197, but shadow_cover_mdpi jumps to
	 * 0x19e, so its offsets are not uniform.
	 */
	public static final int icbk_shadow_cover_mask_mask_hdpi = 0x7f020198;
	public static final int icbk_shadow_cover_mask_mask_ldpi = 0x7f020199;
	public static final int icbk_shadow_cover_mask_mask_mdpi = 0x7f02019a;
	public static final int icbk_shadow_cover_mask_mask_mhdpi = 0x7f02019b;
	public static final int icbk_shadow_cover_mask_mask_tdpi = 0x7f02019c;
	public static final int icbk_shadow_cover_mask_mask_xhdpi = 0x7f02019d;
	public static final int icbk_shadow_cover_mdpi = 0x7f02019e;
	public static final int icbk_shadow_cover_mhdpi = 0x7f02019f;
	public static final int icbk_shadow_cover_tdpi = 0x7f0201a0;
	public static final int icbk_shadow_cover_xhdpi = 0x7f0201a1;
	/**
	 * icon (0x1a2) comes before every icon_ name as their prefix. icon_apphub_more follows at
	 * 0x1a3.
	 */
	public static final int icon = 0x7f0201a2;
	public static final int icon_apphub_more = 0x7f0201a3;
	public static final int icon_apphub_substitute = 0x7f0201a4;
	public static final int icon_carrier = 0x7f0201a5;
	public static final int icon_clock = 0x7f0201a6;
	public static final int icon_close_hdpi = 0x7f0201a7;
	public static final int icon_close_ldpi = 0x7f0201a8;
	public static final int icon_close_mdpi = 0x7f0201a9;
	public static final int icon_close_mhdpi = 0x7f0201aa;
	public static final int icon_close_tdpi = 0x7f0201ab;
	public static final int icon_close_xhdpi = 0x7f0201ac;
	public static final int icon_delete_hdpi = 0x7f0201ad;
	public static final int icon_delete_ldpi = 0x7f0201ae;
	public static final int icon_delete_mdpi = 0x7f0201af;
	public static final int icon_delete_mhdpi = 0x7f0201b0;
	public static final int icon_delete_tdpi = 0x7f0201b1;
	public static final int icon_delete_xhdpi = 0x7f0201b2;
	public static final int icon_folder_hdpi = 0x7f0201b3;
	public static final int icon_folder_ldpi = 0x7f0201b4;
	public static final int icon_folder_mdpi = 0x7f0201b5;
	public static final int icon_folder_mhdpi = 0x7f0201b6;
	public static final int icon_folder_tdpi = 0x7f0201b7;
	public static final int icon_folder_xhdpi = 0x7f0201b8;
	public static final int icon_get_failed_hdpi = 0x7f0201b9;
	public static final int icon_get_failed_ldpi = 0x7f0201ba;
	public static final int icon_get_failed_mdpi = 0x7f0201bb;
	public static final int icon_get_failed_mhdpi = 0x7f0201bc;
	public static final int icon_get_failed_tdpi = 0x7f0201bd;
	public static final int icon_get_failed_xhdpi = 0x7f0201be;
	/**
	 * The icon_loading frames sort as strings, not numbers: icon_loading1 is 0x1bf, and then 10,
	 * 11 and 12 take 0x1c0 to 0x1c2. icon_loading2 follows at 0x1c3, and icon_loading9 ends the
	 * run at 0x1ca. So frame n is not icon_loading1 + (n - 1); for example, frame 2 is 0x1c3, not
	 * 0x1c0.
	 */
	public static final int icon_loading1 = 0x7f0201bf;
	public static final int icon_loading10 = 0x7f0201c0;
	public static final int icon_loading11 = 0x7f0201c1;
	public static final int icon_loading12 = 0x7f0201c2;
	public static final int icon_loading2 = 0x7f0201c3;
	public static final int icon_loading3 = 0x7f0201c4;
	public static final int icon_loading4 = 0x7f0201c5;
	public static final int icon_loading5 = 0x7f0201c6;
	public static final int icon_loading6 = 0x7f0201c7;
	public static final int icon_loading7 = 0x7f0201c8;
	public static final int icon_loading8 = 0x7f0201c9;
	public static final int icon_loading9 = 0x7f0201ca;
	public static final int icon_mask_hdpi = 0x7f0201cb;
	public static final int icon_mask_ldpi = 0x7f0201cc;
	public static final int icon_mask_mdpi = 0x7f0201cd;
	public static final int icon_mask_mhdpi = 0x7f0201ce;
	public static final int icon_mask_tdpi = 0x7f0201cf;
	public static final int icon_mask_xhdpi = 0x7f0201d0;
	/**
	 * icon_num1 and icon_num2 are each full six-suffix groups, so matching members are exactly 6
	 * apart. For example, icon_num2_hdpi 0x1d7 - icon_num1_hdpi 0x1d1 = 6.
	 */
	public static final int icon_num1_hdpi = 0x7f0201d1;
	public static final int icon_num1_ldpi = 0x7f0201d2;
	public static final int icon_num1_mdpi = 0x7f0201d3;
	public static final int icon_num1_mhdpi = 0x7f0201d4;
	public static final int icon_num1_tdpi = 0x7f0201d5;
	public static final int icon_num1_xhdpi = 0x7f0201d6;
	public static final int icon_num2_hdpi = 0x7f0201d7;
	public static final int icon_num2_ldpi = 0x7f0201d8;
	public static final int icon_num2_mdpi = 0x7f0201d9;
	public static final int icon_num2_mhdpi = 0x7f0201da;
	public static final int icon_num2_tdpi = 0x7f0201db;
	public static final int icon_num2_xhdpi = 0x7f0201dc;
	public static final int icon_placeholder = 0x7f0201dd;
	public static final int icon_reddelet_large = 0x7f0201de;
	public static final int icon_reddelet_small = 0x7f0201df;
	public static final int icon_restore_default_btn = 0x7f0201e0;
	public static final int icon_search = 0x7f0201e1;
	public static final int icon_toast = 0x7f0201e2;
	public static final int icon_trans_bar = 0x7f0201e3;
	public static final int icon_widget = 0x7f0201e4;
	public static final int indicator_bg_searchbar = 0x7f0201e5;
	public static final int indicator_code_lock_drag_direction_green_up = 0x7f0201e6;
	public static final int indicator_code_lock_drag_direction_red_up = 0x7f0201e7;
	public static final int indicator_code_lock_point_area_default = 0x7f0201e8;
	public static final int indicator_code_lock_point_area_green = 0x7f0201e9;
	public static final int indicator_code_lock_point_area_red = 0x7f0201ea;
	public static final int indicator_pic_mark = 0x7f0201eb;
	public static final int indicator_pic_mark_current = 0x7f0201ec;
	public static final int ioslike_arrow_left_btn = 0x7f0201ed;
	public static final int ioslike_arrow_left_btn_normal = 0x7f0201ee;
	public static final int ioslike_arrow_left_btn_pressed = 0x7f0201ef;
	public static final int ioslike_listview_first_item = 0x7f0201f0;
	public static final int ioslike_listview_item = 0x7f0201f1;
	public static final int ioslike_listview_last_item = 0x7f0201f2;
	public static final int ioslike_listview_single_item = 0x7f0201f3;
	public static final int ioslike_right_btn = 0x7f0201f4;
	public static final int ioslike_right_btn_normal = 0x7f0201f5;
	public static final int ioslike_right_btn_pressed = 0x7f0201f6;
	public static final int ioslike_toggle_blue = 0x7f0201f7;
	public static final int ioslike_toggle_mask = 0x7f0201f8;
	public static final int ioslike_toggle_orange = 0x7f0201f9;
	/**
	 * ip_btn_disable (0x1fa) follows ioslike_toggle_orange (0x1f9) because 'o' < 'p'. The ip_
	 * names also come before iphone_ (from 0x1fe) because '_' is lower than 'h'.
	 */
	public static final int ip_btn_disable = 0x7f0201fa;
	public static final int ip_btn_normal = 0x7f0201fb;
	public static final int ip_btn_press = 0x7f0201fc;
	public static final int ip_button = 0x7f0201fd;
	public static final int iphone_btn_disable = 0x7f0201fe;
	public static final int iphone_btn_normal = 0x7f0201ff;
	public static final int iphone_btn_press = 0x7f020200;
	public static final int iphone_button = 0x7f020201;
	public static final int iphone_dlg_bk = 0x7f020202;
	public static final int iphone_dlg_btn_negative = 0x7f020203;
	public static final int iphone_dlg_btn_neutral = 0x7f020204;
	public static final int iphone_dlg_btn_normal = 0x7f020205;
	public static final int iphone_dlg_btn_positive = 0x7f020206;
	public static final int iphone_dlg_btn_press = 0x7f020207;
	public static final int iphone_navigation_bar_bk = 0x7f020208;
	public static final int iphone_navigation_bk_color = 0x7f020209;
	public static final int list_divider = 0x7f02020a;
	public static final int listview_divider = 0x7f02020b;
	public static final int listview_selector = 0x7f02020c;
	public static final int loading = 0x7f02020d;
	public static final int loading_bottle = 0x7f02020e;
	public static final int loading_mask = 0x7f02020f;
	/**
	 * logo is a complete six-suffix group at 0x210 to 0x215, so its xhdpi is 0x210 + 5.
	 */
	public static final int logo_hdpi = 0x7f020210;
	public static final int logo_ldpi = 0x7f020211;
	public static final int logo_mdpi = 0x7f020212;
	public static final int logo_mhdpi = 0x7f020213;
	public static final int logo_tdpi = 0x7f020214;
	public static final int logo_xhdpi = 0x7f020215;
	public static final int magnifying_glass = 0x7f020216;
	public static final int main_menu_themesettting = 0x7f020217;
	public static final int menu_sort = 0x7f020218;
	public static final int music_icon = 0x7f020219;
	public static final int music_icon_normal = 0x7f02021a;
	public static final int music_icon_pressed = 0x7f02021b;
	public static final int music_lock = 0x7f02021c;
	public static final int music_locked = 0x7f02021d;
	public static final int music_next = 0x7f02021e;
	public static final int music_next_normal = 0x7f02021f;
	public static final int music_next_pressed = 0x7f020220;
	/**
	 * music_play (0x221) comes before music_play_pause_normal (0x222) and music_play_play_normal
	 * (0x224) as their prefix. pause comes before play because 'a' < 'l'.
	 */
	public static final int music_play = 0x7f020221;
	public static final int music_play_pause_normal = 0x7f020222;
	public static final int music_play_pause_pressed = 0x7f020223;
	public static final int music_play_play_normal = 0x7f020224;
	public static final int music_play_play_pressed = 0x7f020225;
	public static final int music_prev = 0x7f020226;
	public static final int music_prev_normal = 0x7f020227;
	public static final int music_prev_pressed = 0x7f020228;
	public static final int music_unlocked = 0x7f020229;
	public static final int noticetextcolor = 0x7f02022a;
	public static final int pic_arrow = 0x7f02022b;
	public static final int plugin_more = 0x7f02022c;
	public static final int popup_bottom_bright = 0x7f02022d;
	public static final int popup_top_dark = 0x7f02022e;
	public static final int preferences = 0x7f02022f;
	public static final int preload_icon = 0x7f020230;
	public static final int preload_preview = 0x7f020231;
	public static final int push_msg_item_bk = 0x7f020232;
	public static final int rectangle_pressed = 0x7f020233;
	public static final int round = 0x7f020234;
	public static final int round_corner_bottom_pressed = 0x7f020235;
	public static final int round_corner_full_pressed = 0x7f020236;
	public static final int round_corner_top_pressed = 0x7f020237;
	public static final int search_app_icon = 0x7f020238;
	/**
	 * search_clear_default_icon is out of sequence. Its value, 0x2ae, is the highest in the class,
	 * although its name sits between search_app_icon (0x238) and search_clear_icon (0x239), which
	 * are consecutive without it. Do not assume values rise with field position around this entry.
	 */
	public static final int search_clear_default_icon = 0x7f0202ae;
	public static final int search_clear_icon = 0x7f020239;
	public static final int search_floater = 0x7f02023a;
	public static final int search_icon = 0x7f02023b;
	public static final int search_spinner = 0x7f02023c;
	public static final int search_textview_shape = 0x7f02023d;
	public static final int seekbar_style = 0x7f02023e;
	public static final int seekbar_thumb = 0x7f02023f;
	public static final int segment_button = 0x7f020240;
	public static final int segment_grey = 0x7f020241;
	public static final int segment_grey_focus = 0x7f020242;
	public static final int segment_grey_press = 0x7f020243;
	public static final int segment_radio_grey_left = 0x7f020244;
	public static final int segment_radio_grey_left_focus = 0x7f020245;
	public static final int segment_radio_grey_left_press = 0x7f020246;
	public static final int segment_radio_grey_middle = 0x7f020247;
	public static final int segment_radio_grey_middle_focus = 0x7f020248;
	public static final int segment_radio_grey_middle_press = 0x7f020249;
	public static final int segment_radio_grey_right = 0x7f02024a;
	public static final int segment_radio_grey_right_focus = 0x7f02024b;
	public static final int segment_radio_grey_right_press = 0x7f02024c;
	public static final int segment_radio_left = 0x7f02024d;
	public static final int segment_radio_middle = 0x7f02024e;
	public static final int segment_radio_right = 0x7f02024f;
	public static final int segment_radio_white_left = 0x7f020250;
	public static final int segment_radio_white_left_focus = 0x7f020251;
	public static final int segment_radio_white_left_press = 0x7f020252;
	public static final int segment_radio_white_middle = 0x7f020253;
	public static final int segment_radio_white_middle_focus = 0x7f020254;
	public static final int segment_radio_white_middle_press = 0x7f020255;
	public static final int segment_radio_white_right = 0x7f020256;
	public static final int segment_radio_white_right_focus = 0x7f020257;
	public static final int segment_radio_white_right_press = 0x7f020258;
	public static final int segment_white = 0x7f020259;
	public static final int segment_white_focus = 0x7f02025a;
	public static final int select = 0x7f02025b;
	public static final int settings_bg = 0x7f02025c;
	/**
	 * shortcut_hdpi (0x25d) is the only shortcut_ name, with no other suffixes beside it. Code
	 * expecting a matching ldpi or xhdpi entry will find none here.
	 */
	public static final int shortcut_hdpi = 0x7f02025d;
	public static final int slide = 0x7f02025e;
	public static final int slide_background = 0x7f02025f;
	public static final int slide_round = 0x7f020260;
	public static final int slide_round_normal = 0x7f020261;
	public static final int slide_round_pressed = 0x7f020262;
	public static final int sound_off = 0x7f020263;
	public static final int sound_on = 0x7f020264;
	public static final int spinner_black_20 = 0x7f020265;
	public static final int suggestion_background_dark = 0x7f020266;
	/**
	 * suggestion_background_default has the value 0x2ad, far above its neighbours.
	 * suggestion_background_dark (0x266) and suggestion_background_focus (0x267) are consecutive
	 * around it, so this field breaks the ascending run exactly as search_clear_default_icon does.
	 */
	public static final int suggestion_background_default = 0x7f0202ad;
	public static final int suggestion_background_focus = 0x7f020267;
	public static final int suggestion_background_light = 0x7f020268;
	public static final int suggestion_background_pressed = 0x7f020269;
	public static final int suggestions_list_divider = 0x7f02026a;
	public static final int suggestions_view_bg_shape = 0x7f02026b;
	public static final int switchbar_background = 0x7f02026c;
	public static final int tab_button_left = 0x7f02026d;
	public static final int tab_button_right = 0x7f02026e;
	public static final int tag_sd = 0x7f02026f;
	public static final int taskbar_locked = 0x7f020270;
	public static final int taskbar_next = 0x7f020271;
	public static final int taskbar_pause = 0x7f020272;
	public static final int taskbar_play = 0x7f020273;
	public static final int taskbar_prev = 0x7f020274;
	public static final int taskbar_unlocked = 0x7f020275;
	/**
	 * textfield_search (0x276) and textfield_search_empty (0x278) are each a base name that sorts
	 * before its own variants. For example, textfield_search_empty is followed by _default at
	 * 0x279 and _google at 0x27a.
	 */
	public static final int textfield_search = 0x7f020276;
	public static final int textfield_search_default = 0x7f020277;
	public static final int textfield_search_empty = 0x7f020278;
	public static final int textfield_search_empty_default = 0x7f020279;
	public static final int textfield_search_empty_google = 0x7f02027a;
	public static final int textfield_search_empty_pressed = 0x7f02027b;
	public static final int textfield_search_empty_selected = 0x7f02027c;
	public static final int textfield_search_pressed = 0x7f02027d;
	public static final int textfield_search_selected = 0x7f02027e;
	/**
	 * The theme_ names fill 0x27f to 0x299 in name order. Pairs such as theme_grid_bk (0x28a) and
	 * theme_grid_bk_repeat (0x28b) stay adjacent because the base name is a prefix of its variant.
	 */
	public static final int theme_bottom_bar_bk = 0x7f02027f;
	public static final int theme_btn_apply = 0x7f020280;
	public static final int theme_btn_apply_normal = 0x7f020281;
	public static final int theme_btn_apply_press = 0x7f020282;
	public static final int theme_btn_del_normal = 0x7f020283;
	public static final int theme_btn_del_press = 0x7f020284;
	public static final int theme_btn_delete = 0x7f020285;
	public static final int theme_detail_gallery_bk = 0x7f020286;
	public static final int theme_detail_gallery_bk_repeat = 0x7f020287;
	public static final int theme_detail_info_bk = 0x7f020288;
	public static final int theme_detail_info_bk_repeat = 0x7f020289;
	public static final int theme_grid_bk = 0x7f02028a;
	public static final int theme_grid_bk_repeat = 0x7f02028b;
	public static final int theme_icon = 0x7f02028c;
	public static final int theme_list_bottombtn_se = 0x7f02028d;
	public static final int theme_list_btn_se = 0x7f02028e;
	public static final int theme_list_next = 0x7f02028f;
	public static final int theme_list_prev = 0x7f020290;
	public static final int theme_list_thumbnail_bg = 0x7f020291;
	public static final int theme_preview_bk = 0x7f020292;
	public static final int theme_row_item_se = 0x7f020293;
	public static final int theme_select_bar_bk = 0x7f020294;
	public static final int theme_select_bar_bk_repeat = 0x7f020295;
	public static final int theme_select_detail_bk = 0x7f020296;
	public static final int theme_select_detail_bk_repeat = 0x7f020297;
	public static final int theme_select_preview_bk = 0x7f020298;
	public static final int theme_selected = 0x7f020299;
	public static final int topbar_bg = 0x7f02029a;
	/**
	 * translucent_background is out of sequence at 0x2ac. topbar_bg (0x29a) and unselect (0x29b)
	 * around it are consecutive, so its value falls after yahoo's instead of between them.
	 */
	public static final int translucent_background = 0x7f0202ac;
	public static final int unselect = 0x7f02029b;
	public static final int vibration = 0x7f02029c;
	public static final int voice_search_hint_bg = 0x7f02029d;
	public static final int voice_search_hint_bg_normal = 0x7f02029e;
	public static final int voice_search_hint_bg_pressed = 0x7f02029f;
	public static final int voice_search_hint_bg_selected = 0x7f0202a0;
	public static final int voice_search_hint_close = 0x7f0202a1;
	public static final int voice_search_hint_close_normal = 0x7f0202a2;
	public static final int voice_search_hint_close_pressed = 0x7f0202a3;
	public static final int voice_search_hint_close_selected = 0x7f0202a4;
	public static final int wheel = 0x7f0202a5;
	public static final int widget_btn_drag = 0x7f0202a6;
	public static final int widget_delete = 0x7f0202a7;
	public static final int wifi_disabled = 0x7f0202a8;
	public static final int wifi_enabled = 0x7f0202a9;
	public static final int wifi_enabling = 0x7f0202aa;
	/**
	 * yahoo ends the name-ordered run at 0x2ab. The three out-of-sequence entries follow it in
	 * value: translucent_background at 0x2ac, suggestion_background_default at 0x2ad and
	 * search_clear_default_icon at 0x2ae. That order is the reverse of their names' order, so the
	 * highest values cannot be found by scanning names alphabetically.
	 */
	public static final int yahoo = 0x7f0202ab;
}
