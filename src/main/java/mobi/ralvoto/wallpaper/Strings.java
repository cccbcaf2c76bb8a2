/*
 * Gives the wallpaper screens' text resource ids named constants, each copied from the launcher's
 * R class. They cover the no-wallpaper title and message, a failed load, and setting a wallpaper:
 * under way, done, failed and succeeded.
 */
package mobi.ralvoto.wallpaper;

import mobi.ralvoto.launcher.R;

/**
 * Texts of the wallpaper screens.
 */
public final class Strings {
	public static final int noWallpaperTitle = R.string.wallpaper_none_title;
	public static final int noWallpaperMessage = R.string.wallpaper_none_message;
	public static final int setWallpaperDone = R.string.wallpaper_set_done;
	public static final int setWallpaperFailed = R.string.wallpaper_set_failed;
	public static final int setWallpaperSucceeded = R.string.wallpaper_set_succeeded;
	public static final int settingWallpaper = R.string.wallpaper_setting;
	public static final int loadFailedTitle = R.string.wallpaper_load_failed_title;
	public static final int loadFailedMessage = R.string.wallpaper_load_failed_message;
}
