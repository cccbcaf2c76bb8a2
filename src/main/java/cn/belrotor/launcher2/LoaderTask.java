/*
 * Loads the launcher's desktop and app-drawer data on a worker thread and queues the bind steps on
 * the model's callbackHandler so the launcher applies them in order. run() picks a path by
 * taskType. One path backs up desktop items, one rebinds and resyncs from memory, one clears the
 * desktop and binds only apps, and one copies the backup. The default path loads the workspace
 * from the content provider, loads the app list, matches shortcuts to apps and then waits for
 * binding to finish. The task reads and rewrites state it shares with LauncherModel: the static
 * sWorkspaceItems list, the model's workspaceItems, folders, appItems and allAppsList. stop()
 * raises a flag that the loading loops check; at the end the task clears model.loaderTask if it is
 * still the current task.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import cn.belrotor.launcher2.util.BrowserShortcutHelper;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LoaderTask implements Runnable{
	/**
	 * run() sets this to null at its end, so methods that use it must not be called after run()
	 * returns.
	 */
	Context context;
	/**
	 * Never assigned in this class; waitForLoadFinish keeps waiting until another holder of the
	 * task sets it to true or the task is stopped.
	 */
	boolean loadAndBindFinished;
	final LauncherModel model;
	/**
	 * Set only by stop(). The row loop in loadWorkspace and the batch loop in loadAllAppsByBatch
	 * check it, it guards database deletes in removeOrphanedItems, and at the end of run() it
	 * chooses which GC task is queued.
	 */
	private boolean stopped;
	/**
	 * Compared in run() against the LauncherModel.LOADER_FLAG_* constants; any other value takes
	 * the full load-and-bind path.
	 */
	private int taskType;
	/**
	 * On the full load path this chooses thread priority 0 instead of 10 while loading, and it
	 * makes the thread drop to 10 before waiting.
	 */
	private boolean launching;
	private Thread waitThread;

	/**
	 * Leaves launching false, so a full load made with this constructor runs at priority 10 from
	 * the start.
	 */
	LoaderTask(LauncherModel model, Context context, int taskMode) {
		this.model = model;
		this.context = context;
		this.taskType = taskMode;
	}

	LoaderTask(LauncherModel model, Context context, boolean isLaunching,
			int mode) {
		this.model = model;
		this.context = context;
		this.launching = isLaunching;
		this.taskType = mode;
	}

	/**
	 * Uses the last-modified time of the app's source APK as its install time. File.lastModified
	 * gives 0 for a missing file, and any exception (for example a null activityInfo) also yields
	 * 0.
	 */
	private long getLastModified(ResolveInfo resolveInfo) {
		long installTime = 0L;
		try {
			File path = new File(resolveInfo.activityInfo.applicationInfo
					.sourceDir);
			if (path != null) {
				installTime = path.lastModified();
			}
		} catch (Exception e) {
		}
		return installTime;
	}

	/**
	 * Does nothing when no items are in memory. Otherwise it unpins every app, snapshots
	 * sWorkspaceItems with a shallow clone and deletes the workspace items. It then saves the
	 * widgets and posts two runnables to sWorker. ShortcutUpdateRunnable gets the snapshot, and
	 * LogChangeEndRunnable is posted after it, so on that queue it runs after the update.
	 */
	private void refreshDesktop(Context context) {
		if (LauncherModel.sWorkspaceItems.size() > 0) {
			for (int n = 0; n < this.model.allAppsList.count(); n++) {
				this.model.allAppsList.getApp(n).setPinned(false);
			}
			ArrayList<ItemInfo> items = (ArrayList<ItemInfo>) LauncherModel.sWorkspaceItems.clone();
			LauncherModel.deleteWorkspaceItems(context, false);
			AppWidgetDatabase.getInstance(context).saveAllWidgets();
			LauncherModel.sWorker.post(
					new ShortcutUpdateRunnable(this, items, context));
			LauncherModel.sWorker.post(new LogChangeEndRunnable(this));
		}
	}

	/**
	 * Binds a shallow copy of allApps so that inserting system shortcuts leaves allAppsList
	 * unchanged. Each shortcut goes in at its cellX, and a cellX outside 0..size-1 is first set to
	 * 4. For example, with ten apps a shortcut at cellX 2 is inserted at index 2 and the rest
	 * shift right, while cellX -1 becomes 4. The list grows with each insert, so later shortcuts
	 * are checked against the larger size.
	 */
	private void bindAppList(Context context, boolean isUpdate) {
		ArrayList<ApplicationInfo> apps = (ArrayList<ApplicationInfo>) this.model.allAppsList.allApps
				.clone();
		for (ApplicationInfo appInfo : (ArrayList<ApplicationInfo>) SystemShortcutManager.getInstance()
				.loadAppShortcuts(context)) {
			if (appInfo.getCellX() < 0 || appInfo.getCellX() >= apps.size()) {
				appInfo.setCellX(4);
			}
			apps.add(appInfo.getCellX(), appInfo);
		}
		this.model.callbackHandler.enqueue(
				new BindItemsRunnable(this, apps, isUpdate));
	}

	/**
	 * Captures the current callbacks first and passes them to the queued ShortcutAddRunnable2.
	 */
	private void updateShortcut(ApplicationInfo appInfo,
			ShortcutInfo shortcutInfo) {
		LauncherCallbacks mLauncherCallbacks = this.model.callbacks
				.get();
		// A type-1 item is rebuilt from shortcut extras (the app's intent, title and icon bitmap)
		// by createShortcutFromIntent. Other types only get a new icon from the cache, theme-aware
		// when baseThemeEnabled.
		if (shortcutInfo.getItemType() == 1) {
			Intent data = new Intent();
			data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appInfo.getIntent());
			data.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.getTitle());
			data.putExtra(Intent.EXTRA_SHORTCUT_ICON, appInfo.getIconBitmap());
			this.model.createShortcutFromIntent(context, data, shortcutInfo);
		} else if (LauncherModel.baseThemeEnabled) {
			shortcutInfo.setIcon(this.model.iconCache.getIcon(
					shortcutInfo.getIntent(), shortcutInfo));
		} else {
			shortcutInfo.setIcon(this.model.iconCache.getIconQuiet(shortcutInfo
					.getIntent()));
		}
		LauncherModel.fixShortcutIntent(context, shortcutInfo);
		this.model.callbackHandler.enqueue(
				new ShortcutAddRunnable2(this, mLauncherCallbacks,
						shortcutInfo));
	}

	/**
	 * Does anything only when the shortcut has an icon setting and the raw icon loads. The setting
	 * is applied through resolveIconBitmap. If that gives null, the plain cached icon is used. The
	 * result is stored in the icon cache before the shortcut is notified, so later lookups return
	 * the same bitmap.
	 */
	private void updateShortcutIcon(ShortcutInfo shortcutInfo) {
		if (shortcutInfo.getIconSetting() != null) {
			Bitmap bitmap = this.model.iconCache
					.loadIconBitmap(shortcutInfo.getIntent());
			if (bitmap != null) {
				bitmap = this.model.resolveIconBitmap(context, bitmap,
						shortcutInfo.getIconSetting());
				if (bitmap == null) {
					bitmap = this.model.iconCache.getIconQuiet(shortcutInfo
							.getIntent());
				}
				if (bitmap != null) {
					this.model.iconCache
							.setIcon(shortcutInfo.getIntent(), bitmap);
					shortcutInfo.setIcon(bitmap);
					LauncherModel.fixShortcutIntent(context, shortcutInfo);
					this.model.callbackHandler.enqueue(
							new NotifyShortcutTask(this, shortcutInfo));
				}
			}
		}
	}

	/**
	 * For each changed app, finds the first workspace shortcut whose component equals the app's,
	 * skipping type-1 items, and records its title. If no shortcut matches, the title reported to
	 * the tracker is null, because it is reset for every app. The whole list is then queued in one
	 * NotifyAppsTask; an empty list does nothing.
	 */
	private void updateShortcutsForApps(ArrayList<ApplicationInfo> changedApps) {
		if (changedApps.size() > 0) {
			String shortcutTitle = null;
			for (int i = 0; i < changedApps.size(); i++) {
				ApplicationInfo app = (ApplicationInfo) changedApps.get(i);
				shortcutTitle = null;
				for (int j = 0; j < LauncherModel.sWorkspaceItems.size(); j++) {
					ItemInfo itemInfo = (ItemInfo) LauncherModel.sWorkspaceItems.get(j);
					if (itemInfo instanceof ShortcutInfo) {
						ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
						if (shortcutInfo.getItemType() != 1
								&& shortcutInfo.getIntent().getComponent() != null
								&& shortcutInfo.getIntent().getComponent()
										.equals(app.getComponentName())) {
							shortcutTitle = shortcutInfo.getTitle();
							// An app whose container2 is 4 marks its matching shortcut
							// unavailable.
							if (app.getContainer2() == 4) {
								shortcutInfo.setAvailable(false);
								break;
							}
							if (shortcutInfo.getContainer() >= 0) {
							}
							break;
						}
					}
				}
				if (this.model.app.getLauncher() != null
						&& this.model.app.getLauncher().getAppTracker() != null) {
					this.model.app.getLauncher().getAppTracker()
							.onAppRemoved(shortcutTitle,
									app.getComponentName().getPackageName());
				}
			}
			LauncherCallbacks mLauncherCallbacks = this.model.callbacks
					.get();
			this.model.callbackHandler.enqueue(
					new NotifyAppsTask(this, mLauncherCallbacks,
							changedApps));
		}
	}

	/**
	 * Matches a type-1 shortcut in three passes, each tried only if the previous one fails. First
	 * the given app list by equal intent or same shortcut type, then the system shortcut list by
	 * equal intent, then the PackageManager. The shortcut starts unavailable unless its intent
	 * carries the our_custom_sys_shortcut extra, so a shortcut nothing matches stays unavailable.
	 */
	private void matchShortcutToApp(ArrayList<ApplicationInfo> mAppList,
			ShortcutInfo shortcutInfo, boolean isUpdate) {
		boolean updateIcon = true;
		boolean itemChanged = false;

		shortcutInfo.setAvailable(false);
		LauncherCallbacks mLauncherCallbacks = this.model.callbacks.get();
		if (shortcutInfo.getIntent() != null
				&& shortcutInfo.getIntent().getBooleanExtra("our_custom_sys_shortcut", false)) {
			shortcutInfo.setAvailable(true);
		}

		int n;
		for (n = 0; n < mAppList.size(); n++) {
			ApplicationInfo appInfo = (ApplicationInfo) mAppList.get(n);
			if (IconUtils.intentsEqual(appInfo.getIntent(),
					shortcutInfo.getIntent())
					|| IconUtils.isSameShortcutType(appInfo.getIntent(),
							shortcutInfo.getIntent())) {
				shortcutInfo.setAvailable(true);
				if (shortcutInfo.getTitle() == null
						|| !shortcutInfo.getTitle().equals(appInfo.getTitle())) {
					shortcutInfo.setTitle((CharSequence) appInfo.getTitle());
					itemChanged = true;
				}
				// Icons are refreshed only on an update pass, and under the base theme only for
				// shortcuts without an icon setting.
				if (isUpdate && (!LauncherModel.baseThemeEnabled
						|| (LauncherModel.baseThemeEnabled && shortcutInfo.getIconSetting() == null))) {
					updateShortcut(appInfo, shortcutInfo);
				}
				// An update pass always counts as a change, so the change notification and
				// fixShortcutIntent below run even when the title is the same.
				itemChanged = isUpdate || itemChanged;
				BrowserShortcutHelper.handleBrowserShortcut(context,
						shortcutInfo.getIntent());
				break;
			}
		}
		// n equals the list size only when the first loop ended without a match.
		if (n >= mAppList.size() && shortcutInfo.getIntent() != null) {
			boolean changedSystemIntent = false;
			Iterator it = SystemShortcutManager.getInstance().loadShortcuts(
					(Context) mLauncherCallbacks).iterator();
			while (it.hasNext()) {
				ApplicationInfo appInfo = (ApplicationInfo) it.next();
				if (!IconUtils.intentsEqual(shortcutInfo.getIntent(),
						appInfo.getIntent())) {
					continue;
				}
				if (shortcutInfo.getTitle() == null
						|| !shortcutInfo.getTitle().equals(appInfo.getTitle())) {
					shortcutInfo.setTitle((CharSequence) appInfo.getTitle());
					itemChanged = true;
				}
				shortcutInfo.setAvailable(true);
				changedSystemIntent = true;
				break;
			}
			// The PackageManager is asked only for unpinned shortcuts that no system shortcut
			// matched.
			if (!changedSystemIntent && !shortcutInfo.isPinned()) {
				PackageManager packageManager = context.getPackageManager();
				List<ResolveInfo> matches = packageManager
						.queryIntentActivities(shortcutInfo.getIntent(), 0);
				// The label is used only when exactly one activity resolves, so no choice is made
				// between several candidates.
				if (matches != null && matches.size() == 1) {
					String label = (String) ((ResolveInfo) matches.get(0))
							.loadLabel(packageManager);
					if (label != null
							&& !shortcutInfo.getTitle().equals(label)) {
						shortcutInfo.setTitle((CharSequence) label);
						itemChanged = true;
					}
				}
			}
		}
		// An available, unchanged shortcut needs nothing more.
		if (!itemChanged && shortcutInfo.isAvailable()) {
			return;
		}
		// updateIcon stays true only for a shortcut left unavailable, so the notification below
		// asks for an icon update only in that case.
		if (shortcutInfo.isAvailable()) {
			updateIcon = false;
		}
		// Only items in container -100 are notified; items elsewhere are still fixed below.
		if (shortcutInfo.getContainer() == -100L) {
			shortcutInfo.getTitle();
			this.model.callbackHandler.enqueue(
					new NotifyShortcutChangeTask(this, mLauncherCallbacks,
							shortcutInfo, updateIcon));
		}
		if (itemChanged) {
			LauncherModel.fixShortcutIntent(context, shortcutInfo);
		}
	}

	/**
	 * Rearranges apps so that its first entries follow the order of infos, swapping each matching
	 * ResolveInfo into the position of its ApplicationInfo. For example, infos [B, A] with apps
	 * [A, B, C] first swaps B into slot 0, giving [B, A, C]; A is then already in slot 1. index
	 * advances for every info, so an info with no match leaves its slot unchanged.
	 */
	private void reorderResolveInfos(ArrayList<ApplicationInfo> infos,
			List<ResolveInfo> apps) {
		int index = -1;
		for (ApplicationInfo applicationInfo : infos) {
			index++;
			if (index >= apps.size()) {
				break;
			}
			for (ResolveInfo resolveInfo : apps) {
				if (applicationInfo.getComponentName().getClassName()
						.equals(resolveInfo.activityInfo.name)
						&& applicationInfo.getComponentName().getPackageName()
								.equals(
										resolveInfo.activityInfo.applicationInfo.packageName)) {
					// set() does not structurally change the list, so the for-each iterator over
					// apps stays valid, and the break follows at once.
					ResolveInfo removedResolveInfo = (ResolveInfo) apps
							.get(index);
					int n = apps.indexOf(resolveInfo);
					apps.set(index, resolveInfo);
					apps.set(n, removedResolveInfo);
					break;
				}
			}
		}
	}

	/**
	 * The cache is updated on this thread right after the notification is queued, not after the
	 * queued task has run.
	 */
	private void notifyLoadFinished(boolean bind) {
		this.model.callbackHandler.enqueue(
				new NotifyPendingTask(this, bind));
		ShortcutCache.getInstance().setItems(LauncherModel.sWorkspaceItems);
	}

	/**
	 * Linear search of allApps by activity class name and package name; null means the app has not
	 * been loaded yet.
	 */
	private ApplicationInfo findApplicationInfo(ResolveInfo resolveInfo) {
		Iterator it = this.model.allAppsList.allApps.iterator();
		while (it.hasNext()) {
			ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
			if (applicationInfo.getComponentName().getClassName()
					.equals(resolveInfo.activityInfo.name)
					&& applicationInfo.getComponentName().getPackageName()
							.equals(
									resolveInfo.activityInfo.applicationInfo.packageName)) {
				return applicationInfo;
			}
		}
		return null;
	}

	/**
	 * Rebuilds model.workspaceItems from memory without a database query: all folders first, then
	 * the type 0 and 1 items in container -200 or -100. Other item types and containers are left
	 * out.
	 */
	private void bindDesktopItems(Context context) {
		this.model.workspaceItems.clear();
		Iterator it = this.model.folders.iterator();
		while (it.hasNext()) {
			FolderInfo folderInfo = (FolderInfo) it.next();
			this.model.workspaceItems.add(folderInfo);
		}
		for (int n = 0; n < LauncherModel.sWorkspaceItems.size(); n++) {
			ItemInfo itemInfo = (ItemInfo) LauncherModel.sWorkspaceItems.get(n);
			switch (itemInfo.getItemType()) {
			case 0:
			case 1:
				// Falling through from the inner switch into the empty default has no effect.
				switch ((int) itemInfo.getContainer()) {
				case -200:
				case -100:
					this.model.workspaceItems.add(itemInfo);
					break;
				}
			default:
			}

		}
	}

	private void loadAllAppsByBatch(boolean reload) {
		if (this.model.callbacks.get() == null) {
			DebugLog.warn("Launcher.Model",
					"LoaderTask running with no launcher (loadAllAppsByBatch)");
		} else {
			// The maximum value lets the loop start before the list size is known; the first pass
			// replaces it with the real size.
			int current = Integer.MAX_VALUE;
			int batchSize = -1;
			String s = context.getPackageName();
			int index = 0;
			List<ResolveInfo> allInfoList = null;
			// stopped is checked only between batches, so a stop ends loading after the current
			// batch and skips the final sort and bind.
			while (index < current && !this.stopped) {
				if (index == 0) {
					// The app list is kept only when a reload is pending and this call is not
					// itself the reload.
					if (!LauncherModel.needsReload || reload) {
						this.model.allAppsList.clear();
					}
					allInfoList = PackageUtils.getSortedLauncherActivities(context);
					if (allInfoList == null) {
						return;
					}
					current = allInfoList.size();
					if (current == 0) {
						return;
					}

					// A nonzero allAppsBatchSize sets the batch size, and zero loads everything in one
					// batch. count only counts entries that are kept, so skipped own, plugin and
					// theme packages do not use up a batch. For example, 50 kept entries with
					// allAppsBatchSize 20 give batches of 20, 20 and 10.
					batchSize = this.model.allAppsBatchSize == 0 ? current : this.model.allAppsBatchSize;
				}
				// When apps are reused, the resolve list is first put into the order already in
				// allApps, so existing apps keep their positions.
				if (!reload || this.model.workspaceLoaded) {
					reorderResolveInfos(this.model.allAppsList.allApps, allInfoList);
				}

				int count = 0;
				for (; index < current && count < batchSize; index++) {
					ResolveInfo resolveInfo = (ResolveInfo) allInfoList
							.get(index);
					String packageName = resolveInfo.activityInfo.packageName;
					if (!packageName.equals(s)
							&& !LauncherModel.isPluginPackage(packageName)
							&& !LauncherModel.isThemePackage(packageName)) {
						count++;
						// A reload before the workspace has loaded builds fresh entries with a
						// cached icon. Otherwise existing entries are reused and refreshed from
						// the icon cache, and only new ones are created.
						if (reload && !this.model.workspaceLoaded) {
							ApplicationInfo app = new ApplicationInfo(
									resolveInfo, null);
							this.model.allAppsList.addApp(app);
							app.setIconBitmap(this.model.iconCache.getIconQuiet(app.getIntent()));
							app.setInstallTime(getLastModified(resolveInfo));
						} else {
							ApplicationInfo app = findApplicationInfo(resolveInfo);
							if (app == null) {
								app = new ApplicationInfo(resolveInfo,
										this.model.iconCache);
								this.model.allAppsList.addApp(app);
								app.setInstallTime(getLastModified(resolveInfo));
							} else {
								this.model.iconCache.fillAppInfo(app);
							}
						}
					}
				}
				// index reaches current only after the last batch, so scoring, sorting and binding
				// happen once per load.
				if (index == current) {
					if (reload || !LauncherModel.needsReload) {
						new ApplicationScore(context, R.xml.default_applicaiton_scores)
								.applyScores(this.model.allAppsList.allApps);
						AppSorter.sort(this.model.allAppsList.allApps);
					}
					// A reload binds, with isUpdate true, only when the workspace is not loaded
					// and a reload is pending. A reload after the workspace has loaded, as from
					// syncAllApps, does not bind. A non-reload load always binds with isUpdate
					// false.
					if (reload) {
						if (!this.model.workspaceLoaded && LauncherModel.needsReload) {
							Log.i("testq", "bindAllApplications1---true");
							bindAppList(context, true);
						}
					} else {
						Log.i("testq", "bindAllApplications2---false");
						bindAppList(context, false);
					}
				}
				// Waits allAppsBatchLoadDelay milliseconds between batches, only when entries remain.
				if (this.model.allAppsBatchLoadDelay > 0 && index < current) {
					// An interrupt only ends the sleep early; the stopped flag is what ends
					// loading.
					try {
						Thread.sleep((long) this.model.allAppsBatchLoadDelay);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Attaches each item in container 0 or above to the first folder whose container value equals
	 * the item's. Items of a pending folder are dropped from memory and that folder's row is
	 * deleted. Items with no such folder have their own rows deleted. loadWorkspace adds only
	 * ShortcutInfo objects to sWorkspaceItems, so the cast at addItem holds for items it loaded.
	 */
	private void removeOrphanedItems(Context context) {
		ArrayList<ItemInfo> toRemove = new ArrayList();
		ArrayList<FolderInfo> orphandFolders = new ArrayList();
		toRemove.clear();
		Iterator i = LauncherModel.sWorkspaceItems.iterator();
		while (i.hasNext()) {
			ItemInfo item = (ItemInfo) i.next();
			if (item.getContainer() >= 0) {
				boolean hasFolder = false;
				Iterator pendingIterator = this.model.folders.iterator();
				while (pendingIterator.hasNext()) {
					FolderInfo folderInfo = (FolderInfo) pendingIterator.next();
					if (folderInfo.getContainer() == item.getContainer()) {
						if (folderInfo.isPending()) {
							if (!this.stopped) {
								LauncherModel.deleteItemFromDb(context, (ItemInfo) folderInfo);
							}
							toRemove.add(item);
						} else {
							folderInfo.addItem((ShortcutInfo) item);
						}
						hasFolder = true;
						break;
					}

				}
				if (!hasFolder) {
					if (!this.stopped) {
						LauncherModel.deleteItemFromDb(context, item);
					}
					toRemove.add(item);
				}
			}
		}
		// Removal waits until the iteration over sWorkspaceItems has finished, so the iterator is
		// not invalidated.
		Iterator removingIterator = toRemove.iterator();
		while (removingIterator.hasNext()) {
			LauncherModel.sWorkspaceItems.remove((ItemInfo) removingIterator.next());
		}
		toRemove.clear();
		orphandFolders.clear();
		// Folders left with no items (but the App Hub's) are removed from memory and, unless the
		// task is stopped, from the database.
		Iterator emptyFolderIterator = this.model.folders.iterator();
		while (emptyFolderIterator.hasNext()) {
			FolderInfo folderInfo = (FolderInfo) emptyFolderIterator.next();
			if (folderInfo.getCount() <= 0) {
				// The App Hub folder's items are not stored: its row stays, so it keeps its cell.
				if (!context.getString(R.string.app_hub).equals(folderInfo.getTitle())) {
					orphandFolders.add(folderInfo);
				}
			} else if (SystemShortcutManager.getInstance().updateFolder(this.context,
					folderInfo)) {
			}
		}
		// Empty folders are removed in this second loop so that the iteration over folders is
		// finished before the list changes.
		Iterator folderIterator = orphandFolders.iterator();
		while (folderIterator.hasNext()) {
			FolderInfo folderInfo = (FolderInfo) folderIterator.next();
			if (!this.stopped) {
				LauncherModel.deleteItemFromDb(context, (ItemInfo) folderInfo);
			}
			this.model.workspaceItems.remove(folderInfo);
			this.model.folders.remove(folderInfo);
		}
		orphandFolders.clear();
	}

	/**
	 * The first call loads the app list, which also binds it. It is marked loaded only if loading
	 * was not stopped, so an interrupted load is redone on the next call. Later calls only rebind
	 * the list already in memory.
	 */
	private void bindOrLoadApps(Context context) {
		if (!this.model.allAppsLoaded) {
			loadAllAppsByBatch(false);
			if (!this.stopped) {
				this.model.allAppsLoaded = true;
			}
		} else {
			bindAppsWithoutLoading(context);
		}
	}

	/**
	 * Returns false when loadWorkspace counted no shortcuts, and run() then loads and binds the
	 * apps itself. If the task is stopped after a successful load, it returns true without
	 * binding.
	 */
	private boolean loadAndBind() {
		boolean loaded = true;
		SystemClock.uptimeMillis();
		if (!loadWorkspace()) {
			loaded = false;
		} else if (!this.stopped) {
			// This must be set before syncAllApps: with it, the reload in loadAllAppsByBatch
			// reuses the existing app entries and does not bind the app list.
			this.model.workspaceLoaded = true;
			bindWorkspace();
			syncAllApps();
		}
		return loaded;
	}

	/**
	 * Reloads the apps and collects placeholders for shortcuts that no app backs. In an Activity
	 * context it then classifies each placeholder. If the package still has a launcher activity,
	 * the placeholder gets container 1 only when the class also matches. If the package is merely
	 * installed, it gets container 4 and its availability from the install flags. A package found
	 * in neither list leaves the placeholder unchanged.
	 */
	private void syncAllApps() {
		loadAllAppsByBatch(true);
		ArrayList<ApplicationInfo> deleteItemList = syncShortcuts();
		if (context instanceof Activity && deleteItemList.size() > 0) {
			List installedApps = PackageUtils.getInstalledApps(context);
			List launcherActivities = PackageUtils.getSortedLauncherActivities(context);
			for (int i = 0; i < deleteItemList.size(); i++) {
				ApplicationInfo app = (ApplicationInfo) deleteItemList.get(i);
				boolean packageFound = false;
				for (int j = 0; j < launcherActivities.size(); j++) {
					ResolveInfo resolveInfo = (ResolveInfo) launcherActivities.get(j);
					if (!resolveInfo.activityInfo.packageName.equals(app
							.getComponentName().getPackageName())) {
						continue;
					}
					if (app.getComponentName().getClassName()
							.equals(resolveInfo.activityInfo.name)) {
						app.setContainer(1);
					}
					packageFound = true;
					break;
				}
				if (!packageFound) {
					for (int j = 0; j < installedApps.size(); j++) {
						android.content.pm.ApplicationInfo installed = (android.content.pm.ApplicationInfo) installedApps
								.get(j);
						if (app.getComponentName().getPackageName()
								.equals(installed.packageName)) {
							// 0x40000: the package is installed on external storage
							if ((installed.flags & 0x40000) > 0) {
								app.setAvailable(false);
							} else {
								app.setAvailable(true);
							}
							app.setContainer(4);
							break;
						}
					}
				}
			}
		}
		// Runs even when the list is empty; updateShortcutsForApps then does nothing, and
		// addUnshownApps still runs.
		updateShortcutsForApps(deleteItemList);
		addUnshownApps();
	}

	private void bindAppsWithoutLoading(Context context) {
		Log.i("testq", "bindAllApplications3---false");
		bindAppList(context, false);
	}

	/**
	 * Works only with an Activity context. Each system app shortcut already on the workspace is
	 * skipped, and under the base theme its icon type is reset when it has no icon setting. A
	 * manager-action shortcut is first offered to the folders; if none accepts it, it gets
	 * container 1 but is still not queued. A hub-folder shortcut is queued only when no folder
	 * handles it. All other shortcuts are queued with container 1.
	 */
	private void addNewAppShortcuts() {
		if (context instanceof Activity) {
			ArrayList<ApplicationInfo> itemsToAddList = new ArrayList();
			Iterator it = SystemShortcutManager.getInstance().loadAppShortcuts(
					context).iterator();
			while (it.hasNext()) {
				ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
				boolean found = false;
				int n = 0;
				while (n < LauncherModel.sWorkspaceItems.size()) {
					if (LauncherModel.sWorkspaceItems.get(n) instanceof ShortcutInfo) {
						ShortcutInfo si = (ShortcutInfo) LauncherModel.sWorkspaceItems.get(n);
						if (IconUtils.intentsEqual(si.getIntent(),
								applicationInfo.getIntent())) {
							if (LauncherModel.baseThemeEnabled
									&& si.getIconSetting() == null) {
								si.updateIconType(this.model.app, 0, false);
							}
							found = true;
							break;
						}
					}
					n++;
				}
				if (found) {
					continue;
				}
				if (applicationInfo.getIntent() != null
						&& LauncherUrls.managerIntentAction
								.equals(applicationInfo.getIntent()
										.getAction())) {
					boolean updated = false;
					int n3 = 0;
					while (n3 < this.model.folders.size()) {
						if (SystemShortcutManager.getInstance().updateFolder(
										context,
										(FolderInfo) this.model.folders
												.get(n3))) {
							updated = true;
							break;
						} else {
							n3++;
						}
					}
					if (!updated) {
						applicationInfo.setContainer(1);
					}
					continue;
				}
				if (applicationInfo.getIntent() != null
						&& "mobi.ralvoto.launcher.hub.application.folder"
								.equals(applicationInfo
										.getIntent()
										.getAction())) {
					boolean handled = false;
					int n2 = 0;
					while (n2 < this.model.folders.size()) {
						if (SystemShortcutManager.getInstance().handleHubFolder(
										(FolderInfo) this.model.folders
												.get(n2),
										context)) {
							handled = true;
							break;
						} else {
							n2++;
						}
					}
					if (!handled) {
						applicationInfo.setContainer(1);
						itemsToAddList.add(applicationInfo);
					}
					continue;
				}
				applicationInfo.setContainer(1);
				itemsToAddList.add(applicationInfo);
			}
			if (itemsToAddList.size() > 0) {
				LauncherCallbacks mLauncherCallbacks = this.model.callbacks
						.get();
				this.model.callbackHandler.enqueue(
						new CheckedListRunnable(this, mLauncherCallbacks,
								itemsToAddList));
			}
		}
	}

	/**
	 * Relies on the pinned flags set by syncShortcuts or cleared by refreshDesktop: every app
	 * still unpinned has no desktop shortcut. Such apps get container 1, are reported to the
	 * tracker and are queued in one batch. The code reads each app's intent component without a
	 * null check. The system app shortcuts are handled afterwards.
	 */
	private void addUnshownApps() {
		ArrayList<ApplicationInfo> itemsToAddList = new ArrayList();
		for (int n = 0; n < this.model.allAppsList.count(); n++) {
			ApplicationInfo applicationInfo = this.model.allAppsList
					.getApp(n);
			if (!applicationInfo.isPinned()) {
				applicationInfo.setContainer(1);
				itemsToAddList.add(applicationInfo);
				if (this.model.app.getLauncher() != null
						&& this.model.app.getLauncher().getAppTracker() != null) {
					this.model.app
							.getLauncher()
							.getAppTracker()
							.onAppAdded(applicationInfo.getTitle(),
									applicationInfo.getIntent().getComponent()
											.getPackageName());
				}
			}
		}
		if (itemsToAddList.size() > 0) {
			LauncherCallbacks mLauncherCallbacks = this.model.callbacks.get();
			this.model.callbackHandler.enqueue(
					new CheckedListRunnable(this, mLauncherCallbacks, itemsToAddList));
		}
		addNewAppShortcuts();
	}

	/**
	 * Matches every workspace item to the loaded apps and returns one placeholder, holding only a
	 * cloned component, for each shortcut that has no unpinned app. consumeRestoreFlag is read on
	 * every call, even when the base theme is off. Outside an Activity, bindingEnabled keeps the
	 * value from the previous run.
	 */
	private ArrayList<ApplicationInfo> syncShortcuts() {
		ArrayList<ApplicationInfo> deleteItemList = new ArrayList();
		ArrayList<ApplicationInfo> mAppsList = ToolbarInfoManager
				.getAppInfos(context);
		boolean isTimeThemeChange = LauncherModel.sSettings.consumeRestoreFlag(context);
		boolean isUpdate = !LauncherModel.baseThemeEnabled ? false : isTimeThemeChange;
		if (context instanceof Activity) {
			if (IconUtils.isVersionChanged(context)) {
				this.model.bindingEnabled = true;
				try {
					Collections.sort(LauncherModel.sWorkspaceItems, new ItemOrderComparator(this));
				} catch (Exception e) {
					DebugLog.error("Launcher.Model",
							"======sort mAllShortcutItems error!!");
				}
			} else {
				this.model.bindingEnabled = false;
			}
			if (this.model.app.themeEnabled) {
				this.model.bindingEnabled = true;
			}
		}
		// Every app is unpinned first, so the pinned state reflects this pass only.
		for (int i = 0; i < this.model.allAppsList.count(); i++) {
			this.model.allAppsList.getApp(i).setPinned(false);
		}
		for (int i = 0; i < LauncherModel.sWorkspaceItems.size(); i++) {
			// Type-4 items are skipped; every other item is cast to ShortcutInfo, and for types
			// other than 1 its intent is read without a null check.
			if (((ItemInfo) LauncherModel.sWorkspaceItems.get(i)).getItemType() != 4) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) LauncherModel.sWorkspaceItems
						.get(i);
				if (shortcutInfo.getItemType() == 1) {
					matchShortcutToApp(mAppsList, shortcutInfo,
							this.model.bindingEnabled);
				} else {
					ComponentName componentName = shortcutInfo.getIntent()
							.getComponent();
					if (componentName != null) {
						int j;
						if (LauncherModel.isPluginPackage(componentName
								.getPackageName())
								|| LauncherModel.isThemePackage(componentName
										.getPackageName())) {
							// Plugin and theme packages skip the search; j is set to count, so
							// they always end up in the returned list.
							j = this.model.allAppsList.count();
						} else {
							j = 0;
							while (j < this.model.allAppsList.count()) {
								ApplicationInfo applicationInfo = this.model.allAppsList
										.getApp(j);
								// Only an unpinned app can match, so one app backs at most one
								// shortcut. For example, if two shortcuts both point to
								// com.a/.Main, the first pins the app and the second finds no
								// unpinned match, so it gets a placeholder.
								if (!applicationInfo.isPinned()
										&& componentName
												.equals(applicationInfo
														.getComponentName())) {
									applicationInfo.setPinned(true);
									shortcutInfo
											.setAvailable(applicationInfo
													.isAvailable());
									shortcutInfo
											.setSortOrder(applicationInfo
													.getSortOrder());
									if (!shortcutInfo
											.getTitle()
											.equals(applicationInfo.getTitle())) {
										LauncherCallbacks mLauncherCallbacks = this.model.callbacks
												.get();
										shortcutInfo.setTitle((CharSequence) applicationInfo
												.getTitle());
										// A new title is pushed to the launcher only for items in
										// container -100, but the intent is fixed for all.
										if (shortcutInfo.getContainer() == -100L) {
											this.model.callbackHandler.enqueue(
													new ShortcutTitleRunnable(
															this,
															mLauncherCallbacks,
															shortcutInfo));
										}
										LauncherModel.fixShortcutIntent(context,
												shortcutInfo);
									}
									// With binding enabled and no base theme, the icon is fully
									// refreshed unless the shortcut has a custom icon path and no
									// theme is active. Under the base theme, type-0 items are
									// redrawn through their icon setting if they have one, or
									// refreshed and bound otherwise. Without binding, a pending
									// restore refreshes only type-0 icons. Each break leaves the
									// search with j below count, so the shortcut is not treated as
									// missing.
									if (this.model.bindingEnabled) {
										String customIconPath = shortcutInfo
												.getCustomIconPath();
										if (!LauncherModel.baseThemeEnabled
												&& (this.model.app.themeEnabled
														|| customIconPath == null || customIconPath
														.equals(""))) {
											updateShortcut(applicationInfo,
													shortcutInfo);
											break;
										} else if ((this.model.bindingEnabled || this.model.app.themeEnabled)
												&& LauncherModel.baseThemeEnabled
												&& shortcutInfo.getItemType() == 0) {
											if (shortcutInfo.getIconSetting() != null) {
												updateShortcutIcon(shortcutInfo);
											} else {
												updateShortcut(applicationInfo,
														shortcutInfo);
												if (shortcutInfo.getIconSetting() == null) {
													applicationInfo
															.bindShortcut(
																	this.model.app,
																	shortcutInfo);
												}
											}
											break;
										}
									} else if (isUpdate
											&& shortcutInfo.getItemType() == 0) {
										updateShortcutIcon(shortcutInfo);
									}
									break;
								}
								j++;
							}
						}
						// Marks the unmatched shortcut pinned and records its component for
						// syncAllApps to classify.
						if (j >= this.model.allAppsList.count()) {
							DebugLog.log("Launcher.Model",
									"=======================remove================="
											+ shortcutInfo.getTitle());
							shortcutInfo.setPinned(true);
							ApplicationInfo applicationInfo = new ApplicationInfo();
							applicationInfo.setComponentName(componentName
									.clone());
							deleteItemList.add(applicationInfo);
						}
					}

				}
			}
		}
		// With a theme active, the folders are rebound and a finish callback is queued after them.
		if (this.model.app.themeEnabled) {
			bindFolderItems();
			LauncherModel.sWorker.post(new ForceGcRunnable(this));
			this.model.callbackHandler.enqueue(
					new CallbackFinishRunnable(this, this.model.callbacks.get()));
		}
		return deleteItemList;
	}

	/**
	 * Captures the callbacks once and queues one bind task per folder, in folder order.
	 */
	private void bindFolderItems() {
		LauncherCallbacks mLauncherCallbacks = this.model.callbacks
				.get();
		for (int n = 0; n < this.model.folders.size(); n++) {
			ItemInfo folderInfo = (ItemInfo) this.model.folders
					.get(n);
			this.model.callbackHandler.enqueue(
					new BindFolderRunnable(this, mLauncherCallbacks,
							folderInfo));
		}
	}

	/**
	 * Queues NotifyWaitTask to run when the handler is idle, then blocks on this object's monitor.
	 * stop() calls notify() on the same monitor. The loop re-checks both flags after each wake-up,
	 * so spurious wake-ups and interrupts do not end the wait early.
	 */
	private void waitForLoadFinish() {
		synchronized (this) {
			this.model.callbackHandler.enqueueIdle(
					new NotifyWaitTask(this));
			while (!this.stopped && !this.loadAndBindFinished) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}

	}

	/**
	 * Replaces all in-memory workspace state with the rows of the shortcut provider, clearing
	 * every list and the widgets before the query. A failure while reading one row is logged and
	 * the next row is read. Rows that are unusable are deleted. Plugin and theme shortcuts and
	 * widgets whose provider is gone are queued and deleted after the cursor closes.
	 */
	private boolean loadWorkspace() {
		Context context = this.context;
		ContentResolver contentResolver = context.getContentResolver();
		AppWidgetManager instance = AppWidgetManager
				.getInstance(context);
		int totalItems = 0;
		this.model.workspaceItems.clear();
		LauncherModel.sWorkspaceItems.clear();
		this.model.folders.clear();
		this.model.appItems.clear();
		AppWidgetDatabase.getInstance(this.context).clearWidgets(false);
		ArrayList<Long> orphanedItems = new ArrayList<Long>();
		Cursor cursor = contentResolver.query(ShortcutUris.notifyUri, null, null, null, null);
		// Occupied cells per page, used to detect overlapping items
		ItemInfo[][] occupied = (ItemInfo[][]) Array.newInstance(ItemInfo.class, new int[] {
				Launcher.iconsPerPage, LayoutConfig.columnCount * LayoutConfig.rowCount });
		try {
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int intentIndex = cursor.getColumnIndexOrThrow("intent");
			int titleIndex = cursor.getColumnIndexOrThrow("title");
			int customTitleIndex = cursor.getColumnIndexOrThrow("customTitle");
			int iconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
			int iconIndex = cursor.getColumnIndexOrThrow("icon");
			int iconPackageIndex = cursor.getColumnIndexOrThrow("iconPackage");
			int iconResourceIndex = cursor.getColumnIndexOrThrow("iconResource");
			int containerIndex = cursor.getColumnIndexOrThrow("container");
			int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
			int appWidgetIdIndex = cursor.getColumnIndexOrThrow("appWidgetId");
			int screenIndex = cursor.getColumnIndexOrThrow("screen");
			int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
			int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
			int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
			int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
			int installTimeIndex = cursor.getColumnIndexOrThrow("installTime");
			int taskbarOrderIndex = cursor.getColumnIndexOrThrow("taskbarOrder");
			int customIconPathIndex = cursor.getColumnIndexOrThrow("customIconPath");
			// A stop ends reading mid-way and leaves the lists partly filled.
			while (!this.stopped && cursor.moveToNext()) {
				try {
					int itemType = cursor.getInt(itemTypeIndex);
					switch (itemType) {
					case 0:
					case 1: {
						String intentString = cursor.getString(intentIndex);
						Intent intent;
						try {
							intent = Intent.parseUri(intentString, 0);
						} catch (URISyntaxException e) {
							// break only leaves the switch; the while loop then moves to the next
							// row.
							break;
						}
						// When handleBrowserShortcut returns true, the row is neither loaded nor
						// deleted.
						if (!BrowserShortcutHelper
								.handleBrowserShortcut(context, intent)) {
							ComponentName componentName = intent.getComponent();
							if (componentName != null) {
								String packageName = componentName.getPackageName();
								if (packageName != null
										&& (LauncherModel.isPluginPackage(packageName)
												|| LauncherModel.isThemePackage(packageName))) {
									orphanedItems.add(Long.valueOf(cursor.getLong(idIndex)));
									// Inside the switch, continue goes on to the next row of the
									// while loop.
									continue;
								}
							}
							ShortcutInfo shortcutInfo = this.model.loadShortcutFromCursor(cursor,
									context, iconTypeIndex, iconPackageIndex, iconResourceIndex,
									iconIndex, titleIndex, customIconPathIndex, itemType, intent);
							// A row that fails to load is deleted from the provider at once, not
							// queued with the orphans.
							if (shortcutInfo != null) {
								this.model.saveIconIfChanged(context, shortcutInfo, cursor, iconIndex);
								int container = cursor.getInt(containerIndex);
								shortcutInfo.setPersistedFields(cursor.getLong(idIndex), container,
										cursor.getInt(screenIndex), cursor.getInt(cellXIndex),
										cursor.getInt(cellYIndex), cursor.getLong(installTimeIndex));
								shortcutInfo.taskbarOrder = cursor.getLong(taskbarOrderIndex);
								SystemShortcutManager.getInstance().updateShortcut(
										context, shortcutInfo);
								String customTitle = cursor.getString(customTitleIndex);
								if (customTitle != null && customTitle.length() > 0) {
									shortcutInfo.setCustomTitle(customTitle);
								}
								// Items with a negative screen are kept out of the grid;
								// bindWorkspace binds them separately. Hidden ones stay in the garden.
								if (shortcutInfo.getScreen() < 0 && container != -200L) {
									this.model.appItems.add(shortcutInfo);
									LauncherModel.sWorkspaceItems.add(shortcutInfo);
									continue;
								}
								// An item that does not fit the grid is deleted, and so is a
								// type-1 item with the presenter action, which is deleted only
								// after it has been placed.
								if (!this.model.placeItemInGrid(occupied, shortcutInfo)) {
									LauncherModel.deleteItemFromDb(this.context, shortcutInfo);
									continue;
								}
								if (itemType == 1
										&& LauncherUrls.presenterIntentAction.equals(
												intent.getAction())) {
									LauncherModel.deleteItemFromDb(this.context, shortcutInfo);
									continue;
								}
								if (container == -100) {
									this.model.workspaceItems.add(shortcutInfo);
								}
								LauncherModel.sWorkspaceItems.add(shortcutInfo);
								// Only shortcuts that reach this point count; items kept out of
								// the grid and folders do not, which affects the return value.
								totalItems++;
								continue;
							}
							long id = cursor.getLong(idIndex);
							DebugLog.error("Launcher.Model",
									"Error loading shortcut " + id + ", removing it");
							contentResolver.delete(ShortcutUris.getItemUri(id, false), null, null);
						}
						continue;
					}
					case 2: {
						FolderInfo folderInfo = new FolderInfo(this.context);
						int container = cursor.getInt(containerIndex);
						folderInfo.setPersistedFields(cursor.getLong(idIndex), container,
								cursor.getInt(screenIndex), cursor.getInt(cellXIndex),
								cursor.getInt(cellYIndex), cursor.getLong(installTimeIndex));
						this.model.folders.add(folderInfo);
						folderInfo.setTitle(cursor.getString(titleIndex));
						folderInfo.setIcon(this.model.folderIcon);
						this.model.workspaceItems.add(folderInfo);
						// A folder that cannot be placed stays in folders and workspaceItems and
						// is only unbound.
						if (!this.model.placeItemInGrid(occupied, folderInfo)) {
							folderInfo.unbind();
						}
						break;
					}
					case 4: {
						int appWidgetId = cursor.getInt(appWidgetIdIndex);
						long id = cursor.getLong(idIndex);
						AppWidgetProviderInfo appWidgetInfo = instance
								.getAppWidgetInfo(appWidgetId);
						if (appWidgetInfo != null && appWidgetInfo.provider != null
								&& appWidgetInfo.provider.getPackageName() != null) {
							int container = cursor.getInt(containerIndex);
							// Widgets in another container are skipped but their rows are not
							// deleted.
							if (container != -100) {
								Log.e("Launcher.Model",
										"Widget found where container != CONTAINER_DESKTOP -- ignoring!");
								continue;
							}
							LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(appWidgetId);
							launcherAppWidgetInfo.setPersistedFields(id, container,
									cursor.getInt(screenIndex), cursor.getInt(cellXIndex),
									cursor.getInt(cellYIndex), cursor.getLong(installTimeIndex));
							launcherAppWidgetInfo.setSpanX(cursor.getInt(spanXIndex));
							launcherAppWidgetInfo.setSpanY(cursor.getInt(spanYIndex));
							AppWidgetDatabase.getInstance(context).addWidget(
									launcherAppWidgetInfo, false);
							break;
						}
						Log.e("Launcher.Model",
								"Deleting widget that isn't installed anymore: id=" + id
										+ " appWidgetId=" + appWidgetId);
						orphanedItems.add(Long.valueOf(id));
						continue;
					}
					default:
						break;
					}
				} catch (Exception e) {
					DebugLog.logThrowable(
							"Launcher.Model",
							"Desktop items loading interrupted:", e);
				}

			}
		} finally {
			cursor.close();
		}
		// Deleting through one ContentProviderClient after the cursor has closed avoids changing
		// the table while it is being read; an id that fails is only logged.
		if (orphanedItems.size() > 0) {
			ContentProviderClient client = contentResolver.acquireContentProviderClient(ShortcutUris.notifyUri);
			for (Long orphanedId : orphanedItems) {
				long id = orphanedId;
				try {
					client.delete(ShortcutUris.getItemUri(id,
							false), null, null);
				} catch (RemoteException e) {
					DebugLog.warn("Launcher.Model",
							"Could not remove id = " + id);
				}
			}
			client.release();
		}
		// With no shortcuts counted, even if folders or widgets loaded, this returns false and
		// skips orphan cleanup and the widget update.
		boolean isShortcut = true;
		if(totalItems<=0)
			isShortcut=false;
		if (isShortcut){
			try{
			removeOrphanedItems(this.context);
			}	catch (Exception e) {
				e.printStackTrace();
			}
			// Both calls read the same callbacks reference, so the result is null only if the task
			// is stopped or the launcher changed between the two reads.
			LauncherCallbacks mLauncherCallbacks = this.getValidCallbacks(this.model.callbacks.get());
			if(mLauncherCallbacks!= null){
				mLauncherCallbacks.bindWidgetsUpdated(this.model.workspaceItems);
			}
			Log.v("loadWorkspacemItems",String.valueOf(this.model.workspaceItems.size()));
		}
		return isShortcut;
	}

	/**
	 * Everything is queued on callbackHandler in this order. The start callback comes first, then
	 * the workspace items in ranges, the no-op, the widgets and the items kept out of the grid,
	 * then the finish notification and the timing task.
	 */
	private void bindWorkspace() {
		long startTime = SystemClock.uptimeMillis();
		final LauncherCallbacks loaderCallbacks = this.model.callbacks
				.get();
		if (loaderCallbacks == null) {
			DebugLog.warn("Launcher.Model",
					"LoaderTask running with no launcher");
		} else {
			this.model.callbackHandler.enqueue(
					new LoaderCallbackRunnable(this, loaderCallbacks));
			// Each item goes in at its cell as an index into its page's icons, so they are bound
			// in the order of their screens and cells, not of their rows.
			Collections.sort(this.model.workspaceItems, new ItemOrderComparator(this));
			int itemCount = this.model.workspaceItems.size();
			// Workspace items are bound in chunks of six
			for (int start = 0; start < itemCount; start += 6) {
				// For example, 14 items give the ranges (0, 6), (6, 6) and (12, 2).
				int chunkSize = start + 6 <= itemCount ? 6 : itemCount - start;
				this.model.callbackHandler.enqueue(
						new BindRangeRunnable(this, loaderCallbacks, start, chunkSize));
			}
			this.model.callbackHandler.enqueue(
					new NoopRunnable(this));
			ArrayList widgets = AppWidgetDatabase.getInstance(context)
					.getWidgets();
			int widgetCount = widgets.size();
			for (int n = 0; n < widgetCount; n++) {
				LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) widgets
						.get(n);
				this.model.callbackHandler.enqueue(
						new AppWidgetBindRunnable(this, loaderCallbacks,
								launcherAppWidgetInfo));
			}
			int appItemCount = this.model.appItems.size();
			for (int n = 0; n < appItemCount; n++) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) this.model.appItems
						.get(n);
				this.model.callbackHandler.enqueue(
						new ShortcutBindRunnable(this, loaderCallbacks,
								shortcutInfo));
			}
			notifyLoadFinished(true);
			this.model.callbackHandler.enqueue(
					new EmptyTimedRunnable(this, startTime));
		}
	}

	/**
	 * Returns the current callbacks only if the task is not stopped and they are the same object
	 * as original; otherwise null. This keeps work meant for one launcher instance from reaching a
	 * newer one. The lock makes the check atomic with respect to other holders of model.lock.
	 */
	LauncherCallbacks getValidCallbacks(LauncherCallbacks original) {
		synchronized (this.model.lock) {
			LauncherCallbacks callback = null;
			if (this.stopped) {
				callback = null;
			} else if (this.model.callbacks == null) {
				callback = null;
			} else {
				callback = this.model.callbacks.get();
				if (callback != original) {
					callback = null;
				} else if (callback == null) {
					DebugLog.warn("Launcher.Model", "no mCallbacks");
					callback = null;
				}
			}
			return callback;
		}
	}

	boolean isLaunching() {
		return this.launching;
	}

	/**
	 * notify() under this object's monitor wakes waitForLoadFinish, which then sees stopped and
	 * returns.
	 */
	public void stop() {
		synchronized (this) {
			this.stopped = true;
			notify();
		}
	}

	/**
	 * Logs the task's fields for debugging.
	 */
	public void dumpState() {
		DebugLog.log("Launcher.Model",
				"mLoaderTask.mContext=" + context);
		DebugLog.log("Launcher.Model",
				"mLoaderTask.mWaitThread=" + this.waitThread);
		DebugLog.log("Launcher.Model",
				"mLoaderTask.mIsLaunching=" + this.launching);
		DebugLog.log("Launcher.Model",
				"mLoaderTask.mStopped=" + this.stopped);
		DebugLog.log(
				"Launcher.Model",
				"mLoaderTask.mLoadAndBindStepFinished="
						+ this.loadAndBindFinished);
	}

	@Override
	public void run() {
		// Read once at the start; later branches use this reference even if the launcher changes
		// during the run.
		final LauncherCallbacks loaderCallbacks = this.model.callbacks.get();
		if (this.taskType == LauncherModel.LOADER_FLAG_MIGRATE_SHORTCUTS) {
			boolean reloadFromDB;
			// With nothing in memory the workspace is reloaded from the database, and otherwise
			// the list is rebuilt from memory. Only loadWorkspace leaves container -200 items out
			// of workspaceItems, so the flag records which path ran.
			if (LauncherModel.sWorkspaceItems.size() <= 0) {
				loadWorkspace();
				ShortcutCache.getInstance().rebuildFromItems();
				reloadFromDB = true;
			} else {
				bindDesktopItems(context);
				reloadFromDB = false;
			}
			Cursor cursor = context.getContentResolver().query(AppLockContract.notifyUri, null, null, null, null);
			ArrayList<String> lockAppList = new ArrayList();
			// A missing lock table yields an empty list, so no icon changes type.
			if (cursor != null) {
				int colPkgIndex = cursor.getColumnIndex("pkgName");
				while (cursor.moveToNext()) {
					lockAppList.add(cursor.getString(colPkgIndex));
				}
				cursor.close();
			}
			// In the backup, item type follows lock state: the app icons (type 0) of packages in
			// the lock list are stored as type 1, and are type 0 again after the save. Shortcuts
			// keep their type, and the widget page (screen -2 and below) is left alone.
			ArrayList<ItemInfo> lockedIcons = new ArrayList<ItemInfo>();
			for (int i = 0; i < LauncherModel.sWorkspaceItems.size(); i++) {
				ItemInfo itemInfo = (ItemInfo) LauncherModel.sWorkspaceItems.get(i);
				if (itemInfo instanceof ShortcutInfo && ((ShortcutInfo)itemInfo).getIntent().getComponent()!=null
						&& itemInfo.getScreen() >= -1 && itemInfo.getItemType() == 0) {
					if (lockAppList.contains(((ShortcutInfo) itemInfo).getIntent().getComponent()
							.getPackageName())) {
						itemInfo.setItemType(1);
						lockedIcons.add(itemInfo);
					}
				}
			}
			// After a database load, items in container -200 are added so that the backup includes
			// them.
			if(reloadFromDB){
				for(int n = 0 ;n < LauncherModel.sWorkspaceItems.size() ; n++){
					ItemInfo itemInfo = (ItemInfo) LauncherModel.sWorkspaceItems.get(n);
					if(itemInfo.getContainer()== -200L){
						this.model.workspaceItems.add(LauncherModel.sWorkspaceItems.get(n));
					}
				}
			}
			ArrayList<ItemInfo> waiting = new ArrayList<ItemInfo>();
			// Pending launcher items with a negative screen and type 1 are also included in the
			// backup.
			for (int j = 0; j < this.model.launcher.pendingItems.size(); j++) {
				if (((ItemInfo) this.model.launcher.pendingItems.get(j)).getScreen() < 0
						&& ((ItemInfo) this.model.launcher.pendingItems.get(j)).getItemType() == 1) {
					waiting.add((ItemInfo) this.model.launcher.pendingItems.get(j));
				}
			}
			this.model.workspaceItems.addAll(waiting);
			ItemDataBackup.saveItemData(this.context, ".ralvoto_launcher_backup", this.model.workspaceItems);
			for (ItemInfo icon : lockedIcons) {
				icon.setItemType(0);
			}
			// Removes the container -200 entries again after saving. n-- keeps the index on the
			// element that shifted into the removed slot.
			for(int n = 0 ;n < this.model.workspaceItems.size() ; n++){
				if(((ItemInfo) this.model.workspaceItems.get(n)).getContainer()== -200L){
					this.model.workspaceItems.remove(n);
					n--;
				}
			}
		} else if (this.taskType == LauncherModel.LOADER_FLAG_RESTORE_LAUNCHER) {
			if (loaderCallbacks != null && LauncherModel.baseThemeEnabled) {
				((Launcher) loaderCallbacks).getUiHandler().sendEmptyMessage(20);
			}
			// Rebinds from memory without loadWorkspace, and loads apps only if none are loaded.
			bindWorkspace();
			if(this.model.allAppsList.count()<=0){
				loadAllAppsByBatch(true);
			}
			// Reset before syncShortcuts, which reads isVersionChanged to set bindingEnabled.
			IconUtils.resetVersionCheck();
			updateShortcutsForApps(syncShortcuts());
			addUnshownApps();
			refreshDesktop(context);
			if (loaderCallbacks != null && LauncherModel.baseThemeEnabled) {
				((Launcher) loaderCallbacks).getUiHandler().sendEmptyMessage(19);
			}
		} else if(this.taskType == LauncherModel.LOADER_FLAG_NONE) {
			// Clears the desktop in memory and in the database, then binds only the app list.
			if(loaderCallbacks!=null){
				loaderCallbacks.onBindingFinished();
			}
			if(this.model.allAppsList.count()<=0){
				loadAllAppsByBatch(true);
			}
			this.model.callbackHandler.enqueue(
					new ResetWorkspaceRunnable(this,loaderCallbacks));
			this.model.workspaceItems.clear();
			LauncherModel.sWorkspaceItems.clear();
			this.model.folders.clear();
			LauncherModel.deleteWorkspaceItems(context,true);
			bindAppsWithoutLoading(context);
			this.model.retryExternalPackages();
			notifyLoadFinished(false);
		}else if (this.taskType == LauncherModel.LOADER_FLAG_INIT_LOAD){
			boolean isSuccess = ItemDataBackup.copyBackupToStorage();
			if (!isSuccess) {
				Log.i("Launcher.Model", "========= copy backup data filure =========");
			}
		} else {
			synchronized (this.model.lock) {
				// Priority 0 is the default thread priority and 10 is background priority; a
				// launch loads at default priority.
				android.os.Process.setThreadPriority(this.launching ? 0 : 10);
			}
			boolean loaded = loadAndBind();
			// With no shortcuts loaded, a pending reload is done first, which binds with isUpdate
			// true. bindOrLoadApps then loads the apps if they are not loaded yet, or rebinds
			// them.
			if (!loaded) {
				if(LauncherModel.needsReload){
					loadAllAppsByBatch(true);
				}
				bindOrLoadApps(context);
				notifyLoadFinished(false);
			}
			if (!this.stopped) {
				synchronized (this.model.lock) {
					if (this.launching) {
						android.os.Process.setThreadPriority(10);
					}
				}
				waitForLoadFinish();
			}
		}
		this.context = null;
		synchronized (this.model.lock) {
			// Another task may have replaced this one as model.loaderTask, so only this task's own
			// entry is cleared.
			if (this.model.loaderTask == this) {
				this.model.loaderTask = null;
			}
		}

		// A stopped task queues its GC task normally; otherwise the GC task waits until the
		// handler is idle.
		if(this.stopped){
			this.model.callbackHandler.enqueue(
					new ForceGcTask(this)); 
		}else{
			this.model.callbackHandler.enqueueIdle(
				new ForceGcRunnable(this));
		}
	}
}
