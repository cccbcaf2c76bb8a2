/*
 * Gives the wallpaper screens' views names of their own. Each constant just points at a launcher
 * R.id, so a view can be looked up through Ids instead of through the layout id.
 */
package mobi.ralvoto.wallpaper;

import mobi.ralvoto.launcher.R;

/**
 * View ids of the wallpaper screens (layout_main, layout_preview, activity_apitest).
 */
public final class Ids {
	/**
	 * Constant names and layout ids differ (tabLocal is btn_hot_seat, mainPanel is hotseat_list).
	 * Renaming an id in a layout means changing the right-hand side here, not the constant.
	 */
	public static final int previewer = R.id.layout_preview;
	public static final int backButton = R.id.wallpaper_back;
	public static final int tabLocal = R.id.btn_hot_seat;
	public static final int tabOnline = R.id.btn_category;
	public static final int mainPanel = R.id.hotseat_list;
	public static final int systemGrid = R.id.hot_grid;
	public static final int cachedGrid = R.id.my_wallpapers_grid;
	public static final int featuredGrid = R.id.today_grid;
	public static final int featuredTitle = R.id.today_title;
	public static final int featuredPanel = R.id.today_panel;
	public static final int categoryList = R.id.category_list;
	public static final int categoryGrid = R.id.category;

	/**
	 * Named for the preview screen: the pager, the progress views, the menu of download, preview,
	 * apply and options, and the info texts.
	 */
	public static final int progressLayout = R.id.progress_bar;
	public static final int bottleView = R.id.bottle_image;
	public static final int progressText = R.id.bottle_text;
	public static final int viewPager = R.id.viewPager;
	public static final int infoPanel = R.id.information;
	public static final int optionsPanel = R.id.menu_container;
	public static final int downloadButton = R.id.menu_download;
	public static final int previewButton = R.id.menu_preview;
	public static final int applyButton = R.id.menu_apply;
	public static final int optionsButton = R.id.menu_infomation;
	public static final int nameText = R.id.name;
	public static final int authorText = R.id.info_author;
	public static final int sizeText = R.id.info_size;
	public static final int resolutionText = R.id.info_resolution;
	public static final int downloadCountText = R.id.info_downloads;
	public static final int categoryTitleText = R.id.info_category;

	/**
	 * Named for the API test screen: one button per kind of list load, a text that shows results
	 * and an input for the page.
	 */
	public static final int loadCategoriesButton = R.id.bt_groups;
	public static final int loadWallpapersButton = R.id.bt_imglist;
	public static final int loadRecommendedButton = R.id.bt_hot;
	public static final int loadPageButton = R.id.bt_latest;
	public static final int statusText = R.id.et_show;
	public static final int pageInput = R.id.et_input;
}
