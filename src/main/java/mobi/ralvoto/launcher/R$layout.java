/*
 * Maps each layout resource name to the int id that Activity.setContentView and
 * LayoutInflater.inflate take. The fields are compile-time constants, so their values are copied
 * into the classes that use them, and a changed value only reaches those classes after they are
 * recompiled. Every id has 0x7f in the package byte, 0x03 in the type byte and an entry index in
 * the low 16 bits. The type byte keeps these ids apart from the integer ids, which use 0x0c, so an
 * integer id passed to inflate names the wrong kind of resource.
 */
package mobi.ralvoto.launcher;

public final class R$layout {
    /**
     * This is index 0. Unlike the integer ids, these rise by exactly one per field in declaration
     * order, which is alphabetical by name.
     */
    public static final int about_us=0x7f030000;;
   /**
    * Shares its name with the menu id activity_apitest but not its value: that one is 0x7f100000,
    * so the same name in the two classes gives two different resources.
    */
   public static final int activity_apitest=0x7f030001;
   public static final int activity_main=0x7f030002;
   public static final int add_list_item=0x7f030003;;
   public static final int apk_install_activity=0x7f030004;
   public static final int apk_install_row=0x7f030005;
   public static final int app_detail_view=0x7f030006;
   public static final int app_hub_info=0x7f030007;
   public static final int app_list_activity=0x7f030008;
   public static final int app_list_row=0x7f030009;
   public static final int app_presenter=0x7f03000a;
   public static final int app_selector=0x7f03000b;
   public static final int app_selector_row=0x7f03000c;
   public static final int application=0x7f03000d;;
   public static final int application_boxed=0x7f03000e;;
   public static final int applock_verify=0x7f03000f;
   public static final int apply_icon_main=0x7f030010;;
   public static final int appwidget_error=0x7f030011;;
   public static final int browser_shortcut_item=0x7f030012;;
   public static final int category=0x7f030013;;
   public static final int category_item=0x7f030014;;
   public static final int category_list=0x7f030015;;
   public static final int category_list_item=0x7f030016;;
   public static final int choice_activity=0x7f030017;;
   public static final int clear_preferred_launcher=0x7f030018;;
   public static final int color_picker_page=0x7f030019;;
   /**
    * Index 0x1a, which is 26. Because the ids rise by one per field, an id's index equals its
    * position in this list counted from zero, which gives a quick check on any value.
    */
   public static final int confirm_lock_pattern=0x7f03001a;
   public static final int contact_suggestion=0x7f03001b;;
   public static final int cooperator=0x7f03001c;
   public static final int corpus_grid_item=0x7f03001d;;
   public static final int corpus_indicator=0x7f03001e;
   public static final int corpus_list_item=0x7f03001f;
   public static final int corpus_selection_dialog=0x7f030020;
   public static final int default_palette=0x7f030021;;
   public static final int dialog_select_browser=0x7f030022;
   public static final int exception_activity=0x7f030023;;
   public static final int exception_dialog=0x7f030024;;
   public static final int folder_icon=0x7f030025;;
   public static final int gallery_image_view=0x7f030026;;
   /**
    * The garden_lock_password and garden_lock_pattern ids sit next to each other at indexes 39 and
    * 40, apart from confirm_lock_pattern and the set_ and verify_ lock ids further down.
    */
   public static final int garden_lock_password=0x7f030027;
   public static final int garden_lock_pattern=0x7f030028;
   public static final int grid_item=0x7f030029;;
   public static final int hide_app_prompt_dialog=0x7f03002a;;
   public static final int hideapp_setting=0x7f03002b;;
   public static final int homepage_edit_row=0x7f03002c;;
   public static final int hotseat_list=0x7f03002d;;
   public static final int incapble_search_view=0x7f03002e;
   public static final int ios_abs_setting_activity=0x7f03002f;;
   public static final int ios_icon_background=0x7f030030;;
   public static final int ios_like_navigation_bar=0x7f030031;;
   public static final int ios_original_icon=0x7f030032;;
   public static final int iphone_alert_dlg=0x7f030033;;
   public static final int iphone_alert_dlg_item=0x7f030034;;
   public static final int iphone_button=0x7f030035;;
   public static final int iphone_dlg=0x7f030036;;
   public static final int iphone_dlg_ex=0x7f030037;;
   public static final int iphone_dlg_message=0x7f030038;;
   public static final int iphone_dlg_middle_noicon_view=0x7f030039;;
   public static final int iphone_dlg_middle_view=0x7f03003a;;
   /**
    * The layout named launcher has id 0x7f03003b, which is index 59; launcher_revive and
    * launcher_row follow at 60 and 61.
    */
   public static final int launcher=0x7f03003b;;
   public static final int launcher_revive=0x7f03003c;;
   public static final int launcher_row=0x7f03003d;;
   public static final int layout_guided_follower=0x7f03003e;
   public static final int layout_main=0x7f03003f;
   public static final int layout_preview=0x7f030040;
   public static final int list_category=0x7f030041;;
   public static final int list_checkbox_2lines=0x7f030042;;
   public static final int list_container_descliption=0x7f030043;;
   public static final int list_container_header=0x7f030044;;
   public static final int list_container_listview=0x7f030045;;
   public static final int list_container_title_icon_design=0x7f030046;;
   public static final int listfooter_more_row=0x7f030047;;
   /**
    * The ids main, activity_main and layout_main are three separate layouts, at 0x7f030048,
    * 0x7f030002 and 0x7f03003f respectively.
    */
   public static final int main=0x7f030048;;
   public static final int move_flowers=0x7f030049;;
   public static final int music_bar=0x7f03004a;;
   public static final int new_status_bar=0x7f03004b;;
   public static final int notify_download_progress=0x7f03004c;
   public static final int plugin_list_row=0x7f03004d;
   public static final int plugin_list_view=0x7f03004e;
   public static final int pull_to_refresh_header=0x7f03004f;;
   public static final int push_msg_activity=0x7f030050;;
   public static final int push_msg_group_row=0x7f030051;;
   public static final int push_msg_item=0x7f030052;;
   public static final int push_msg_row=0x7f030053;;
   public static final int rate_dialog=0x7f030054;
   public static final int rotation_load_dialog=0x7f030055;;
   public static final int search_view=0x7f030056;;
   public static final int search_widget=0x7f030057;;
   public static final int search_widget_view=0x7f030058;;
   public static final int searchable_item_preference=0x7f030059;;
   /**
    * Three lock setup layouts, set_iphone_lock_password, set_lock_password and set_lock_pattern,
    * take indexes 90 to 92.
    */
   public static final int set_iphone_lock_password=0x7f03005a;
   public static final int set_lock_password=0x7f03005b;
   public static final int set_lock_pattern=0x7f03005c;
   /**
    * The nine setting_line ids, from setting_line through setting_line_header, run from index 93
    * to 101, and each names its own layout file.
    */
   public static final int setting_line=0x7f03005d;;
   public static final int setting_line_body_image=0x7f03005e;;
   public static final int setting_line_body_seekbar=0x7f03005f;;
   public static final int setting_line_body_spring=0x7f030060;;
   public static final int setting_line_body_text=0x7f030061;;
   public static final int setting_line_footer_label=0x7f030062;;
   public static final int setting_line_footer_text=0x7f030063;;
   public static final int setting_line_footer_toggle=0x7f030064;;
   public static final int setting_line_header=0x7f030065;;
   public static final int settings_delete_list=0x7f030066;
   public static final int settings_restore=0x7f030067;;
   public static final int settings_restore_list=0x7f030068;;
   public static final int single_line_edit_view=0x7f030069;
   public static final int suggestion=0x7f03006a;;
   public static final int switch_bar=0x7f03006b;
   public static final int task_screen=0x7f03006c;;
   /**
    * The theme_ ids run without interruption from index 109 to 121.
    */
   public static final int theme_author_view=0x7f03006d;
   public static final int theme_gallery_view=0x7f03006e;
   public static final int theme_list_row=0x7f03006f;
   public static final int theme_list_view=0x7f030070;;
   public static final int theme_manager_activity=0x7f030071;
   public static final int theme_preview_item=0x7f030072;;
   public static final int theme_preview_item_author=0x7f030073;;
   public static final int theme_preview_view=0x7f030074;;
   public static final int theme_select_activity=0x7f030075;;
   public static final int theme_select_gallery_view=0x7f030076;;
   public static final int theme_thumbnail_item=0x7f030077;;
   public static final int theme_wallpaper_chooser=0x7f030078;;
   public static final int theme_wallpaper_item=0x7f030079;;
   public static final int verify_iphone_lock_password=0x7f03007a;
   public static final int voice_search_hint=0x7f03007b;
   public static final int wallpaper_chooser=0x7f03007c;;
   public static final int wallpaper_item=0x7f03007d;;
   /**
    * This is the last id, at index 0x7e or 126, so the class holds 127 layout ids.
    */
   public static final int widget_search_text=0x7f03007e;
}
