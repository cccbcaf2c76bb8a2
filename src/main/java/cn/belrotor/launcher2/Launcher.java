package cn.belrotor.launcher2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.belrotor.launcher2.apphub.HubListener;
import cn.belrotor.launcher2.garden.GardenView;
import cn.belrotor.launcher2.hub.NoteManager;
import cn.belrotor.launcher2.ui.ios.AboutUsActivity;
import cn.belrotor.launcher2.ui.ios.PluginStateListener;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.util.AppLockHelper;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.PluginPrefs;

import java.util.ArrayList;
import java.util.List;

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
	public static int dragSlop;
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
	public static String[] iconSortNames;
	public static AppLockHelper launcherGuard;
	public static AppLockHelper appLockHelper;

	private static int pendingIconSort;
	private static boolean landscape;
	private static PluginStateListener stateUpdater;

	Workspace workspace;
	FolderLayout folderLayout;
	GardenView gardenView;
	TaskbarLayout taskView;
	DragLayer dragLayer;
	LayoutInflater inflater;
	LauncherHandler uiHandler;
	LauncherModel model;
	IconCache iconCache;
	PluginPrefs pluginPrefs;
	IconUpdater iconUpdater;
	NoteManager hubManager;
	Dialog listDialog;
	ItemContextInfo pendingAddInfo;
	List pendingItems = new ArrayList();
	FolderInfo pendingFolder;
	View pendingFolderView;
	CellLayout pendingFolderCell;
	boolean dialogShowing;
	boolean editMode;
	boolean folderOpened;
	boolean swipeLocked;

	private UDCollector udCollector;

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

		setContentView(R.layout.launcher);
		setupViews();

		model = app.attachLauncher(this);
		model.setLauncher(this);
		LauncherApplication.setStartupState(2);
		// The first call needs an Activity.
		ShortcutUpdater.getInstance(this);
		AboutUsActivity.setLauncher(this);

		// attachLauncher posted the start task; this one loads and binds the desktop.
		model.restartLoader(this);
		LauncherModel.postToWorker(new IconPackCheckTask(this));
		uiHandler.post(new WorkspaceRefreshTask(this));
	}

	private void loadStatics() {
		fontScale = getSharedPreferences("size", MODE_PRIVATE).getFloat("sizevalues", 1.0f);
		fontColor = getSharedPreferences("font_color", MODE_PRIVATE).getInt("fontcolorvalues", -1);
		SharedPreferences settings = SettingsHelper.getInstance(this).getPreferences();
		useStatusBar = settings.getBoolean("statusbar_switch", false);
		toolbarShadowEnabled = settings.getBoolean("effects_toolbar_shadow_switch", false);
		transShadowEnabled = settings.getBoolean("effects_trans_shadow_switch", true);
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

		workspace.setLauncher(this);
		workspace.setDragController(dragController);
		workspace.setOnLongClickListener(this);
		folderLayout.setDragController(dragController);
		gardenView.setLauncher(this);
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
		} else if (info instanceof FolderInfo) {
			icon = ((FolderInfo) info).getIcon(true);
		}
		view.setTag(info);
		view.setText(info.getTitle());
		view.setCompoundDrawablesWithIntrinsicBounds(null,
				icon == null ? null : new BitmapDrawableWrapper(icon), null, null);
		view.setOnClickListener(this);
	}

	public View createShortcutView(int layoutResId, ViewGroup parent, ShortcutInfo info) {
		BubbleTextView view = (BubbleTextView) inflater.inflate(layoutResId, parent, false);
		bindItemView(view, info);
		return view;
	}

	public BubbleTextView createTaskBubble() {
		return (BubbleTextView) inflater.inflate(R.layout.task_bubble, null, false);
	}

	/** Puts a desktop item into its page (stored screen 0 is the dock, page -1). */
	private void bindWorkspaceItem(ItemInfo info) {
		if (!(info instanceof ShortcutInfo) && !(info instanceof FolderInfo)) {
			return;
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
		for (Object obj : apps) {
			ApplicationInfo app = (ApplicationInfo) obj;
			if (app.getIntent() == null || isOnDesktop(app.getIntent())) {
				continue;
			}
			ShortcutInfo info = new ShortcutInfo(app);
			info.setIcon(app.getIconBitmap());
			info.setContainer(-100L);
			if (containsIntent(dock, app.getIntent())
					&& toolbar.getChildCount() < dockCapacity) {
				int index = toolbar.getChildCount();
				info.setScreen(0);
				info.setCellX(index);
				View view = createShortcutView(R.layout.application_info, toolbar, info);
				workspace.addInScreen(view, -1, index, 1, 1, true);
				LauncherModel.addItemToDb(this, info, false);
			} else {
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
	}

	private static boolean containsIntent(ArrayList<Intent> intents, Intent intent) {
		for (Intent other : intents) {
			if (IconUtils.intentsEqual(other, intent)) {
				return true;
			}
		}
		return false;
	}

	public void updateShortcut(ShortcutInfo info) {
		View view = workspace.findShortcutView(info);
		if (view instanceof BubbleTextView) {
			bindItemView((BubbleTextView) view, info);
		}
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
		}
	}

	public void closeFolder() {
		if (isFolderOpened()) {
			folderLayout.closeFolder(null);
		}
		folderOpened = false;
	}

	public boolean isFolderOpened() {
		return folderLayout.getOpenFolder() != null;
	}

	public void addToFolder(ShortcutInfo info, FolderInfo folderInfo) {
		LauncherModel.postItemPlacement(this, info);
	}

	public void removeFromFolder(ShortcutInfo info, FolderInfo folderInfo) {
		LauncherModel.postItemPlacement(this, info);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean on) {
		editMode = on;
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

	public void showItemMenu(View view, ShortcutInfo info) {
	}

	public void showBubbleSwitchDialog(SharedPreferences prefs) {
	}

	public void showHomeChooser(Activity activity, String url, boolean openHome) {
	}

	public void pickShortcut() {
	}

	public void pickWidget() {
	}

	public void pickWallpaper() {
	}

	public void openMarketPage(ShortcutInfo info) {
	}

	public void openAppList(Activity activity) {
	}

	public void drawPreview(Canvas canvas, View view) {
	}

	// ---- task view and garden ----

	public void showTaskView() {
	}

	public void hideTaskView() {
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

	public void showTaskPreview() {
	}

	public void hideTaskPreview() {
	}

	public void restoreHiddenApps() {
	}

	public boolean hasHiddenPages() {
		return false;
	}

	// ---- widgets ----

	public void setWidgetLayerMode(int mode) {
		widgetLayerMode = mode;
	}

	public void removeWidget(LauncherAppWidgetInfo info) {
	}

	public void disableWidgetPage() {
	}

	// ---- hub ----

	public boolean isHubMode() {
		return false;
	}

	public View getHubView(ShortcutInfo info) {
		return null;
	}

	// ---- sort and backup ----

	public void prepareIconSort() {
	}

	public void applyIconSort() {
	}

	public void setIconSortMode(int mode) {
	}

	public void restoreFromBackup() {
		model.restoreFromBackup(this);
	}

	public void backupToSdcard() {
	}

	// ---- plugins ----

	public void updateGmailUnread(int count) {
	}

	public void applyUnreadCounts() {
	}

	// ---- LauncherCallbacks ----

	@Override
	public void bindAppWidget(LauncherAppWidgetInfo info) {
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
		View view = info instanceof ShortcutInfo ? workspace.findShortcutView((ShortcutInfo) info) : null;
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
			bindWorkspaceItem((ItemInfo) items.get(i));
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
		workspace.bindShortcuts(items, reposition != null && reposition ? pendingIconSort : 0);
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

	@Override
	public void onBindingFinished() {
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

	@Override
	public void onShortcutUpdated(ShortcutInfo info) {
		updateShortcut(info);
	}

	@Override
	public void onWorkspaceReady() {
	}

	@Override
	public void setLoadingState(boolean loading) {
	}

	// ---- HubListener ----

	@Override
	public void onRefresh() {
	}

	@Override
	public void onShortcutAction(ShortcutInfo sc) {
	}

	// ---- touch ----

	/** A tap on an icon: an app starts, a folder opens. */
	@Override
	public void onClick(View v) {
		if (editMode) {
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof ShortcutInfo) {
			launchShortcut(new Intent(((ShortcutInfo) tag).getIntent()), tag);
		} else if (tag instanceof FolderInfo) {
			openFolder((FolderInfo) tag, v);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
