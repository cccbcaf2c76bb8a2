package mobi.ralvoto.launcher;

public final class R$array {
    /**
     * Fields are sorted by name, not by value: about_us is entry 0x0011 and the next field,
     * advance_settings, is 0x001b, so finding an unused index means scanning every value in the
     * class.
     */
    public static final int about_us = 0x7f0d0011;
    public static final int advance_settings = 0x7f0d001b;
    public static final int app_category_map = 0x7f0d0004;
    public static final int app_hub_settings = 0x7f0d0019;
    public static final int custom_desktop_icons = 0x7f0d000a;
    public static final int custom_ip = 0x7f0d000b;
    public static final int default_corpora = 0x7f0d0008;
    public static final int default_icon_map = 0x7f0d000d;
    public static final int default_toolbar = 0x7f0d003b;
    public static final int default_toolbar_pad = 0x7f0d003c;
    public static final int entriesvalue_list_preference = 0x7f0d0006;
    public static final int ralvoto_theme = 0x7f0d0002;
    public static final int ralvoto_theme_origion_icon = 0x7f0d0003;
    public static final int ralvoto_tool_icons = 0x7f0d000e;
    public static final int extra_wallpapers = 0x7f0d000f;
    public static final int font_setting_color_values = 0x7f0d0028;
    public static final int fontandiconsettings = 0x7f0d0012;
    public static final int fonts = 0x7f0d0013;
    public static final int fontsizesettings = 0x7f0d002d;
    public static final int hidden_corpora = 0x7f0d0009;
    public static final int hide_app = 0x7f0d001c;
    public static final int hide_app_password = 0x7f0d001d;
    public static final int homepage_setting = 0x7f0d001e;
    public static final int hotseats = 0x7f0d0005;
    public static final int hub_aboutus = 0x7f0d0022;
    public static final int hub_notification = 0x7f0d001f;
    public static final int hub_setting = 0x7f0d0021;
    public static final int hub_theme = 0x7f0d0020;
    public static final int icon_backup = 0x7f0d0025;
    public static final int icon_design = 0x7f0d0026;
    public static final int icon_design_apply_rules = 0x7f0d0030;
    public static final int icon_design_apply_rules_list = 0x7f0d0031;
    public static final int icon_design_original_icon_current = 0x7f0d002e;
    public static final int icon_design_original_icon_system = 0x7f0d002f;
    public static final int icon_design_scaling_rule = 0x7f0d0027;
    public static final int icon_settings = 0x7f0d0016;
    public static final int icon_sort = 0x7f0d0024;
    public static final int iconcolumnnumbers = 0x7f0d002a;
    public static final int iconrownumbers = 0x7f0d0029;
    public static final int iconsettingsactiivty = 0x7f0d002c;
    public static final int iconsizesetingsss = 0x7f0d002b;
    public static final int load_more_plugin = 0x7f0d0023;
    public static final int m9 = 0x7f0d000c;
    public static final int pad_setting = 0x7f0d0015;
    public static final int recommend_app = 0x7f0d0007;
    public static final int search_page_settings = 0x7f0d0034;
    public static final int search_settings_end = 0x7f0d0035;
    public static final int search_settings_start = 0x7f0d0033;
    public static final int settings_begin = 0x7f0d0010;
    public static final int settings_end = 0x7f0d0032;
    public static final int settings_general = 0x7f0d0014;
    public static final int settings_layout_item = 0x7f0d0038;
    public static final int settings_new_statusbar = 0x7f0d001a;
    public static final int settings_preference_defaultoff_array = 0x7f0d0037;
    public static final int settings_preference_hidden_array = 0x7f0d0036;
    /**
     * This is the lowest index in this type, 0x0000; the highest is wallpapers at 0x003d, which
     * gives 62 index slots for the 62 fields here.
     */
    public static final int share_contents = 0x7f0d0000;
    public static final int shortcut_settings = 0x7f0d0017;
    public static final int switches_array = 0x7f0d003a;
    public static final int tip_on = 0x7f0d0039;
    public static final int toolbar_shadow_settings = 0x7f0d0018;
    public static final int wallpapers = 0x7f0d003d;
    /**
     * Each value must match the packaged resource table: a number with no entry makes Resources
     * throw NotFoundException, and a number that lands on another entry quietly returns the wrong
     * array.
     */
    public static final int week = 0x7f0d0001;
}
