package mobi.ralvoto.launcher;

public final class R$dimen {
    /**
     * This field is listed first by name, yet its index is 0x005f, so a field's position in this
     * class says nothing about its ID.
     */
    public static final int apk_install_row_btn_width = 0x7f08005f;
    public static final int apk_install_row_info_width = 0x7f08005e;
    public static final int app_selector_row_text_width = 0x7f08005d;
    /**
     * It has the same name as the attr bar_length (0x7f01000b) but a different ID, 0x7f080008,
     * because the type byte differs.
     */
    public static final int bar_length = 0x7f080008;
    public static final int bar_pointer_halo_radius = 0x7f08000a;
    public static final int bar_pointer_radius = 0x7f080009;
    public static final int bar_thickness = 0x7f080007;
    /**
     * A text size stored in sp also scales with the user's font setting when read through
     * getDimension, so the pixel result can differ on two devices of the same density.
     */
    public static final int btn_text_size = 0x7f08004c;
    public static final int button_bar_height = 0x7f080068;
    public static final int button_bar_height_portrait = 0x7f080069;
    /**
     * Indices do not line up across types: here the halo radius is 0x0003 and the plain radius is
     * 0x0004, while among the attrs the plain radius is 0x7f010006 and the halo is 0x7f010007, so
     * one ID cannot be computed from the other.
     */
    public static final int color_center_halo_radius = 0x7f080003;
    public static final int color_center_radius = 0x7f080004;
    public static final int color_pointer_halo_radius = 0x7f080005;
    public static final int color_pointer_radius = 0x7f080006;
    public static final int color_wheel_radius = 0x7f080001;
    public static final int color_wheel_thickness = 0x7f080002;
    public static final int custom_checkbox_preference_summary_text_size = 0x7f08005c;
    public static final int delete_zone_padding = 0x7f08006b;
    public static final int delete_zone_size = 0x7f08006a;
    public static final int ralvoto_browser_promot_msg_height = 0x7f08000e;
    public static final int folder_arrowHeight = 0x7f080057;
    public static final int folder_bottomHeight = 0x7f08005a;
    public static final int folder_bottomPadding = 0x7f08005b;
    public static final int folder_horizontalPadding = 0x7f080059;
    public static final int folder_logoPadding = 0x7f080058;
    public static final int folder_titleHeight = 0x7f080053;
    public static final int folder_titlePadding = 0x7f080054;
    public static final int folder_titlePaddingLeft = 0x7f080055;
    public static final int folder_titlePaddingRight = 0x7f080056;
    public static final int folder_titleTextSize = 0x7f080052;
    public static final int guided_btn_marginLeft = 0x7f080063;
    public static final int half_status_bar_height = 0x7f08000d;
    public static final int icon_drawablePadding = 0x7f080050;
    public static final int icon_itemHeight = 0x7f08004f;
    public static final int icon_itemWidth = 0x7f08004e;
    public static final int icon_paddingTop = 0x7f08000f;
    public static final int icon_textSize_bubble = 0x7f080051;
    public static final int ios_activity_reture_btn_title_size = 0x7f080013;
    public static final int ios_activity_title_size = 0x7f080012;
    public static final int ios_container_descliption_size = 0x7f080015;
    public static final int ios_container_header_size = 0x7f080014;
    public static final int ios_list_line_body_text_size = 0x7f080017;
    public static final int ios_list_line_header_text_size = 0x7f080016;
    public static final int ios_setting_line_custom_margin_left = 0x7f080010;
    public static final int ios_setting_line_custom_margin_right = 0x7f080011;
    /**
     * This is index 0x0000, the lowest dimen entry, even though it sorts under its name in the
     * middle of the class.
     */
    public static final int iphone_dlg_promot_btn_size = 0x7f080000;
    public static final int iso_setting_line_desc_max_width = 0x7f08006d;
    public static final int item_height = 0x7f080047;
    public static final int item_width = 0x7f080046;
    public static final int list_item_height = 0x7f080049;
    public static final int list_item_icon_height = 0x7f08004b;
    public static final int list_item_icon_width = 0x7f08004a;
    public static final int list_item_width = 0x7f080048;
    /**
     * The indices run small 0x0021, medium 0x0022, large 0x0023, the opposite of this alphabetical
     * field order; the numbers imply nothing about size, which comes only from the resource
     * values.
     */
    public static final int padding_large = 0x7f080023;
    public static final int padding_medium = 0x7f080022;
    public static final int padding_small = 0x7f080021;
    public static final int palette_item_frame_stroke = 0x7f08000b;
    public static final int scroll_zone = 0x7f08006c;
    public static final int search_eidt_height = 0x7f080064;
    public static final int search_eidt_padding_left = 0x7f080065;
    public static final int search_paddingTop = 0x7f080062;
    public static final int search_suggestion_text_radius = 0x7f080066;
    public static final int setting_footer_header_margin_right = 0x7f08006e;
    public static final int setting_line_drawable_padding = 0x7f08001a;
    public static final int setting_line_footer_margin_right = 0x7f080019;
    public static final int setting_line_header_margin_left = 0x7f080018;
    public static final int setting_line_padding_h = 0x7f08001b;
    public static final int setting_line_padding_v = 0x7f08001c;
    /**
     * getDimensionPixelSize never returns 0 for a nonzero dimension: a value that would round to 0
     * becomes 1 pixel, or -1 if the value is negative.
     */
    public static final int status_bar_height = 0x7f08000c;
    public static final int taskbar_switch_margin = 0x7f08004d;
    public static final int theme_bar_height = 0x7f080024;
    public static final int theme_bar_text_size = 0x7f08002d;
    public static final int theme_bottom_height = 0x7f08002c;
    public static final int theme_bottom_space_grid = 0x7f08002b;
    public static final int theme_bottom_space_horizontal = 0x7f080029;
    public static final int theme_bottom_space_vertical = 0x7f08002a;
    public static final int theme_detail_divide_height = 0x7f080034;
    public static final int theme_detail_divide_small_height = 0x7f080033;
    public static final int theme_detail_preview_height = 0x7f080035;
    public static final int theme_detail_title_bar_height = 0x7f080031;
    public static final int theme_detail_title_bottom_height = 0x7f080032;
    public static final int theme_gallery_page_height = 0x7f08002f;
    public static final int theme_gallery_page_radius = 0x7f080030;
    public static final int theme_gallery_space_top = 0x7f08002e;
    public static final int theme_list_dividerHeight = 0x7f080037;
    public static final int theme_list_padding = 0x7f080036;
    public static final int theme_manager_btn_text = 0x7f08001d;
    public static final int theme_preview_height = 0x7f080026;
    public static final int theme_preview_img_height = 0x7f080027;
    public static final int theme_preview_txt_height = 0x7f080028;
    public static final int theme_preview_width = 0x7f080025;
    public static final int theme_row_author_size = 0x7f08001f;
    public static final int theme_row_btn_margin_left = 0x7f08003e;
    public static final int theme_row_btn_margin_right = 0x7f08003d;
    public static final int theme_row_btn_size = 0x7f080020;
    public static final int theme_row_icon_image_size = 0x7f08003c;
    public static final int theme_row_icon_layout_size = 0x7f08003b;
    public static final int theme_row_icon_margin = 0x7f080039;
    public static final int theme_row_icon_padding = 0x7f08003a;
    public static final int theme_row_im_pin_margin_left = 0x7f08003f;
    public static final int theme_row_text_margin = 0x7f080038;
    public static final int theme_row_title_size = 0x7f08001e;
    public static final int theme_select_bar_height = 0x7f080040;
    public static final int theme_select_bar_text_size = 0x7f080042;
    public static final int theme_select_bottom_height = 0x7f080041;
    public static final int theme_select_gallery_page_height = 0x7f080045;
    public static final int theme_select_gallery_spacing = 0x7f080044;
    public static final int theme_select_gallery_spacing_horizontal = 0x7f080043;
    public static final int title_texture_width = 0x7f080067;
    public static final int voice_search_hint_text_size = 0x7f08006f;
    /**
     * Width is index 0x0060 and height is 0x0061, the reverse of their field order; swapping the
     * two IDs would compile and run but return the other axis.
     */
    public static final int workspace_cell_height = 0x7f080061;
    /**
     * Worked split of 0x7f080060: package 0x7f, dimen type 0x08, and entry 0x0060, which is 96.
     */
    public static final int workspace_cell_width = 0x7f080060;
}
