package cn.belrotor.launcher2;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.launcher2.apphub.HubListener;
import cn.belrotor.launcher2.garden.GardenView;
import cn.belrotor.launcher2.hub.NoteManager;
import cn.belrotor.launcher2.service.DownloadService;
import cn.belrotor.launcher2.ui.ios.AboutUsActivity;
import cn.belrotor.launcher2.ui.ios.PluginStateListener;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.util.AppLockHelper;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.PluginPrefs;
import cn.belrotor.theme.manager.prefs.ThemePrefs;

import java.util.ArrayList;
import java.util.List;

import mobi.ralvoto.launchercommon.plugin.PluginManager;

/**
 * The home screen: desktop pages of app icons, the dock, folders, the hidden-app garden and the
 * task view, filled by LauncherModel through LauncherCallbacks.
 */
public class Launcher extends CommonActivity implements LauncherCallbacks, HubListener,
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	// Grid sizes, set by LayoutConfig.pushToLauncher.
	public static int iconColumns;
	public static int iconRows;
	public static int screenRows;
	public static int minIconRows;
	public static int minIconColumns;
	public static int maxIconColumns;
	public static int maxIconRows;
	public static int iconColumnsCache;
	/** The garden's rows: a garden page holds two rows of icons (GardenView.reloadItems). */
	public static int dragSlop = 2;
	public static int maxWidgetSpan;
	public static int maxScreenCount;
	/** The number of desktop pages. */
	public static int iconsPerPage;
	public static int fontColor = -1;
	public static int widgetLayerMode;
	public static float fontScale = 1.0f;
	public static float fontSizeScale = 1.0f;
	public static boolean useStatusBar;
	public static boolean toolbarShadowEnabled;
	public static boolean transShadowEnabled;
	public static boolean resetAllowed = true;
	/** The theme id of the built-in theme. */
	public static String defaultThemeKey = "mobi.ralvoto.launcher/base_theme";
	public static String stopAlarmAction;
	/** The sort orders of the sort dialog, by position (home_settings/icon_sort holds the index). */
	public static String[] iconSortNames;
	public static AppLockHelper launcherGuard;
	public static AppLockHelper appLockHelper;

	private static final int REQUEST_CREATE_SHORTCUT = 1;
	private static final int REQUEST_CREATE_APPWIDGET = 5;
	private static final int REQUEST_PICK_SHORTCUT = 7;
	private static final int REQUEST_PICK_APPWIDGET = 9;
	private static final int REQUEST_ICON_REDESIGN = 13;
	private static final int REQUEST_ICON_DESIGN = 14;
	private static final int APPWIDGET_HOST_ID = 1024;
	/** The action of the launcher's shortcut that stands for the App Hub folder (LoaderTask). */
	private static final String HUB_FOLDER_ACTION = "mobi.ralvoto.launcher.hub.application.folder";

	private static int pendingIconSort;
	private static boolean landscape;
	private static PluginStateListener stateUpdater;

	Workspace workspace;
	FolderLayout folderLayout;
	GardenView gardenView;
	TaskbarLayout taskView;
	View taskScreen;
	DragLayer dragLayer;
	LayoutInflater inflater;
	LauncherHandler uiHandler;
	LauncherModel model;
	IconCache iconCache;
	PluginPrefs pluginPrefs;
	IconUpdater iconUpdater;
	NoteManager hubManager;
	Dialog listDialog;
	/** Whether the icons were last drawn with the shortcut emblems (onResume). */
	private boolean emblemsDrawn;
	ItemContextInfo pendingAddInfo;
	List pendingItems = new ArrayList();
	FolderInfo pendingFolder;
	View pendingFolderView;
	View hubFolderView;
	CellLayout pendingFolderCell;
	boolean dialogShowing;
	boolean editMode;
	boolean folderOpened;
	boolean swipeLocked;

	private UDCollector udCollector;
	private AppWidgetManager appWidgetManager;
	private LauncherAppWidgetHost appWidgetHost;

	// ---- static state ----

	public static boolean isLandscape() {
		return landscape;
	}

	public static boolean isPortrait() {
		return !isLandscape();
	}

	public static boolean isWideLayout() {
		return LauncherConfig.padMode;
	}

	public static boolean isIconLayerMode() {
		return widgetLayerMode == 1;
	}

	public static boolean isCategoryNaming() {
		return false;
	}

	public static boolean isUnreadPluginEnabled() {
		return false;
	}

	public static boolean canShowItemMenu() {
		return true;
	}

	/** The desktop page that new shortcuts go to first. */
	public static int getPendingIconSort() {
		return pendingIconSort;
	}

	public static void setPendingIconSort(int page) {
		pendingIconSort = page;
	}

	public static void registerStateUpdater(PluginStateListener listener) {
		stateUpdater = listener;
	}

	// ---- lifecycle ----

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LauncherApplication app = (LauncherApplication) getApplication();

		landscape = getResources().getConfiguration().orientation
				== android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		maxScreenCount = getResources().getInteger(R.integer.maxScreen);
		iconsPerPage = maxScreenCount;
		loadStatics();

		launcherGuard = new AppLockHelper(this, "garedn", null);
		appLockHelper = new AppLockHelper(this, "applock", null);
		inflater = getLayoutInflater();
		uiHandler = new LauncherHandler(this);
		iconCache = app.getWorkspaceCallbacks();
		pluginPrefs = PluginPrefs.getInstance(this, "plugin_toggle");
		udCollector = new UDCollector();
		udCollector.enable(this);

		// The desktop fills the screen; it has no title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launcher);
		setupViews();
		appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
		appWidgetHost.startListening();

		model = app.attachLauncher(this);
		model.setLauncher(this);
		PluginManager pluginManager = PluginManager.getInstance(this);
		pluginManager.setResponseHandler(new PluginMessageListener(this));
		model.setPluginHost(pluginManager);
		LauncherApplication.setStartupState(2);
		// The first call needs an Activity.
		ShortcutUpdater.getInstance(this);
		AboutUsActivity.setLauncher(this);

		// attachLauncher posted the start task; this one loads and binds the desktop.
		model.restartLoader(this);
		LauncherModel.postToWorker(new IconPackCheckTask(this));
		LauncherModel.postToWorker(new HubLoaderTask(this));
		uiHandler.post(new WorkspaceRefreshTask(this));
	}

	private void loadStatics() {
		fontScale = getSharedPreferences("size", MODE_PRIVATE).getFloat("sizevalues", 1.0f);
		fontColor = getSharedPreferences("font_color", MODE_PRIVATE).getInt("fontcolorvalues", -1);
		SharedPreferences settings = SettingsHelper.getInstance(this).getPreferences();
		useStatusBar = settings.getBoolean("statusbar_switch", false);
		toolbarShadowEnabled = settings.getBoolean("effects_toolbar_shadow_switch", false);
		transShadowEnabled = settings.getBoolean("effects_trans_shadow_switch", true);
		iconSortNames = getResources().getStringArray(R.array.icon_sort);
		widgetLayerMode = settings.getInt("widget_layer_mode", 0);
		maxWidgetSpan = getResources().getInteger(R.integer.toolbar_CellY);
	}

	private void setupViews() {
		DragController dragController = DragController.getInstance();
		dragController.setLauncher(this);
		dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		dragLayer.setDragController(dragController);

		workspace = (Workspace) findViewById(R.id.workspace);
		folderLayout = (FolderLayout) findViewById(R.id.folder_layout);
		gardenView = (GardenView) findViewById(R.id.garden);
		taskView = (TaskbarLayout) findViewById(R.id.taskbar);
		taskScreen = findViewById(R.id.taskScreen);

		workspace.setLauncher(this);
		workspace.setDragController(dragController);
		workspace.setOnLongClickListener(this);
		new WorkspaceHandler(workspace).sendEmptyMessage(100);
		folderLayout.setDragController(dragController);
		folderLayout.setOnLongClickListener(this);
		gardenView.setLauncher(this);
		gardenView.setWorkspace(workspace);
		gardenView.setDragController(dragController);
		gardenView.setOnLongClickListener(this);
		taskView.setLauncher(this);
		taskView.setTaskScroller(findViewById(R.id.taskScroller));
		iconUpdater = new IconUpdater(workspace);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (model != null) {
			model.stopLoader();
		}
		appWidgetHost.stopListening();
		// The badge updater holds this Launcher; the next one makes its own.
		ShortcutUpdater.getInstance(this).destroy();
		// The shared Bluetooth and Wi-Fi listeners hold the switches; the next Launcher adds its own.
		if (taskView.taskScroller.getSwitchbar() != null) {
			taskView.taskScroller.getSwitchbar().releaseSwitches();
		}
		((TaskSwitchLayout) findViewById(R.id.Musicbar)).releaseSwitches();
	}

	/**
	 * The pages and the shortcut emblems follow their settings, which may have changed meanwhile.
	 * A theme applied meanwhile (ThemePrefs.saveTheme sets settings/change_theme): it is loaded as
	 * at a start, and the desktop binds anew with its icons.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences home = SettingsHelper.getInstance(this).getPreferences();
		// The search page (page -2): the quick search view in place of the empty bar.
		workspace.setSearchBarVisible(home.getBoolean("searching_page_enable", true));
		// The widget page (page -1).
		workspace.setWidgetPageVisible(home.getBoolean("widget_page_enable", false));
		// Bit 0 of the emblem switch (ShortcutTagSwitchCb), on while unset. The icons keep their
		// drawing in a cache: when the switch changed, they draw anew.
		BubbleTextView.showEmblems = (home.getInt("shortcut_tag_switch", 1) & 1) == 1;
		if (emblemsDrawn != BubbleTextView.showEmblems) {
			emblemsDrawn = BubbleTextView.showEmblems;
			ArrayList icons = new ArrayList();
			// every icon: the pages', the dock's and the widget page's
			workspace.collectMatching(icons, new ShortcutOrFolderFilter(workspace));
			for (Object icon : icons) {
				((View) icon).destroyDrawingCache();
				((View) icon).invalidate();
			}
		}
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		if (settings.getBoolean("change_theme", false)) {
			settings.edit().remove("change_theme").commit();
			LauncherApplication app = (LauncherApplication) getApplication();
			app.themeEnabled = ThemePrefs.loadThemeInto(app, app.getIconFactory(),
					LauncherConfig.getInstance(this).customThemePackage);
			iconCache.clearCache();
			onBindingFinished();
			model.restartLoader(this);
		}
	}

	public LauncherModel getModel() {
		return model;
	}

	public Handler getUiHandler() {
		return uiHandler;
	}

	public UDCollector getUDCollector() {
		return udCollector;
	}

	/** Told of the apps that the loader adds to or drops from the desktop. */
	public UDCollector getAppTracker() {
		return udCollector;
	}

	/** Starts the home screen anew in a fresh process. */
	public void killAndRestart() {
		Intent intent = new Intent(this, Launcher.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void refresh() {
		workspace.invalidate();
	}

	public void startSensorGesture() {
	}

	public void clearRotationLock() {
	}

	public void showToastResource(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// ---- binding ----

	/** Shows an item in an icon view: its title and icon; a tap launches or opens it. */
	public void bindItemView(BubbleTextView view, ItemInfo info) {
		Bitmap icon = null;
		if (info instanceof ShortcutInfo) {
			icon = ((ShortcutInfo) info).getIcon(iconCache);
			// a hidden (promoted) app shows its download's status and progress
			((ShortcutInfo) info).loadIconLoader(this, new LauncherItemListener(this));
		} else if (info instanceof FolderInfo) {
			icon = ((FolderInfo) info).getIcon(true);
		}
		view.setTag(info);
		view.setText(info.getTitle());
		view.setCompoundDrawablesWithIntrinsicBounds(null,
				icon == null ? null : new BitmapDrawableWrapper(icon), null, null);
		// The icon draws from its cached picture, which the new one replaces.
		view.destroyDrawingCache();
		view.setOnClickListener(this);
	}

	public View createShortcutView(int layoutResId, ViewGroup parent, ShortcutInfo info) {
		BubbleTextView view = (BubbleTextView) inflater.inflate(layoutResId, parent, false);
		bindItemView(view, info);
		// A hold on it enters edit mode, as a desktop icon's does (a folder's items too).
		view.setOnLongClickListener(this);
		return view;
	}

	public BubbleTextView createTaskBubble() {
		return (BubbleTextView) inflater.inflate(R.layout.task_bubble, null, false);
	}

	/** Puts a desktop item into its page (stored screen 0 is the dock, page -1); returns its view. */
	private View bindWorkspaceItem(ItemInfo info) {
		if (!(info instanceof ShortcutInfo) && !(info instanceof FolderInfo)) {
			return null;
		}
		int page = info.getScreen() - 1;
		CellLayout layout = workspace.getCellLayout(page);
		if (layout == null) {
			// Adds pages up to this one.
			workspace.findEmptySlotFrom(page);
			layout = workspace.getCellLayout(page);
		}
		BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.application_info,
				layout, false);
		bindItemView(view, info);
		workspace.addInScreen(view, page, info.getCellX(), info.getSpanX(), info.getSpanY(), true);
		return view;
	}

	private boolean isOnDesktop(Intent intent) {
		for (int i = 0; i < LauncherModel.sWorkspaceItems.size(); i++) {
			ItemInfo item = LauncherModel.sWorkspaceItems.get(i);
			if (item instanceof ShortcutInfo
					&& IconUtils.intentsEqual(((ShortcutInfo) item).getIntent(), intent)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives each app that has no desktop icon yet one: the default dock apps go to the dock while
	 * it has room (when fillDock), the others to the first free desktop slots. Each new icon is
	 * stored in the favorites table.
	 */
	private void addAppsToDesktop(ArrayList apps, boolean fillDock) {
		ArrayList<Intent> dock = new ArrayList<Intent>();
		if (fillDock) {
			for (ApplicationInfo app : ToolbarInfoManager.getAppInfos(this)) {
				dock.add(app.getIntent());
			}
		}
		ToolbarLayout toolbar = workspace.getToolbar();
		int dockCapacity = LauncherConfig.getInstance(this).toolbarIconsNumber;
		ArrayList<ShortcutInfo> pageItems = new ArrayList<ShortcutInfo>();
		ApplicationInfo hubFolder = null;
		ShortcutInfo[] docked = new ShortcutInfo[dock.size()];
		boolean placed = false;
		for (Object obj : apps) {
			ApplicationInfo app = (ApplicationInfo) obj;
			if (app.getIntent() != null && HUB_FOLDER_ACTION.equals(app.getIntent().getAction())) {
				hubFolder = app;
				continue;
			}
			if (app.getIntent() == null || isOnDesktop(app.getIntent())) {
				continue;
			}
			ShortcutInfo info = new ShortcutInfo(app);
			info.setIcon(app.getIconBitmap());
			info.setContainer(-100L);
			int dockIndex = indexOfIntent(dock, app.getIntent());
			if (dockIndex >= 0) {
				docked[dockIndex] = info;
			} else if (app.getIntent().getBooleanExtra("our_custom_sys_shortcut", false)) {
				// The launcher's own shortcut takes its array's place on the first page (the
				// restore leaves it out and gives it back here).
				CellLayout first = workspace.getCellLayout(0);
				info.setScreen(1);
				info.setCellX(Math.min(app.getCellX(), first.getItemCount()));
				workspace.addInScreen(createShortcutView(R.layout.application_info, first, info), 0,
						info.getCellX(), 1, 1, true);
				LauncherModel.addItemToDb(this, info, false);
				placed = true;
			} else {
				pageItems.add(info);
			}
		}
		if (placed) {
			// The icons after it moved one cell on: their cells are stored.
			workspace.applyPendingChanges(true);
		}
		// The dock takes its apps in the order of default_toolbar (the dial app first).
		for (ShortcutInfo info : docked) {
			if (info != null && toolbar.getChildCount() < dockCapacity) {
				int index = toolbar.getChildCount();
				info.setScreen(0);
				info.setCellX(index);
				View view = createShortcutView(R.layout.application_info, toolbar, info);
				workspace.addInScreen(view, -1, index, 1, 1, true);
				LauncherModel.addItemToDb(this, info, false);
			} else if (info != null) {
				pageItems.add(info);
			}
		}
		if (pageItems.size() > 0) {
			// Sets each item's screen and cell and adds its view.
			workspace.bindShortcuts(pageItems, 0);
			for (ShortcutInfo info : pageItems) {
				if (info.getScreen() > 0) {
					LauncherModel.addItemToDb(this, info, false);
				}
			}
		}
		// The loader may hand the entry on again while the folder waits to be filled.
		if (hubFolder != null && (hubFolderView == null || hubFolderView.getParent() == null)) {
			addHubFolder(hubFolder.getTitle());
		}
	}

	/**
	 * The App Hub folder, in the first free slot, or back in its cell when a restore took it off
	 * (the backup leaves it out): FolderRefreshTask fills it with the App Hub's items (again at
	 * each onRefresh) and gives its icon their count.
	 */
	private void addHubFolder(String title) {
		ItemContextInfo place = new ItemContextInfo();
		ItemInfo old = hubFolderView != null ? (ItemInfo) hubFolderView.getTag() : null;
		CellLayout page = old != null ? workspace.getCellLayout(old.getScreen() - 1) : null;
		if (page != null) {
			place.cellY = old.getScreen();
			place.position = Math.min(old.getCellX(), page.getItemCount());
		} else {
			int[] slot = workspace.findEmptySlotFrom(0);
			place.cellY = slot[0] + 1;
			place.position = slot[1];
		}
		hubFolderView = bindWorkspaceItem(model.createFolder(this, title, place));
		if (page != null) {
			// The icons after it moved one cell on: their cells are stored.
			workspace.applyPendingChanges(true);
		}
		LauncherModel.postToWorker(new FolderRefreshTask(this, hubFolderView));
	}

	private static int indexOfIntent(ArrayList<Intent> intents, Intent intent) {
		for (int i = 0; i < intents.size(); i++) {
			if (IconUtils.intentsEqual(intents.get(i), intent)) {
				return i;
			}
		}
		return -1;
	}

	public void updateShortcut(ShortcutInfo info) {
		View view = findShortcutView(info);
		if (view instanceof BubbleTextView) {
			bindItemView((BubbleTextView) view, info);
		}
	}

	/** The view of info on the widget page (stored screen below -1), in the dock (0) or on a page, or null. */
	private View findShortcutView(ShortcutInfo info) {
		if (info.getScreen() < -1) {
			List views = workspace.collectTargets(null, TraversalMode.TRAVERSAL_ASSIGNED_VIEW, info);
			return views.isEmpty() ? null : (View) views.get(0);
		}
		ToolbarLayout dock = workspace.getToolbar();
		for (int i = 0; info.getScreen() == 0 && i < dock.getChildCount(); i++) {
			View view = dock.getChildAt(i);
			if (view.getTag() instanceof ShortcutInfo && ((ShortcutInfo) view.getTag()).getItemId() == info.getItemId()) {
				return view;
			}
		}
		return workspace.findShortcutView(info);
	}

	public void updateFolders(ArrayList folders) {
		for (Object folder : folders) {
			iconUpdater.refresh((ItemInfo) folder);
		}
	}

	public void clearUnreadNotice(ShortcutInfo info) {
		info.setSortKey(0);
		iconUpdater.refresh(info);
	}

	public void refreshHubIcon(ShortcutInfo info) {
		iconUpdater.refresh(info);
	}

	/** The delete mark of an icon in edit mode: the icon goes from the desktop and the table. */
	public void removeItemView(ShortcutInfo info, View view) {
		if (view.getParent() instanceof CellLayout) {
			CellLayout layout = (CellLayout) view.getParent();
			layout.removeItem(view);
			layout.compactAndAnimate();
		}
		LauncherModel.deleteItemFromDb(this, info);
		LauncherModel.sWorkspaceItems.remove(info);
		model.workspaceItems.remove(info);
	}

	// ---- folders and edit mode ----

	public void openFolder(FolderInfo folderInfo, View view) {
		if (workspace.openFolder(folderInfo, view)) {
			folderOpened = true;
			// PendingWorkspaceTask finishes the close with these (Workspace.completePendingAdd).
			pendingFolder = folderInfo;
			pendingFolderView = view;
			pendingFolderCell = (CellLayout) view.getParent();
		}
	}

	public void closeFolder() {
		if (isFolderOpened()) {
			folderLayout.closeFolder(new PendingWorkspaceTask(this));
		}
	}

	public boolean isFolderOpened() {
		return folderLayout.getOpenFolder() != null;
	}

	/** An item taken out of a folder (FolderInfo.removeItem): it is a desktop item again. */
	public void addToFolder(ShortcutInfo info, FolderInfo folderInfo) {
		if (!model.workspaceItems.contains(info)) {
			model.workspaceItems.add(info);
		}
		LauncherModel.postItemPlacement(this, info);
	}

	/** An item put into a folder (FolderInfo.addItem): it leaves the desktop items. */
	public void removeFromFolder(ShortcutInfo info, FolderInfo folderInfo) {
		model.workspaceItems.remove(info);
		LauncherModel.postItemPlacement(this, info);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean on) {
		editMode = on;
		if (on) {
			workspace.setAllPagesEditable(true);
		} else {
			workspace.cancelEditMode();
			workspace.saveEditState();
			workspace.trimEmptyScreens();
		}
	}

	public void exitFolderEdit() {
		if (isFolderOpened()) {
			folderLayout.commitEdit();
		}
	}

	public void restoreFolderView() {
	}

	public boolean isDragAllowed() {
		return !dialogShowing;
	}

	// ---- menus ----

	/**
	 * The menu of an icon: hide it in the garden (or bring it back), app lock on/off, design the
	 * icon, send it to the desktop, open it in the market. ShortcutMenuItemClickListener runs the
	 * picked row, matched by its title.
	 */
	public void showItemMenu(View view, ShortcutInfo info) {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(info.getContainer() == -200L ? R.string.remove_from_task : R.string.add_to_task));
		if (info.getIntent() != null && info.getIntent().getComponent() != null) {
			String[] keys = CommonActivity.splitComponent(info.getIntent());
			Cursor cursor = getContentResolver().query(AppLockContract.notifyUri, CommonActivity.PROJECTION,
					"pkgName=? AND className=?", new String[] { keys[0], keys[1] }, null);
			boolean locked = cursor != null && cursor.getCount() > 0;
			if (cursor != null) {
				cursor.close();
			}
			titles.add(getString(locked ? R.string.disable_applock : R.string.enable_applock));
		}
		titles.add(getString(info.getCustomIconPath() == null || info.getCustomIconPath().length() == 0
				? R.string.action_icon_design : R.string.action_icon_redesign));
		titles.add(getString(R.string.to_desktop));
		if (info.getIntent() != null && info.getIntent().getComponent() != null) {
			titles.add(getString(R.string.open_in_appmarket));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new ShortcutMenuItemClickListener(this, view, info,
				ThemePrefs.getCurrentTheme(this, defaultThemeKey)));
		listDialog = new AlertDialogBuilder(this).setTitle(info.getTitle().toString()).setView(list).create();
		// Back and a touch outside close it, as a row does.
		listDialog.setCanceledOnTouchOutside(true);
		if (view.getParent() instanceof WidgetLayout) {
			// The lifted icon of the widget page goes down when its menu closes.
			listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setEditMode(false);
				}
			});
		}
		listDialog.show();
	}

	/** Tells once how the garden hides apps; "don't show again" turns settings/hide_prompt off. */
	public void showBubbleSwitchDialog(SharedPreferences prefs) {
		View prompt = inflater.inflate(R.layout.hide_app_prompt_dialog, null);
		CheckBox checkBox = (CheckBox) prompt.findViewById(R.id.prompt_box);
		new AlertDialogBuilder(this).setView(prompt)
				.setPositiveButton(R.string.button_ok, new DontShowAgainClickListener(this, checkBox, prefs)).show();
	}

	/** The sort dialog: the four sort orders, then restore and backup (SortMenuItemClickListener). */
	public void showSortDialog() {
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				iconSortNames));
		list.setOnItemClickListener(new SortMenuItemClickListener(this));
		listDialog = new AlertDialogBuilder(this).setView(list).create();
		// Back and a touch outside close it, as a row does, and let icons be dragged again.
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setOnCancelListener(new LauncherCancelListener(this));
		dialogShowing = true;
		listDialog.show();
	}

	/**
	 * The browser chooser, shown over activity: the installed browsers (AppListAdapter2) and
	 * whether the chosen one opens the navigation page (HomePageCheckListener). The chosen browser
	 * is stored in prefs (the launcher's settings when null) and started when launch is set
	 * (BrowserChooserItemClickListener).
	 */
	public void showHomeChooser(Activity activity, SharedPreferences prefs, boolean launch) {
		if (prefs == null) {
			prefs = SettingsHelper.getInstance(this).getPreferences();
		}
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		browse.addCategory(Intent.CATEGORY_BROWSABLE);
		List browsers = getPackageManager().queryIntentActivities(browse, 0);
		View chooser = inflater.inflate(R.layout.dialog_select_browser, null);
		ListView list = (ListView) chooser.findViewById(R.id.dialog_listview);
		AppListAdapter2 adapter = new AppListAdapter2(this, browsers);
		list.setAdapter(adapter);
		if (!browsers.isEmpty()) {
			list.getLayoutParams().height = adapter.getListHeight();
		}
		list.setOnItemClickListener(new BrowserChooserItemClickListener(this, prefs, launch));
		CheckBox homePage = (CheckBox) chooser.findViewById(R.id.checkbox);
		homePage.setChecked(prefs.getBoolean("ralvoto_home_page", true));
		homePage.setOnCheckedChangeListener(new HomePageCheckListener(this, prefs));
		new AlertDialogBuilder(activity).setTitle(R.string.select_browser_title).setView(chooser)
				.setCancelable(true).show();
	}

	/** The add menu: a shortcut or a widget (AppMenuItemClickListener). */
	public void showAddMenu() {
		ListView list = new ListView(this);
		list.setAdapter(new WidgetMenuAdapter(this));
		list.setOnItemClickListener(new AppMenuItemClickListener(this));
		new AlertDialogBuilder(this).setView(list)
				.setPositiveButton(R.string.hub_row_wallpaper, new HomeButtonClickListener(this))
				.setNegativeButton(R.string.hub_row_wallpaper_online, new WallpaperOnlineClickListener(this))
				.show();
	}

	/** The system's list of the apps' shortcuts; the picked one is created, then added. */
	public void pickShortcut() {
		Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		startActivityForResult(pick, REQUEST_PICK_SHORTCUT);
	}

	/** The system's widget picker, for a new widget id of this host. */
	public void pickWidget() {
		Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
		startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
	}

	/** A picked widget: it is configured first when its provider asks so, then placed. */
	private void addAppWidget(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo provider = appWidgetManager.getAppWidgetInfo(appWidgetId);
		if (provider.configure != null) {
			Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			configure.setComponent(provider.configure);
			configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
		} else {
			completeAddAppWidget(appWidgetId);
		}
	}

	/** Places the widget in the first free cells of the widget page and stores its row. */
	private void completeAddAppWidget(int appWidgetId) {
		AppWidgetProviderInfo provider = appWidgetManager.getAppWidgetInfo(appWidgetId);
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId);
		WidgetContainer container = workspace.getWidgetContainer();
		info.setSpanX(Math.max(1, (int) Math.ceil(provider.minWidth / (float) Math.max(1, container.getCellWidth()))));
		info.setSpanY(Math.max(1, (int) Math.ceil(provider.minHeight / (float) Math.max(1, container.getCellHeight()))));
		// The search for free cells starts at the first cell (a new item's cell is -1, -1).
		info.setCellX(0);
		info.setCellY(0);
		if (bindWidgetView(info)) {
			WidgetContainer.WidgetLayoutParams lp = (WidgetContainer.WidgetLayoutParams) info.hostView.getLayoutParams();
			info.setScreen(container.indexOfChild((View) info.hostView.getParent()));
			info.setCellX(lp.cellX);
			info.setCellY(lp.cellY);
			AppWidgetDatabase.getInstance(this).addWidget(info, true);
		} else {
			appWidgetHost.deleteAppWidgetId(appWidgetId);
		}
	}

	/** A shortcut picked from the add menu of the widget page goes to a free cell of its page. */
	private void addWidgetPageShortcut(Intent data) {
		ShortcutInfo shortcut = model.createShortcutFromIntent(this, data, null);
		if (shortcut != null) {
			shortcut.setContainer(-100L);
			shortcut.setScreen(-2 - workspace.getWidgetContainer().getCurrentScreen());
			if (bindWidgetPageShortcut(shortcut)) {
				LauncherModel.addItemToDb(this, shortcut, false);
			}
		}
	}

	/**
	 * Puts a shortcut on the widget page (stored screen -2 for its first page, -3 for the next)
	 * at its cell or the nearest free one, and keeps that cell. There a long press lifts it, and a
	 * tap on the lifted icon opens its menu (WidgetLayout).
	 */
	private boolean bindWidgetPageShortcut(ShortcutInfo info) {
		View view = createShortcutView(R.layout.application_info, workspace.getWidgetContainer(), info);
		if (!workspace.getWidgetContainer().addWidget(view, -2 - info.getScreen(),
				Math.max(0, info.getCellY() * LayoutConfig.minColumns + info.getCellX()), info)) {
			return false;
		}
		WidgetContainer.WidgetLayoutParams lp = (WidgetContainer.WidgetLayoutParams) view.getLayoutParams();
		info.setCellX(lp.cellX);
		info.setCellY(lp.cellY);
		return true;
	}

	private boolean bindWidgetView(LauncherAppWidgetInfo info) {
		AppWidgetProviderInfo provider = appWidgetManager.getAppWidgetInfo(info.appWidgetId);
		info.hostView = appWidgetHost.createView(this, info.appWidgetId, provider);
		info.hostView.setAppWidget(info.appWidgetId, provider);
		return workspace.addWidgetToScreen(info.hostView, info.getScreen(),
				info.getCellY() * LayoutConfig.minColumns + info.getCellX(), info);
	}

	public void pickWallpaper() {
		startActivity(new Intent(this, WallpaperChooser.class));
	}

	public void openMarketPage(ShortcutInfo info) {
		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + info.getIntent().getComponent().getPackageName()));
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(market);
		} catch (ActivityNotFoundException e) {
			showToastResource(R.string.activity_not_found);
		}
	}

	public void openAppList(Activity activity) {
		// The theme list, told who called it and which theme is the base one.
		Intent intent = new Intent(activity, cn.belrotor.theme.manager.online.AppListActivity.class);
		intent.putExtra("pkg", getPackageName());
		intent.putExtra("cls", Launcher.class.getName());
		intent.putExtra("default_theme", defaultThemeKey);
		activity.startActivity(intent);
	}

	/** Draws the desktop in view, with its dock, over a wallpaper preview page, scaled to the page. */
	public void drawPreview(Canvas canvas, View view) {
		Bitmap desktop = workspace.captureBitmap(null);
		if (desktop != null) {
			canvas.drawBitmap(desktop, null, new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), null);
			desktop.recycle();
		}
	}

	// ---- task view and garden ----

	/** The task view (an upward swipe on the desktop): the running apps and the bars below. */
	public void showTaskView() {
		taskView.loadRunningApps();
		if (taskView.taskScroller.getSwitchbar() != null) {
			taskView.taskScroller.getSwitchbar().refreshSwitches();
		}
		((TaskSwitchLayout) findViewById(R.id.Musicbar)).refreshSwitches();
		taskView.setVisibility(View.VISIBLE);
		taskScreen.setVisibility(View.VISIBLE);
		workspace.setActive(false);
		workspace.setVisibility(View.GONE);
	}

	/** Back to the desktop from the task view. */
	public void hideTaskView() {
		taskScreen.setVisibility(View.GONE);
		uiHandler.post(new WorkspaceShowTask(this));
	}

	/**
	 * Starts the app of a tapped icon through the app-lock gate, and records the launch for the
	 * usage order.
	 */
	public void launchShortcut(Intent intent, Object tag) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			launchWithLock(intent);
			recordClick(intent);
		} catch (ActivityNotFoundException e) {
			showToastResource(R.string.activity_not_found);
		}
	}

	/** An item of the App Hub folder: the App Hub item (no package) opens its page. */
	private static boolean isRecommendedApp(ShortcutInfo info) {
		return SystemShortcutManager.getInstance().isHubApplication(info) && info.getIntent().getPackage() != null;
	}

	/**
	 * A tap on an App Hub item: a recommended app is downloaded by DownloadService from the apk
	 * address that the item keeps as its custom icon path; the App Hub item opens the App Hub page.
	 */
	private void openHubItem(ShortcutInfo info) {
		if (isRecommendedApp(info)) {
			startService(new Intent(this, DownloadService.class).putExtra("url", info.getCustomIconPath())
					.putExtra("name", info.getTitle()));
		} else {
			launchShortcut(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getCustomIconPath())), info);
		}
	}

	private void recordClick(Intent intent) {
		final ContentValues values = new ContentValues();
		values.put("intent", intent.toUri(0));
		values.put("clickTime", System.currentTimeMillis());
		final android.content.ContentResolver resolver = getContentResolver();
		LauncherModel.postToWorker(new Runnable() {
			@Override
			public void run() {
				resolver.insert(ClickRecordUris.noNotifyUri, values);
			}
		});
	}

	/**
	 * The garden of the hidden apps (a two-finger spread on the desktop), opened over the current
	 * page; its guard asks for the lock first when one is set.
	 */
	public void showTaskPreview() {
		if (gardenView.getMode() == 2 || isFolderOpened()) {
			return;
		}
		int page = workspace.getCurrentScreen();
		gardenView.setVisibility(View.VISIBLE);
		// An empty page to drop apps on, also when none is hidden yet.
		gardenView.ensureTrailingScreen();
		gardenView.enterGarden(workspace.captureWallpaperSlice(),
				page >= 0 ? (DesktopLayout) workspace.getCellLayout(page) : null, workspace.getToolbar());
	}

	/** Closes the garden; it hides once its closing animation ends. */
	public void hideTaskPreview() {
		gardenView.exitGarden(new Runnable() {
			@Override
			public void run() {
				gardenView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Brings the desktop in line with the garden's list (ShortcutCache): apps newly hidden leave
	 * their pages for container -200, apps no longer hidden come back to the first free slots.
	 */
	public void restoreHiddenApps() {
		ShortcutCache cache = ShortcutCache.getInstance();
		for (Object obj : cache.getOtherShortcuts()) {
			ShortcutInfo info = (ShortcutInfo) obj;
			View view = findShortcutView(info);
			if (view != null && view.getParent() instanceof CellLayout) {
				CellLayout layout = (CellLayout) view.getParent();
				layout.removeItem(view);
				layout.compactAndAnimate();
			} else if (view != null) {
				workspace.getWidgetContainer().removeDragView(view);
			}
			info.setContainer(-200L);
			model.workspaceItems.remove(info);
			LauncherModel.postItemPlacement(this, info);
		}
		ArrayList back = cache.getDesktopShortcuts();
		for (Object obj : back) {
			((ShortcutInfo) obj).setContainer(-100L);
		}
		if (back.size() > 0) {
			workspace.bindShortcuts(back, 0);
			for (Object obj : back) {
				model.workspaceItems.add((ShortcutInfo) obj);
				LauncherModel.postItemPlacement(this, (ShortcutInfo) obj);
			}
		}
	}

	/** Whether the app lock has its password or pattern set (the icon menu's lock row needs it). */
	public boolean hasHiddenPages() {
		return appLockHelper.isLockVerifyReady();
	}

	// ---- widgets ----

	public void setWidgetLayerMode(int mode) {
		widgetLayerMode = mode;
	}

	/** A widget taken off the widget page: its row and its id go. */
	public void removeWidget(LauncherAppWidgetInfo info) {
		AppWidgetDatabase.getInstance(this).removeWidget(info, true);
		appWidgetHost.deleteAppWidgetId(info.appWidgetId);
	}

	/** The widget layer was emptied: widgets go back to their own page, which hides. */
	public void disableWidgetPage() {
		setWidgetLayerMode(0);
		workspace.setWidgetPageVisible(false);
	}

	// ---- hub ----

	public boolean isHubMode() {
		return false;
	}

	public View getHubView(ShortcutInfo info) {
		return null;
	}

	// ---- sort and backup ----

	/**
	 * Before any row of the sort dialog (a sort, a restore, a backup): the icons stay on their
	 * pages; applyIconSort takes them off once an order is chosen.
	 */
	public void prepareIconSort() {
	}

	/** Takes the icons off their pages, lays them out in the order that home_settings/icon_sort names, and stores it. */
	public void applyIconSort() {
		int sort = Integer.parseInt(getSharedPreferences("home_settings", MODE_PRIVATE).getString("icon_sort", "0"));
		workspace.collectViews();
		workspace.notifyItemsChanged(getItemSorter(sort));
		workspace.relayoutCollected();
	}

	private ItemCollector getItemSorter(int sort) {
		switch (sort) {
			case 1:
				// Ties go by title, so an order that ties all is alphabetical.
				return new AbstractItemSorter(this) {
					@Override
					protected int compareItems(Context context, AppEntry2 item1, AppEntry2 item2) {
						return 0;
					}
				};
			case 2:
				// The entry id is the installation time.
				return new AbstractItemSorter(this) {
					@Override
					protected int compareItems(Context context, AppEntry2 item1, AppEntry2 item2) {
						return item1.getId() > item2.getId() ? 1 : item1.getId() == item2.getId() ? 0 : -1;
					}
				};
			case 3:
				return new WeightComparator(this);
			default:
				return new FolderFirstComparator(this);
		}
	}

	/** LauncherHandler 16 (the icon sort screen): sorts the desktop in the given order. */
	public void setIconSortMode(int mode) {
		prepareIconSort();
		getSharedPreferences("home_settings", MODE_PRIVATE).edit().putString("icon_sort", String.valueOf(mode)).commit();
		applyIconSort();
		workspace.snapToScreen(0);
	}

	/** The icon rules come back from iconconfig.dat, then the desktop from its backup file. */
	public void restoreFromBackup() {
		LauncherModel.sSettings.restoreFromBackup(this);
		model.restoreFromBackup(this);
	}

	/** Writes the icon rules to iconconfig.dat and the desktop to the backup file (the loader's backup task). */
	public void backupToSdcard() {
		LauncherModel.sSettings.backupConfigs(this);
		LauncherModel.postToWorker(new LoaderTask(model, this, false, LauncherModel.LOADER_FLAG_MIGRATE_SHORTCUTS));
	}

	// ---- plugins ----

	/** The unread-message plugin's count of unread mail shows on the mail app's icon. */
	public void updateGmailUnread(int count) {
		String mail = GmailUnreadNotifier.getMailPackage(this);
		if (mail != null) {
			GmailUnreadNotifier.getInstance(PluginManager.getInstance(this)).setUnreadCount(mail, count);
			applyUnreadCounts();
		}
	}

	/** The unread counts shown on the icons are applied again (a notification plugin went). */
	public void applyUnreadCounts() {
		ShortcutUpdater.getInstance(this).addItems(LauncherModel.sWorkspaceItems);
		ShortcutUpdater.getInstance(this).refreshAll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			// A widget that was not picked or configured gives its id back.
			if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) && data != null) {
				int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				if (appWidgetId != -1) {
					appWidgetHost.deleteAppWidgetId(appWidgetId);
				}
			}
			return;
		}
		switch (requestCode) {
			case REQUEST_PICK_APPWIDGET:
				addAppWidget(data);
				break;
			case REQUEST_CREATE_APPWIDGET:
				completeAddAppWidget(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
				break;
			case REQUEST_PICK_SHORTCUT:
				startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
				break;
			case REQUEST_CREATE_SHORTCUT:
				if (pendingIconSort == -1 && workspace.isWidgetPageShown()) {
					addWidgetPageShortcut(data);
				} else {
					handleIntent(data, pendingAddInfo, true);
				}
				break;
			case REQUEST_ICON_DESIGN:
			case REQUEST_ICON_REDESIGN:
				applyDesignedIcon(data);
				break;
			case 101:
				// "Unlock app" in the icon menu: the lock was verified, the app leaves the lock list.
				getContentResolver().delete(AppLockContract.notifyUri, "pkgName=? AND className=?",
						splitComponent((Intent) data.getParcelableExtra("appIntent")));
				break;
		}
	}

	/**
	 * The icon that the designer screens return goes on the item, and on the others that the
	 * chosen apply rule names (stored for each of them), with the path it was made from: the menu
	 * offers the redesign while there is one. The designer's restore (an empty path) gives a
	 * shortcut that brought its own icon, without a component to take one from, that icon back.
	 */
	private void applyDesignedIcon(Intent data) {
		ShortcutInfo info = (ShortcutInfo) data.getParcelableExtra("icon_shortcut_info");
		Bitmap icon = (Bitmap) data.getParcelableExtra("icon_shortcut_icon");
		if (icon == null) {
			icon = info.getIcon();
		}
		String path = data.getStringExtra("icon_shortcut_custom_path");
		TraversalMode mode = (TraversalMode) data.getSerializableExtra("apply_rules_value_key");
		List views = info.getContainer() == -200L ? gardenView.getShortcutsForTraversal(null, mode, info)
				: workspace.collectTargets(null, mode, info);
		for (Object obj : views) {
			View view = (View) obj;
			if (!(view.getTag() instanceof ShortcutInfo)) {
				continue;
			}
			ShortcutInfo target = (ShortcutInfo) view.getTag();
			Bitmap shown = "".equals(path) && target.getIntent().getComponent() == null
					&& target.getFallbackIcon() != null ? target.getFallbackIcon() : icon;
			target.setIcon(shown);
			target.setCustomIconPath(path);
			if (target.getItemId() != info.getItemId() || shown != icon) {
				LauncherModel.postCustomIconDelegate(this, target.getItemId(), shown, path, true);
			}
			if (view instanceof BubbleTextView) {
				bindItemView((BubbleTextView) view, target);
			}
		}
	}

	// ---- LauncherCallbacks ----

	/** A stored widget (loader): it goes back to its page and cell. */
	@Override
	public void bindAppWidget(LauncherAppWidgetInfo info) {
		bindWidgetView(info);
	}

	/** All apps, laid out on an empty desktop (the first start, or after a wipe). */
	@Override
	public void bindAppsAdded(ArrayList apps, boolean flag) {
		addAppsToDesktop(apps, true);
	}

	/** Apps not on the desktop that the loader found: each gets an icon. */
	@Override
	public void bindAppsRemoved(ArrayList apps) {
		addAppsToDesktop(apps, false);
	}

	/** Apps that went away (or became unavailable): their icons go or are greyed. */
	@Override
	public void bindAppsUpdated(ArrayList apps, boolean flag) {
		workspace.updateShortcutsForApps(apps);
		for (Object obj : apps) {
			ApplicationInfo app = (ApplicationInfo) obj;
			for (int i = LauncherModel.sWorkspaceItems.size() - 1; i >= 0; i--) {
				ItemInfo item = LauncherModel.sWorkspaceItems.get(i);
				if (item instanceof ShortcutInfo && ((ShortcutInfo) item).getIntent() != null
						&& app.getComponentName() != null
						&& app.getComponentName().equals(((ShortcutInfo) item).getIntent().getComponent())
						&& workspace.findShortcutView((ShortcutInfo) item) == null) {
					LauncherModel.sWorkspaceItems.remove(i);
					model.workspaceItems.remove(item);
				}
			}
		}
	}

	@Override
	public void bindItem(ItemInfo info, String label, boolean flag) {
		if (label != null) {
			info.setTitle(label);
		}
		View view = info instanceof ShortcutInfo ? findShortcutView((ShortcutInfo) info) : null;
		if (view instanceof BubbleTextView) {
			bindItemView((BubbleTextView) view, info);
		} else if (info.getContainer() == -100L) {
			bindWorkspaceItem(info);
		} else {
			iconUpdater.refresh(info);
		}
	}

	/** The stored desktop items from start to end (one chunk of the loader). */
	@Override
	public void bindItems(ArrayList items, int start, int end) {
		for (int i = start; i < end && i < items.size(); i++) {
			ItemInfo item = (ItemInfo) items.get(i);
			View view = bindWorkspaceItem(item);
			if (item instanceof FolderInfo && ((FolderInfo) item).getCount() == 0) {
				// The stored App Hub folder (the loader keeps no other empty one) is filled again.
				hubFolderView = view;
				LauncherModel.postToWorker(new FolderRefreshTask(this, view));
			}
		}
	}

	@Override
	public void bindWidgetsRemoved(ArrayList apps) {
		workspace.refreshAppIcons(apps);
	}

	@Override
	public void bindWidgetsUpdated(ArrayList items) {
	}

	/**
	 * A shortcut to add (INSTALL_SHORTCUT from other apps or the item menu): it goes to the first
	 * free slot from the pending page on (from the first page when reposition is false).
	 */
	@Override
	public void handleIntent(Intent intent, ItemContextInfo info, Boolean reposition) {
		ShortcutInfo shortcut = model.createShortcutFromIntent(this, intent, null);
		if (shortcut == null) {
			return;
		}
		shortcut.setContainer(-100L);
		ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>();
		items.add(shortcut);
		// pendingIconSort is -1 while the widget page shows, which is the dock for bindShortcuts.
		workspace.bindShortcuts(items, reposition != null && reposition ? Math.max(pendingIconSort, 0) : 0);
		if (shortcut.getScreen() > 0) {
			LauncherModel.addItemToDb(this, shortcut, false);
		}
	}

	@Override
	public boolean isAllAppsShowing() {
		return false;
	}

	@Override
	public void onAppsLoaded() {
	}

	/** The desktop is bound anew (a restore or a reset): the icons and widgets shown go first. */
	@Override
	public void onBindingFinished() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = -1; i < workspace.getScreenCount(); i++) {
					workspace.getCellLayout(i).clearCells();
				}
				workspace.trimEmptyScreens();
				workspace.getWidgetContainer().reset();
			}
		});
	}

	/** New apps of a package change; those marked for adding get an icon. */
	@Override
	public void onItemsRemoved(ArrayList apps) {
		ArrayList toAdd = new ArrayList();
		for (Object obj : apps) {
			if (((ApplicationInfo) obj).getContainer2() == 1) {
				toAdd.add(obj);
			}
		}
		addAppsToDesktop(toAdd, false);
		workspace.invalidate();
	}

	@Override
	public void onPackagesUpdated() {
		workspace.invalidate();
	}

	/** A stored shortcut of the widget page (stored screen below -1) is bound after the widgets. */
	@Override
	public void onShortcutUpdated(ShortcutInfo info) {
		if (info.getScreen() < -1) {
			bindWidgetPageShortcut(info);
		} else {
			updateShortcut(info);
		}
	}

	@Override
	public void onWorkspaceReady() {
		applyUnreadCounts();
	}

	/** The loader finished (LoaderTask.notifyLoadFinished): the unread counts join the icons. */
	@Override
	public void setLoadingState(boolean loading) {
		applyUnreadCounts();
	}

	// ---- HubListener ----

	/** The App Hub's list was read again: its folder is emptied and filled anew. */
	@Override
	public void onRefresh() {
		if (hubFolderView != null) {
			final FolderInfo folder = (FolderInfo) hubFolderView.getTag();
			LauncherModel.postToWorker(new Runnable() {
				@Override
				public void run() {
					folder.clearItems();
				}
			});
			LauncherModel.postToWorker(new FolderRefreshTask(this, hubFolderView));
		}
	}

	/** An App Hub item's icon has loaded. */
	@Override
	public void onShortcutAction(ShortcutInfo sc) {
		refreshHubIcon(sc);
	}

	// ---- touch ----

	/** A tap on an icon: an app starts, a folder opens (in edit mode too). */
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (editMode && tag instanceof ShortcutInfo) {
			// a recommended app of the open App Hub folder (it shows its delete emblem) is removed
			if (isFolderOpened() && isRecommendedApp((ShortcutInfo) tag)) {
				new FolderAddClickListener(this, (ShortcutInfo) tag, v).onClick(v);
			}
		} else if (tag instanceof ShortcutInfo && SystemShortcutManager.getInstance().isHubApplication((ShortcutInfo) tag)) {
			openHubItem((ShortcutInfo) tag);
		} else if (tag instanceof ShortcutInfo) {
			launchShortcut(new Intent(((ShortcutInfo) tag).getIntent()), tag);
		} else if (tag instanceof FolderInfo) {
			openFolder((FolderInfo) tag, v);
		}
	}

	/**
	 * A long press on a desktop icon enters edit mode: the icons wobble and show their delete
	 * emblem, and a press on one drags it. On an empty page it opens the add menu.
	 */
	@Override
	public boolean onLongClick(View v) {
		// The desktop's touches (a scroll cancels the press) don't pass under an open folder or the
		// garden.
		if (editMode || !isFolderOpened() && gardenView.getVisibility() != View.VISIBLE
				&& !workspace.isAllowLongPress()) {
			return false;
		}
		if (!(v.getTag() instanceof ItemInfo)) {
			showAddMenu();
			return true;
		}
		setEditMode(true);
		workspace.setAllPagesEditable(true);
		return true;
	}

	/** Leaves edit mode: the icons stop, and the positions they were moved to are stored. */
	private void exitEditMode() {
		// setEditMode stops the pages and stores the moved positions.
		setEditMode(false);
		workspace.clearEditSelection();
		restoreFolderView();
		workspace.setAllPagesEditable(false);
	}

	/** Back leaves the task view, an open folder (edit mode stays), or edit mode. */
	@Override
	public void onBackPressed() {
		if (taskScreen.getVisibility() == View.VISIBLE) {
			hideTaskView();
		} else if (isFolderOpened()) {
			closeFolder();
		} else if (editMode) {
			exitEditMode();
		}
	}

	/** The home key while the home screen shows: edit mode ends. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (editMode) {
			exitEditMode();
		}
	}

	/** The menu key opens the sort dialog. */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU && !editMode) {
			showSortDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
