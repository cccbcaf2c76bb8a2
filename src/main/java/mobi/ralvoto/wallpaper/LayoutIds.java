/*
 * Gives the wallpaper screens' layout resource ids named constants. Each field only copies an id
 * from the launcher's generated R class.
 */
package mobi.ralvoto.wallpaper;

import mobi.ralvoto.launcher.R;

/**
 * Layouts of the wallpaper screens.
 */
public final class LayoutIds {
	public static final int wallpaperOnline = R.layout.layout_main;
	public static final int imagePreviewer = R.layout.layout_preview;
	public static final int categoryItem = R.layout.category_list_item;
	public static final int gridItem = R.layout.grid_item;
	public static final int apiTest = R.layout.activity_apitest;
}
