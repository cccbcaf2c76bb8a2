package mobi.ralvoto.launcher;

/**
 * Bool resource IDs, type 0x0f. Read the flag through Resources.getBoolean; the int is only an ID.
 */
public final class R$bool {
    public static final int has_musicbar = 0x7f0f0003;
    public static final int has_settings_preference = 0x7f0f0000;
    public static final int has_switchbar = 0x7f0f0004;
    public static final int set_wallpaper_in_first_time = 0x7f0f0001;
    public static final int setup_folder_first = 0x7f0f0002;
}
