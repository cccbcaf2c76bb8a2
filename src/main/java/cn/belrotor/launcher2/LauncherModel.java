/*
 * Keeps the launcher's in-memory desktop model of shortcuts, folders, toolbar items and page
 * layout, and writes it to the launcher's content provider. Most database work is posted to one
 * shared low-priority worker Handler, so it runs in post order off the caller's thread, while the
 * in-memory lists change at once on the caller's thread; updateItemInDb, addItemToDb and
 * loadWorkspaceItems query or write on the calling thread instead. Package, storage, date,
 * connectivity and wallpaper broadcasts arrive in onReceive and become PackageUpdateRunnable
 * operations or callback notifications. Loader tasks are stopped and replaced under lock. The
 * constructor sets the static settings manager, so static helpers that use it need a model to
 * exist first.
 */
package cn.belrotor.launcher2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import cn.belrotor.launcher2.apphub.AppHubManager;
import cn.belrotor.launcher2.apphub.HubListener;
import cn.belrotor.launcher2.ui.ios.IconLoader;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.NetworkUtil;
import cn.belrotor.launcher2.util.PluginPrefs;
import cn.belrotor.lib.IconBuilder;
import cn.belrotor.lib.IconRule;
import mobi.ralvoto.launchercommon.plugin.PluginManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Maintains in-memory state of the Launcher. Also provides APIs for
 * updating the database state for the Launcher.
 */
public class LauncherModel extends BroadcastReceiver {

    public static boolean DEBUG_LOADERS = false;

    /**
     * Shared icon configuration manager, replaced by each constructor call.
     * loadShortcutFromCursor, addItemToDb and deleteItemFromDb call it without a null check, so
     * they throw NullPointerException if no model has been built yet.
     */
    static IconConfigManager sSettings = null;

    /**
     * True when the icon factory's theme id equals one fixed base-theme id; recomputed in each
     * constructor. While true, icon loading composes icons from each item's IconSettings and
     * IconRule instead of loading a plain custom icon path.
     */
    public static boolean baseThemeEnabled = false;

    /**
     * Set to true by resetFlags; no method of this class reads it.
     */
    static boolean needsReload = true;

    // We only want a single worker thread running with a low priority
    private static final HandlerThread sWorkerThread = new HandlerThread(
            "launcher-loader");

    static {
        // Started in the static initializer so its Looper exists before sWorker is built on it;
        // HandlerThread.getLooper blocks until the thread has prepared one.
        sWorkerThread.start();
    }

    /**
     * Every worker post in this class goes to this Handler. One thread drains one queue, so tasks
     * run in the order they were posted: a SaveFolderTask posted before a DeleteResolverUriTask
     * for the same folder runs first.
     */
    static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    // sWorkspaceItems holds all shortcuts, including those inside folders.
    static final ArrayList<ItemInfo> sWorkspaceItems = new ArrayList<ItemInfo>();

    /**
     * Loader flags passed to LoaderTask. NONE, UPDATE_ALL, RESTORE_LAUNCHER and MIGRATE_SHORTCUTS
     * are 0, 1, 2 and 4, so each nonzero one is a single bit, while INIT_LOAD's value 5 has the
     * bits of UPDATE_ALL and MIGRATE_SHORTCUTS both set.
     */
    static int LOADER_FLAG_NONE = 0;
    static int LOADER_FLAG_UPDATE_ALL = 1;
    static int LOADER_FLAG_RESTORE_LAUNCHER = 2;
    static int LOADER_FLAG_MIGRATE_SHORTCUTS = 4;
    static int LOADER_FLAG_INIT_LOAD = 5;

    /**
     * Language code seen by the last recycleOnLocaleChange call; it starts empty, so the first
     * call only records the language and never triggers System.gc.
     */
    public static String currentLocale = "";

    /**
     * Built once for the default locale when the class loads; a later locale change does not
     * replace it.
     */
    static final Collator sCollator = Collator.getInstance();

    public static final Comparator<ApplicationInfo> APP_NAME_COMPARATOR = new AppNameComparator();

    private PluginManager pluginHost;
    /**
     * Set by setLauncher. onReceive uses it for the AppHubManager instance, unread counts and
     * closing folders, and checks it for null before each use.
     */
    Launcher launcher;
    /**
     * Latest loader task. restartLoader, startLoaderWithCleanup, restoreFromBackup and stopLoader
     * read and replace it inside synchronized(lock); dumpState reads it without the lock.
     */
    LoaderTask loaderTask;
    boolean workspaceLoaded;
    boolean allAppsLoaded;
    /**
     * Weak, so the model does not keep the callbacks object alive. It stays null until
     * setCallbacks runs, and get() returns null once the object is collected, which is why most
     * users test both.
     */
    WeakReference<LauncherCallbacks> callbacks;
    /**
     * Guards loaderTask and the callbacks reference in the methods that replace them.
     */
    final Object lock = new Object();
    /**
     * Queue through which changes are reported to the callbacks as NotifyItemAddedTask,
     * NotifyShortcutAddedTask and NotifyWorkspaceTask objects.
     */
    IdleTaskQueue callbackHandler = new IdleTaskQueue();

    /**
     * Top-level desktop items and folders, rebuilt by reloadWorkspace and trimmed by fixToolbar
     * and cleanupFolders; unlike sWorkspaceItems it is per instance.
     */
    final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
    final ArrayList<LauncherAppWidgetInfo> appWidgets = new ArrayList<LauncherAppWidgetInfo>();
    /**
     * Live folder list; createFolder passes it into every new FolderInfo and adds the folder to it
     * right away.
     */
    ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();

    /**
     * Package list and kind of the last external-storage broadcast, kept so retryExternalPackages
     * can post the same operation again. Both are volatile so values written in onReceive are seen
     * by a later read on any thread.
     */
    private volatile String[] pendingPackages = null;
    private volatile boolean pendingRemoval = false;

    /**
     * updateShortcutsForApps does nothing while this is false; no method of this class sets it.
     */
    boolean bindingEnabled = false;

    /**
     * Scratch lists for bindItemsToScreens: hotseatItems, currentScreenItems and overflowItems are
     * cleared at its end. appItems instead holds desktop items on negative screens, filled by
     * reloadWorkspace.
     */
    ArrayList<ItemInfo> hotseatItems = new ArrayList<ItemInfo>();
    ArrayList<ItemInfo> currentScreenItems = new ArrayList<ItemInfo>();
    ArrayList<ItemInfo> overflowItems = new ArrayList<ItemInfo>();
    ArrayList<ItemInfo> appItems = new ArrayList<ItemInfo>();

    final LauncherApplication app;
    AppListManager allAppsList;
    IconCache iconCache;
    private Bitmap mDefaultIcon;
    Bitmap folderIcon;

    /**
     * Read from resources once here; no method of this class reads either value afterwards.
     */
    int allAppsBatchLoadDelay;
    int allAppsBatchSize;

    /**
     * Each construction also replaces the static sSettings and lowers the priority of the shared
     * worker thread, so it affects every model and every static helper.
     */
    LauncherModel(LauncherApplication app, IconCache iconCache,
                  IconConfigManager config) {
        this.app = app;
        allAppsList = new AppListManager(iconCache);
        this.iconCache = iconCache;
        sSettings = config;

        final Resources res = app.getResources();

        // Default icon for shortcuts with unknown content
        mDefaultIcon = app.loadIconByIndex(0);
        // The same bitmap object is set on every folder by reloadWorkspace and createFolder.
        folderIcon = app.loadIconByIndex(3);

        allAppsBatchLoadDelay = res.getInteger(R.integer.config_allAppsBatchLoadDelay);
        allAppsBatchSize = res.getInteger(R.integer.config_allAppsBatchSize);

        // Run the loader thread in background
        Process.setThreadPriority(sWorkerThread.getThreadId(), Process.THREAD_PRIORITY_LOWEST);

        // Compared once here; a theme change after construction does not update the flag until a
        // new model is built.
        baseThemeEnabled = "mobi.ralvoto.launcher/base_theme".equals(app.getIconFactory().getThemeId());
    }

    /**
     * A rule is filled from the settings, then the picture at originPath is loaded: with a nonzero
     * scheme type it is composed with the rule, with type 0 it is used as loaded. Only when no
     * path is set or loading returns null is refer composed with the rule instead. An exception
     * while composing keeps the prior value, the loaded picture in the first branch and null in
     * the second, so a null refer without a usable path returns null.
     */
    Bitmap resolveIconBitmap(Context context, Bitmap refer, IconSettings settings) {
        Bitmap retBitmap = null;
        boolean flag = false;

        IconRule rule = new IconRule();
        IconSettings.applyTo(settings, rule);

        if(settings.originPath != null) {
            retBitmap = IconLoader.loadIcon(context, settings.originPath);
            if(retBitmap != null) {
                if(IconLoader.getSchemeType(settings.originPath) != 0) {
                    try {
                        retBitmap = IconBuilder.getInstance().composeWithRule(retBitmap, null, rule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                flag = true;
            }
        }

        if (!flag && refer != null) {
            try {
                retBitmap = IconBuilder.getInstance().composeWithRule(refer, null, rule);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retBitmap;
    }

    /**
     * Same steps as resolveIconBitmap, but the fallback can only use refer when it is a
     * BitmapDrawable; any other drawable kind, or null, gives no fallback and null is returned, so
     * callers such as loadShortcutFromCursor then pick their own icon.
     */
    private Bitmap resolveIconDrawable(Context context, Drawable refer, IconSettings settings) {
        Bitmap retBitmap = null;
        boolean flag = false;

        IconRule rule = new IconRule();
        IconSettings.applyTo(settings, rule);

        if(settings.originPath != null) {
            retBitmap = IconLoader.loadIcon(context, settings.originPath);
            if(retBitmap != null) {
                if(IconLoader.getSchemeType(settings.originPath) != 0) {
                    try {
                        retBitmap = IconBuilder.getInstance().composeWithRule(retBitmap, null, rule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                flag = true;
            }
        }

        if (!flag) {
            Bitmap source = null;
            if (refer instanceof BitmapDrawable) {
                source = ((BitmapDrawable) refer).getBitmap();
            }
            if (source != null) {
                try{
                    retBitmap = IconBuilder.getInstance().composeWithRule(source, null, rule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return retBitmap;
    }

    /**
     * Exposes the shared worker; tasks posted through it join the same single queue and order as
     * this class's own posts.
     */
    public static Handler getWorkerHandler() {
        return sWorker;
    }

    /**
     * Walks the ToolbarInfoManager app list in order and returns the first app whose intent equals
     * the given one by IconUtils.intentsEqual, or whose intent and the given one both carry the
     * same fixed browser-shortcut value in the "type" extra. Returns null when no entry matches or
     * the list is empty.
     */
    private ApplicationInfo findAppForIntent(Context context, Intent intent) {
        ApplicationInfo retAppInfo = null;

        ArrayList<ApplicationInfo> inited = ToolbarInfoManager.getAppInfos(context);
        ApplicationInfo appInfo = null;
        boolean found =false;

        for(int i=0; i<inited.size(); i++){
            appInfo = inited.get(i);

            boolean equal = false;
            if(IconUtils.intentsEqual(appInfo.getIntent(), intent)) {
                equal = true;
            } else if("shortcut.browser.ralvoto".equals(intent.getStringExtra("type")) &&
                    "shortcut.browser.ralvoto".equals(appInfo.getIntent().getStringExtra("type"))){
                equal = true;
            }
            if(equal) {
                retAppInfo = appInfo;
                found = true;
                break;
            }
        }

        return retAppInfo;
    }

    /**
     * Make an ShortcutInfo object for a shortcut that is an application.
     *
     * If c is not null, then it will be used to fill in missing data like the
     * title and icon.
     */
    final ShortcutInfo loadShortcutFromCursor(Cursor c, Context context,
                                              int iconTypeIndex, int iconPackageIndex, int iconResourceIndex,
                                              int iconIndex, int titleIndex, int customIconIndex,
                                              int itemType, Intent intent) {
        // Title and custom icon path are set from the row before sSettings.applyConfig runs on the
        // item, and every icon step below reads info.getIconSetting() only after that call.
        ShortcutInfo info = new ShortcutInfo();
        Bitmap icon = null;

        info.setItemType(itemType);
        info.setIntent(intent);
        info.setTitle(c.getString(titleIndex));
        info.setCustomIconPath(c.getString(customIconIndex));

        sSettings.applyConfig(info);

        // iconType picks the icon source: 0 loads a drawable by resource name from another
        // package's resources, 1 decodes the blob stored in the row, and any other value takes a
        // copy of the default icon marked custom.
        int iconType = c.getInt(iconTypeIndex);
        switch (iconType) {
            case 0:
                String packageName = c.getString(iconPackageIndex);
                String resourceName = c.getString(iconResourceIndex);
                info.setFromIntent(false);
                info.setIconResourceNames(packageName, resourceName);

                // Any failure here, such as NameNotFoundException for an uninstalled package or a
                // missing resource, is swallowed and leaves icon null so the fallbacks below run.
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(packageName);
                    if (resources != null) {
                        // With null type and package arguments getIdentifier needs a fully
                        // qualified name such as "pkg:drawable/name"; an unknown name gives 0,
                        // getDrawable(0) throws, and the empty catch below takes over.
                        int id = resources.getIdentifier(resourceName, null, null);
                        Drawable drawable = resources.getDrawable(id);

                        // With the base theme the item's IconSettings composes the package
                        // drawable; otherwise a non-empty custom icon path, if it loads, replaces
                        // that drawable.
                        if(baseThemeEnabled) {
                            IconSettings iconSetting = info.getIconSetting();
                            if(iconSetting != null) {
                                icon = resolveIconDrawable(context, drawable, iconSetting);
                            }
                        } else {
                            String path = info.getCustomIconPath();
                            if (path != null && path.length() > 0) {
                                icon = IconLoader.loadIcon(context, path);
                            }
                        }

                        // packageName.hashCode() is the second argument, so every resource icon
                        // from the same package passes the same value.
                        if (icon == null) {
                            icon = app.getDrawableBitmap(drawable,
                                    packageName.hashCode(), 0);
                        }
                    }
                } catch (Exception e) {
                }

                // Fallback order for type 0 is the stored blob, then info.getIcon(iconCache), then
                // a default copy. Reaching the blob step sets fromIntent to true whether or not
                // the blob decodes.
                if (icon == null) {
                    icon = loadIconBlob(c, iconIndex);
                    info.setFromIntent(true);
                }
                if (icon == null) {
                    icon = info.getIcon(iconCache);
                }

                if (icon == null) {
                    icon = getDefaultIcon();
                    info.setIconCustom(true);
                    info.setFromIntent(true);
                }
                break;

            case 1:
                // A decoded blob marks the icon as coming from the intent; a null or undecodable
                // blob gives the default copy with fromIntent false and iconCustom true.
                icon = loadIconBlob(c, iconIndex);
                if (icon == null) {
                    icon = getDefaultIcon();
                    info.setFromIntent(false);
                    info.setIconCustom(true);
                } else {
                    info.setFromIntent(true);
                }
                break;

            default:
                icon = getDefaultIcon();
                info.setIconCustom(true);
                info.setFromIntent(false);
                break;
        }
        // Application shortcuts (itemType 1) first keep the chosen icon as their fallback.
        // Resource icons (iconType 0) are used as they are; for any other iconType a matching
        // installed app is looked up and its icon is preferred. Other item types take the icon
        // directly and may seed the icon cache.
        if (itemType == 1) {
            info.setFallbackIcon(icon);

            switch (iconType) {
                case 0:
                    info.setIcon(icon);
                    break;
                default:
                    Bitmap customIcon = null;
                    // The toolbar app list is searched first; the system shortcut list is searched
                    // only with the base theme and only when the first search finds nothing.
                    ApplicationInfo appInfo = findAppForIntent(context,
                            info.getIntent());
                    if(baseThemeEnabled && appInfo == null) {
                        appInfo = findAppForIntentFallback(context, info.getIntent());
                    }
                    // With an app found: under the base theme with IconSettings the app icon is
                    // composed by resolveIconBitmap; under the base theme without settings
                    // onIconLoaded(app, null, null) runs and the plain path continues. Otherwise a
                    // non-empty custom path that loads wins, else the app's own icon. In this
                    // branch the fallback always ends as the app's icon.
                    if (appInfo != null) {
                        boolean assigned = false;
                        if(baseThemeEnabled) {
                            IconSettings iconSetting = info.getIconSetting();
                            if(iconSetting != null) {
                                customIcon = appInfo.getIconBitmap();
                                customIcon = resolveIconBitmap(context, customIcon, iconSetting);
                                if(customIcon != null) {
                                    info.setIcon(customIcon);
                                    assigned = true;
                                }
                            } else {
                                info.onIconLoaded(app, null, null);
                            }
                        }

                        if(assigned == false) {
                            if(!baseThemeEnabled) {
                                String path = info.getCustomIconPath();
                                if (path != null && path.length() > 0) {
                                    customIcon = IconLoader.loadIcon(
                                            context, info.getCustomIconPath());
                                }
                            }

                            if(customIcon != null) {
                                info.setIcon(customIcon);
                            } else {
                                info.setIcon(appInfo.getIconBitmap());
                            }
                        }

                        info.setFallbackIcon(appInfo.getIconBitmap());
                    } else {
                        // No app found: with the base theme and IconSettings the row's icon is
                        // composed; otherwise a loaded custom path wins, else a scaled copy keyed
                        // by the intent URI hash, 0 for a null intent, so two rows with the same
                        // intent URI pass the same key.
                        boolean assigned = false;

                        if(info.getIconSetting() != null && baseThemeEnabled) {
                            customIcon = resolveIconBitmap(context, icon, info.getIconSetting());
                            if(customIcon != null) {
                                info.setIcon(customIcon);
                                assigned = true;
                            }
                        }

                        if(assigned == false) {
                            if(!baseThemeEnabled) {
                                String path = info.getCustomIconPath();
                                if (path != null && path.length() > 0) {
                                    customIcon = IconLoader.loadIcon(context, path);
                                }
                            }

                            if(customIcon != null) {
                                info.setIcon(customIcon);
                            } else {
                                int cacheKey = (info.getIntent() == null ? 0
                                        : info.getIntent().toUri(0).hashCode());
                                icon = app.getScaledBitmap(icon,
                                        cacheKey, 0);
                                info.setIcon(icon);
                            }

                            // The default rule is handed to onIconLoaded only when the icon did
                            // not already come from the item's IconSettings.
                            if(baseThemeEnabled) {
                                IconRule rule = IconRule.getDefault();
                                if(rule != null) {
                                    info.onIconLoaded(app, rule, null);
                                }
                            }
                        }
                    }
                    break;
            }
        } else {
            info.setIcon(icon);

            // The cache gets an entry only for component intents, while app.themeEnabled is false
            // and IconUtils.isVersionChanged reports no change; in every other case the cache is
            // left as it is.
            if (intent != null && intent.getComponent() != null && !app.themeEnabled && !IconUtils.isVersionChanged(context)) {
                iconCache.putEntry(info.getIntent().getComponent(), icon, info.getTitle(), null);
            }
        }
        return info;
    }

    /**
     * Hands the item id, bitmap, path and addHandle flag to an UpdateIconTask on the worker; the
     * path is logged at info level before posting.
     */
    static void postCustomIcon(Context context, long itemId, Bitmap icon,
                               String customIconPath, boolean addHandle) {
        Log.i("Launcher.Model", "customIconPath=" + customIconPath + "================");
        sWorker.post(new UpdateIconTask(addHandle, customIconPath, context,
                icon, itemId));
    }

    /**
     * Container, screen and cellX are read now and handed to the task, so a later change to info
     * before the task runs does not alter those three values; cellY is not captured here.
     */
    public static void postItemPlacement(Context context, ItemInfo info) {
        final long container = info.getContainer();
        final int screen = info.getScreen();
        final int cellX = info.getCellX();
        sWorker.post(new UpdateItemTask(context, info, container, screen, cellX));
    }

    /**
     * Writes synchronously on the calling thread. The position comes from the arguments except
     * cellY, which is always info's own, and the row is addressed by ShortcutUris.getItemUri(id,
     * false).
     */
    static void updateItemInDb(Context context, final ItemInfo info, long container, int screen, int cellX) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        info.fillContentValuesAt(values, container, screen, cellX, info.getCellY());
        final Uri uri = ShortcutUris.getItemUri(info.getItemId(), false);
        cr.update(uri, values, null, null);
    }

    /**
     * Inserts synchronously on the calling thread, using the notifying or the non-notifying
     * content URI as chosen by notify.
     */
    static void addItemToDb(Context context, final ItemInfo info, boolean notify) {
        final ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();

        // An item in memory whose row is written again (the restore's refreshDesktop) stays once.
        if (info instanceof ShortcutInfo) {
            if (!sWorkspaceItems.contains(info)) {
                sWorkspaceItems.add(info);
            }
            sSettings.applyConfig((ShortcutInfo)info);
        }

        info.fillContentValuesAt(values, info.getContainer(),
                info.getScreen(), info.getCellX(), info.getCellY());
        Uri uri = cr.insert(
                notify ? ShortcutUris.notifyUri : ShortcutUris.noNotifyUri,
                values);

        // Lazy-create ids
        if (uri != null) {
            // The new id is the second path segment of the returned URI, parsed as an int:
            // segments "a" and "37" give id 37. A null URI leaves the id unchanged; a non-numeric
            // segment throws NumberFormatException.
            info.setItemId((long) Integer.parseInt(uri.getPathSegments().get(1)));
        }
    }

    /**
     * The hub refreshes only when checkAppVersion and hasUpdate both return true; because of &&,
     * hasUpdate is not asked when the version check fails.
     */
    private void checkPluginPackage(Context context, AppHubManager hubManager, String packageName){
        if(hubManager.checkAppVersion(context, packageName) && hubManager.hasUpdate(packageName)){
            hubManager.refresh();
        }
    }

    /**
     * Runs only when apps is non-empty and bindingEnabled is true. For each changed app the
     * matching shortcut is refreshed in memory, its position is posted to the worker, and the
     * callbacks are notified through callbackHandler.
     */
    private void updateShortcutsForApps(Context context, ArrayList<ApplicationInfo> apps) {
        if (apps.size() > 0 && bindingEnabled) {
            // Update the first shortcut whose component matches each changed app
            for (int j = 0; j < apps.size(); j++) {
                final ApplicationInfo applicationInfo = apps.get(j);

                int i = 0;
                while (i < sWorkspaceItems.size()) {
                    ShortcutInfo shortcut = (ShortcutInfo) sWorkspaceItems.get(i);
                    final ComponentName component = shortcut.getIntent().getComponent();
                    if (component == null || !component.equals(applicationInfo.getComponentName())) {
                        i++;
                        continue;
                    }
                    final LauncherCallbacks callbacks = this.callbacks.get();
                    // Application shortcuts are rebuilt by passing the standard shortcut extras,
                    // filled from the app, through createShortcutFromIntent with this shortcut as
                    // the target, which fills it in place instead of making a new item.
                    if (shortcut.getItemType() == 1) {
                        final Intent shortcutIntent = new Intent();
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, applicationInfo.getIntent());
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, applicationInfo.getTitle());
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, applicationInfo.getIconBitmap());

                        createShortcutFromIntent(
                                context,
                                shortcutIntent,
                                shortcut);

                    } else if(baseThemeEnabled){
                        // With the base theme the shortcut itself is passed to the cache lookup;
                        // otherwise getIconQuiet looks up by intent alone.
                        shortcut.setIcon(iconCache.getIcon(shortcut.getIntent(), shortcut));
                    } else {
                        shortcut.setIcon(iconCache.getIconQuiet(shortcut.getIntent()));
                    }

                    // Update the shortcut in the database
                    postItemPlacement(context, shortcut);

                    // Update the callback to reflect this change
                    callbackHandler.enqueue(new NotifyItemAddedTask(this, callbacks, shortcut));
                    // Leaving the scan after the first match means other shortcuts for the same
                    // component keep their old icons.
                    break;
                }
            }
        }
    }

    /**
     * New apps of a package change: an app that already has a desktop shortcut makes it available
     * again; every other app is marked for adding (container 1), which the launcher then places.
     */
    void addNewApps(Context context, ArrayList<ApplicationInfo> apps) {
        // Every matching shortcut is marked available, not only the first one. setContainer(1)
        // changes only the ApplicationInfo; nothing is written to the database here.
        for (ApplicationInfo app : apps) {
            boolean found = false;
            for (int i = 0; i < sWorkspaceItems.size(); i++) {
                ItemInfo item = sWorkspaceItems.get(i);
                if (item instanceof ShortcutInfo && ((ShortcutInfo) item).getIntent() != null
                        && app.getComponentName().equals(((ShortcutInfo) item).getIntent().getComponent())) {
                    item.setAvailable(true);
                    found = true;
                }
            }
            if (!found) {
                app.setContainer(1);
            }
        }
    }

    /**
     * Runnables posted with post() are Messages whose what is 0, so removeMessages(0) also drops
     * queued worker tasks before the delete. Rows with screen of -2000 or higher are deleted
     * through the non-notifying URI; sWorkspaceItems is cleared only on import, otherwise it keeps
     * items whose rows are gone.
     */
    public static void deleteWorkspaceItems (Context context,boolean isImport){
        final ContentResolver cr = context.getContentResolver();
        sWorker.removeMessages(0);
        cr.delete(ShortcutUris.noNotifyUri, "screen>=-2000", null);
        if(isImport){
            sWorkspaceItems.clear();
        }
    }

    /**
     * Same queue and ordering as every other worker post.
     */
    static void postToWorker(Runnable runnable) {
        sWorker.post(runnable);
    }

    /**
     * Acts on the first shortcut in sWorkspaceItems with container -200 whose component package
     * equals info's package. getContainer2 of 1 unpins it, sets info's container to 0 and returns
     * true; 4 pins it and sets 0; any other value deletes its row and drops same-id entries from
     * ShortcutCache. Returns false when nothing matches or the value is not 1. Every item is cast
     * to ShortcutInfo and its intent read.
     */
    public static boolean applyAppChange(Context context, ApplicationInfo info) {
        boolean isHide = false;
        int i = 0;
        while (i < sWorkspaceItems.size()) {
            ShortcutInfo shortcut = (ShortcutInfo) sWorkspaceItems.get(i);
            final ComponentName component = shortcut
                    .getIntent().getComponent();
            if (component == null
                    || shortcut.getContainer() != -200L
                    || info.getComponentName().getPackageName() == null
                    || !info.getComponentName().getPackageName().equals(component.getPackageName())) {
                i++;
                continue;
            }
            switch (info.getContainer2()) {
                case 1:
                    shortcut.setPinned(false);
                    info.setContainer(0);
                    isHide = true;
                    break;
                case 4:
                    shortcut.setPinned(true);
                    info.setContainer(0);
                    break;
                default:
                    deleteItemFromDb(context, shortcut);
                    ShortcutCache.getInstance().removeSameId(shortcut);
                    break;
            }
            break;
        }
        return isHide;
    }

    /**
     * Returns false only for the manager action, or for the presenter action on an item with a
     * negative container; reloadWorkspace then leaves the item out. Two fixed intents are
     * rewritten in place and given a matching toolbar app's icon; every other shortcut returns
     * true unchanged.
     */
    static boolean fixShortcutIntent(Context context,ShortcutInfo shortcut){
        Intent shortcutIntent = shortcut.getIntent();
        ArrayList<ApplicationInfo> inited = ToolbarInfoManager.getAppInfos(context);
        if(shortcut.getIntent() != null &&
                ("mobi.ralvoto.launcher.MANAGER".equals(shortcut.getIntent().getAction())
                        || LauncherUrls.presenterIntentAction.equals(shortcut.getIntent().getAction()))){
            if("mobi.ralvoto.launcher.MANAGER".equals(shortcut.getIntent().getAction()) || shortcut.getContainer() < 0){
                return false;
            }
        }else{
            // A shortcut whose data equals one fixed search address becomes a parsed browser-type
            // intent; a parse failure puts the original intent back.
            if(shortcut.getIntent().getData() != null && "http://www.google.com/search".equals(shortcut.getIntent().getData().toString())){
                try {
                    shortcut.setIntent(Intent.parseUri("http://m.launcher.example#Intent;action=android.intent.action.VIEW;S.type=shortcut.browser.ralvoto;end", 0));
                }catch (URISyntaxException e){
                    shortcut.setIntent(shortcutIntent);
                    e.printStackTrace();
                }
                for(ApplicationInfo appInfo : inited){
                    if(IconUtils.intentsEqual(shortcut.getIntent(), appInfo.getIntent())){
                        shortcut.setIcon(appInfo.getIconBitmap());
                        break;
                    }
                }
                return true;
            }
            // Only an intent whose full URI string is exactly this image GET_CONTENT form is
            // replaced, by a VIEW intent for an image directory type; any extra field makes the
            // strings differ and nothing changes.
            if(shortcut.getIntent() != null && shortcut.getIntent().toUri(0).equals("#Intent;action=android.intent.action.GET_CONTENT;category=android.intent.category.DEFAULT;type=image/*;end")){
                try {
                    Intent pickIntent = Intent.parseUri("#Intent;action=android.intent.action.VIEW;category=android.intent.category.DEFAULT;type=vnd.android.cursor.dir/image;end",0);
                    shortcut.setIntent(pickIntent);
                    for(ApplicationInfo appInfo: inited){
                        if(IconUtils.intentsEqual(shortcut.getIntent(), appInfo.getIntent())) {
                            shortcut.setIcon(appInfo.getIconBitmap());
                            break;
                        }
                    }
                }catch (URISyntaxException e){
                    e.printStackTrace();
                    shortcut.setIntent(shortcutIntent);
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Snapshots shortcuts, folders and widgets, lets ItemDataBackup apply the named backup to that
     * snapshot, then rebuilds the in-memory lists from it. When the snapshot list is empty
     * afterwards the method returns false and the lists are left as they were.
     */
    private boolean reloadWorkspace(Context context, String backupName) {
        boolean reloaded = false;
        ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();

        for(ItemInfo info : LauncherModel.sWorkspaceItems) {
            workspaceItems.add(info);
        }

        for(FolderInfo info : this.folders) {
            workspaceItems.add(info);
        }

        List<LauncherAppWidgetInfo> allWidgets = AppWidgetDatabase.getInstance(context).getWidgets();
        for(LauncherAppWidgetInfo info : allWidgets) {
            workspaceItems.add(info);
        }

        ItemDataBackup.restoreItemData(context, backupName, workspaceItems);
        if(workspaceItems.size() > 0) {
            // The backup leaves out the folder with container 0 (the App Hub); the Launcher gives
            // it back in the cell that the backup leaves free on its page, found below.
            FolderInfo leftOut = null;
            // With several folders in container 0, the last one in the list is kept.
            for (FolderInfo folder : this.folders) {
                if (folder.getContainer() == 0L) {
                    leftOut = folder;
                }
            }
            // The lists are cleared only after the snapshot was taken; the snapshot's items are
            // added back below.
            LauncherModel.sWorkspaceItems.clear();
            this.workspaceItems.clear();
            this.folders.clear();
            this.appItems.clear();

            // One row per page up to iconsPerPage and one slot per grid cell: 4 columns by 5 rows
            // gives 20 slots per page.
            ItemInfo [][] occupiedItems = new ItemInfo[Launcher.iconsPerPage][LayoutConfig.columnCount * LayoutConfig.rowCount];

            for(int i = 0 ; i < workspaceItems.size() ; i ++) {
                ItemInfo item = workspaceItems.get(i);

                switch (item.getItemType()) {
                    case 0:
                    case 1:
                        if (item.getScreen() > -99) {
                            // A collision or out-of-range cell removes the row from the database
                            // and skips the item. Items on screen -99 and below also have their
                            // row removed. Widget-page items (screen below 0) stay out of the grid.
                            if (item.getScreen() >= 0 && !placeItemInGrid(occupiedItems, item)) {
                                deleteItemFromDb(context, item);
                                break;
                            }
                        } else {
                            deleteItemFromDb(context, item);
                        }

                        // Application shortcuts whose action contains a fixed hub marker, for
                        // which fixShortcutIntent returns false, or which isSystemShortcut
                        // recognises, go into no list; their rows are not deleted here.
                        // fixShortcutIntent runs only when the marker test fails, and it may
                        // rewrite the intent.
                        if (item.getItemType() == 1 &&
                                (((ShortcutInfo)item).getIntent() != null
                                        && ((ShortcutInfo)item).getIntent().getAction() != null
                                        && ((ShortcutInfo)item).getIntent().getAction().contains("mobi.ralvoto.launcherbeta.hub") ||
                                		!fixShortcutIntent(context,(ShortcutInfo)item) || isSystemShortcut(context, item))) {
                            break;
                        }
                        if(item.getItemType() == 1){
                            SystemShortcutManager.getInstance().updateShortcut(context, (ShortcutInfo) item);
                        }

                        // Container -100 on a negative screen goes to appItems, container -100
                        // otherwise to workspaceItems; hidden (-200) items and folder children are
                        // only logged. Every kept item also goes back into sWorkspaceItems, where
                        // cleanupFolders finds folder children.
                        if (item.getContainer() == -100L && item.getScreen() < 0) {
                            this.appItems.add(item);
                        } else if (item.getContainer() == -100L) {
                            this.workspaceItems.add(item);
                        } else if (item.getContainer() == -200L) {
                            DebugLog.debug("Launcher.Model", "==========loadDataFromXml hide app===="+item);
                        } else {
                            DebugLog.debug("Launcher.Model", "==========loadDataFromXml     folder shortcut===="+item.getContainer());
                        }
                        LauncherModel.sWorkspaceItems.add(item);
                        break;

                    case 2:
                        FolderInfo folder = (FolderInfo) item;

                        // A folder with cellY of 0 or more has its two coordinates turned into one
                        // index by CellLayout.getIndex and cellY set to -1, the single-index form
                        // placeItemInGrid reads.
                        if (folder.getCellY() >= 0) {
                            folder.setCellX(CellLayout.getIndex(folder.getCellX(), folder.getCellY()));
                            folder.setCellY(-1);
                        }

                        folder.setIcon(folderIcon);

                        DebugLog.debug("Launcher.Model", "==========loadDataFromXml     folder===="+item.getContainer()+"=="+ folder.isPending());
                        this.folders.add(folder);
                        this.workspaceItems.add(item);

                        // A folder that does not fit is still added to the lists but marked
                        // pending; cleanupFolders then deletes its row and drops the shortcuts
                        // that name it as their container.
                        if (!placeItemInGrid(occupiedItems, folder)) {
                            folder.setPending();
                        }
                        break;

                    default:
                        break;
                }
            }

            cleanupFolders(context);
            // The guard keeps the screen index inside the table. The scan stops at the first free
            // slot: with slots 0, 1 and 2 taken, cellX becomes 3; on a full page it stops at the
            // last slot.
            if (leftOut != null && leftOut.getScreen() < occupiedItems.length) {
                int cell = 0;
                while (cell < occupiedItems[leftOut.getScreen()].length - 1 && occupiedItems[leftOut.getScreen()][cell] != null) {
                    cell++;
                }
                leftOut.setCellX(cell);
            }

            // fixToolbar runs before bindWidgetsUpdated, so the list handed to the callbacks
            // already holds any toolbar changes.
            final LauncherCallbacks callbacks = this.callbacks.get();
            if (callbacks != null) {
                fixToolbar(callbacks);
                callbacks.bindWidgetsUpdated(this.workspaceItems);
            }

            reloaded = true;
        }
        return reloaded;
    }

    /**
     * True when at least one application row has exactly this title and intent URI string. The
     * cursor is closed in finally even if moveToFirst throws.
     */
    static boolean shortcutExists(Context context, String title, Intent intent) {
        final ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(
                ShortcutUris.notifyUri,
                new String[] { "title", "intent", "itemType" },
                "title=? and intent=? and itemType=1",
                new String[] { title, intent.toUri(0) }, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * String.matches must match the whole name and the dots are regex wildcards; null gives false.
     */
    public static boolean isPluginPackage(String packageName){
        return packageName != null
                && (packageName.matches("mobi.ralvoto.launcher.plugin.*")
                || packageName.matches("mobi.ralvoto.launchercommon.plugin.*"));
    }

    /**
     * Only container -100 items are checked; any other container returns true without marking. The
     * first pass returns false at the first occupied slot before anything is marked, so a rejected
     * item leaves the table unchanged. The slot is x + y * getCellsPerRow(): with 4 cells per row,
     * x 1 and y 2 give slot 9. A screen or cellX past the table also returns false.
     */
    boolean placeItemInGrid(ItemInfo occupiedItems[][], ItemInfo info) {

        boolean okay = true;

        if (info.getContainer() == -100L) {

            if (info.screen < Launcher.iconsPerPage && info.getCellX() < LayoutConfig.columnCount * LayoutConfig.rowCount) {

                int oneCount = CellLayout.getCellsPerRow();

                int screenIndex = CellLayout.getColumn(info.getCellX());
                int iconIndex = CellLayout.getRow(info.getCellX());

                for (int x = screenIndex; x < screenIndex + info.getSpanX(); x++) {
                    for (int y = iconIndex; y < iconIndex + info.getSpanY(); y++) {
                        if (occupiedItems[info.getScreen()][x + y * oneCount] != null) {
                            DebugLog.error("Launcher.Model", "Error loading shortcut " + info + " into cell (" + info.getScreen() + ":" + x + "," +
                                    y + ") occupied by " + occupiedItems[info.getScreen()][x + y * oneCount]);
                            return false;
                        }
                    }
                }

                for (int x = screenIndex; x < screenIndex + info.getSpanX(); x++) {
                    for (int y = iconIndex; y < iconIndex + info.getSpanY(); y++) {
                        occupiedItems[info.getScreen()][x + y * oneCount] = info;
                    }
                }
            } else {
                Log.v("LayoutCalculator.icon_columns1", LayoutConfig.rowCount + "checkItemPlacement");
                okay = false;
            }
        }
        return okay;
    }

    /**
     * Same search as findAppForIntent, but over the SystemShortcutManager list and by intent
     * equality only; returns the first match or null.
     */
    private ApplicationInfo findAppForIntentFallback(Context context, Intent intent) {
        ApplicationInfo retAppInfo = null;

        ArrayList<ApplicationInfo> apps = SystemShortcutManager.getInstance().loadShortcuts(context);
        ApplicationInfo appInfo = null;
        boolean found = false;

        for (int i = 0; i < apps.size(); i++) {
            appInfo = apps.get(i);
            if (IconUtils.intentsEqual(appInfo.getIntent(), intent)) {
                found = true;
                break;
            }
        }

        return found ? appInfo : retAppInfo;
    }

    public static void postCustomIconDelegate(final Context context, final long itemId, final Bitmap icon, final String customIconPath, final boolean addHandle) {
        postCustomIcon(context, itemId, icon, customIconPath, addHandle);
    }

    /**
     * The row is deleted later on the worker, while for shortcuts the removal from sWorkspaceItems
     * and from the settings manager happens at once on the caller's thread; folders and widgets
     * are only removed from the database.
     */
    public static void deleteItemFromDb(Context context, ItemInfo info) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = ShortcutUris.getItemUri(info.getItemId(), false);
        sWorker.post(new DeleteResolverUriTask(cr, uri));
        if (info instanceof ShortcutInfo) {
            sWorkspaceItems.remove(info);
            sSettings.removeConfig((ShortcutInfo) info);
        }
    }

    private void fixToolbar(LauncherCallbacks callbacks) {
        ArrayList<ItemInfo> removeInfos = new ArrayList<ItemInfo>();
        // The callbacks object is cast to Context, so it must be one.
        Context context = (Context) callbacks;

        for (int i = 0; i < workspaceItems.size(); i++) {
            ItemInfo info = workspaceItems.get(i);

            // Items on screens -1 down to -98 are moved to screen 0, the toolbar: screen -5
            // becomes 0, while -99 and lower stay where they are.
            if ((info.getContainer() == -100L || info instanceof FolderInfo)
                    && info.getItemType() != 4 && info.getScreen() < 0
                    && info.getScreen() > -99) {
                info.setScreen(0);
            }

        }

        int toolbarItemCount = 0;
        for (int i = 0; i < workspaceItems.size(); i++) {
            ItemInfo info = workspaceItems.get(i);

            if ((info.getContainer() == -100L || info instanceof FolderInfo)
                    && info.getItemType() != 4 && info.getScreen() == 0) {
                toolbarItemCount++;
                removeInfos.add(info);
            }

        }

        LauncherConfig lConfig = LauncherConfig.getInstance(context);
        // The limit is the configured toolbar count when positive, else the column count: 0
        // configured with 4 columns gives 4.
        int defaultToolbarCount = lConfig.toolbarIconsNumber > 0 ? lConfig.toolbarIconsNumber : LayoutConfig.columnCount;

        // A toolbar with no items or more than the limit is rebuilt: every screen 0 item is
        // removed from the lists and database, folders together with their shortcuts. A count from
        // 1 up to the limit is left alone.
        if (toolbarItemCount > defaultToolbarCount || toolbarItemCount <= 0) {

            Log.d("tag", "==============toolbar has problem=============");

            for (int i = 0; i < removeInfos.size(); i++) {
                ItemInfo info = removeInfos.get(i);

                Log.v("sdfszdsfa", info.getTitle());

                if (info instanceof ShortcutInfo) {
                    workspaceItems.remove(info);
                    deleteItemFromDb(context, info);
                } else if (info instanceof FolderInfo) {
                    workspaceItems.remove(info);
                    folders.remove(info);
                    deleteItemFromDb(context, info);
                    ArrayList<ShortcutInfo> olds = ((FolderInfo) info).getItems();

                    for (int j = 0; j < olds.size(); j++) {
                        ShortcutInfo oldInfo = olds.get(j);
                        deleteItemFromDb(context, oldInfo);
                    }

                }
            }

            ArrayList<ApplicationInfo> apps = ToolbarInfoManager.getAppInfos(context);

            // ArrayList.clone is shallow, so removing entries below does not change the list
            // getAppInfos returned.
            ArrayList<ApplicationInfo> pathOldApps = (ArrayList<ApplicationInfo>) apps.clone();

            // Each toolbar app already present as a shortcut by IconUtils.intentsEqual is dropped,
            // leaving only the apps still missing. Every workspace item is cast to ShortcutInfo.
            for (int i = 0; i < LauncherModel.sWorkspaceItems.size(); i++) {
                ShortcutInfo info = (ShortcutInfo) LauncherModel.sWorkspaceItems.get(i);
                for (int j = 0; j < pathOldApps.size(); j++) {
                    ApplicationInfo appInfo = pathOldApps.get(j);
                    if (IconUtils.intentsEqual(appInfo.getIntent(),
                            info.getIntent())) {
                        pathOldApps.remove(appInfo);
                    }

                }

            }
            // Each missing app becomes a new selected shortcut in container -100; the counter
            // starting at 0 goes into setItemFields and rises by one per app. setItemScreen then
            // sets screen 0 and posts a RemoveItemTask for the shortcut.
            int screen = 0;
            for (ApplicationInfo info : pathOldApps) {
                ShortcutInfo shortInfo = new ShortcutInfo();
                if (shortInfo != null) {
                    shortInfo.setIcon(info.getIconBitmap());
                    shortInfo.setIntent(new Intent(info.getIntent()));
                    shortInfo.setFromIntent(true);
                    shortInfo.setTitle(info.getTitle());
                    shortInfo.setSelected(true);
                    shortInfo.setItemFields(info.getItemType(), -100L, 0, screen, -1, -1, new Date().getTime());
                    screen++;
                    workspaceItems.add(shortInfo);
                    setItemScreen(context, shortInfo, 0);
                }
            }

        }

    }

    public static boolean isThemePackage(String packageName) {
        return packageName == null ? false : packageName.matches("mobi.ralvoto.launcher.theme.*");
    }

    /**
     * Only application shortcuts are checked: they count when their action, data string or
     * component class equals one of a fixed set; every other type returns false. The intent must
     * not be null.
     */
    private boolean isSystemShortcut(Context context, ItemInfo item) {
        switch (item.getItemType()){
            case 1:
                Intent intent = ((ShortcutInfo) item).getIntent();
                String action = intent.getAction();
                String componentClass = intent.getComponent()!=null?intent.getComponent().getClassName():null;
                String data = intent.getData()!=null?intent.getData().toString():null;
                if(LauncherUrls.presenterIntentAction.equals(action) ||
                        "cn.belrotor.launcher2.AppPresenter.START".equals(action) ||
                        "cn.belrotor.launcher2.Wallpaper.START".equals(action) ||
                        "cn.belrotor.launcher2.SETTINGS".equals(action) ||
                        "http://m.launcher.example/?from=desktop".equals(data) ||
                        "cn.belrotor.theme.ui.ThemeSelectActivity".equals(componentClass)
                        ){
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs only with the base theme. Shortcuts whose origin path has scheme type 2 are rebuilt
     * from their fallback icon, or for type 0 items from the icon cache, which is then updated
     * too; each rebuilt item has its position posted to the worker and the callbacks notified.
     */
    final void updateOriginIcons(Context context) {
        if(baseThemeEnabled) {
            for (int i = 0; i < LauncherModel.sWorkspaceItems.size(); i++) {
                ShortcutInfo item = (ShortcutInfo) LauncherModel.sWorkspaceItems.get(i);

                IconSettings iconSetting = item.getIconSetting();
                if(iconSetting != null && iconSetting.originPath != null
                        && IconLoader.getSchemeType(iconSetting.originPath) == 2) {
                    Bitmap refer = item.getFallbackIcon();
                    if (item.getItemType() == 0) {
                        refer = iconCache.loadIconBitmap(item.getIntent());
                    }
                    if(refer != null) {
                        refer = resolveIconBitmap(context, refer, iconSetting);
                        if(refer != null) {
                            item.setIcon(refer);
                            if (item.getItemType() == 0) {
                                iconCache.setIcon(item.getIntent(), refer);
                            }
                            Log.e("tag", "=========OriginIconPath========" + iconSetting.originPath);
                            postItemPlacement(context, item);
                            callbackHandler.enqueue(new NotifyShortcutAddedTask(this, item));
                        }
                    }
                }
            }
        }
    }

    /**
     * True while any what-0 message is queued, which includes every posted Runnable that has not
     * run yet.
     */
    static boolean hasPendingMessages() {
        return sWorker.hasMessages(0);
    }

    /**
     * Drops queued worker tasks and recycles every shortcut icon; a recycled Bitmap cannot be
     * drawn again, so these icons must be reloaded before they are shown. System.gc runs only when
     * the language changed from a recorded one, for example "en" to "fr".
     */
    public static void recycleOnLocaleChange() {
        sWorker.removeMessages(0);
        for(ItemInfo item : sWorkspaceItems) {
            if(item instanceof ShortcutInfo) {
                ShortcutInfo shortcut = (ShortcutInfo) item;
                if (shortcut.getIcon() != null) {
                    shortcut.getIcon().recycle();
                }
            }
        }

        final String locale = Locale.getDefault().getLanguage();

        if (currentLocale.length() > 0 && !currentLocale.equals(locale)) {
            System.gc();
        }

        currentLocale = locale;
    }

    /**
     * Shortcuts whose container is 0 or more are matched to a folder whose own container value
     * equals theirs. A pending folder has its row deleted and the shortcut dropped; a missing
     * folder drops the shortcut and its row; otherwise the shortcut is added to the folder.
     */
    private void cleanupFolders(Context context) {
        ArrayList<FolderInfo> itemsToRemove = new ArrayList<FolderInfo>();
        ArrayList<ItemInfo> toDelete = new ArrayList<ItemInfo>();

        toDelete.clear();

        // Loop through all the items inside folders
        for (ItemInfo info : sWorkspaceItems) {
            if (info.getContainer() >= 0) {
                // Does the folder exist?
                boolean found = false;
                for (FolderInfo fi : folders) {
                    if (fi.getContainer() == info.getContainer()) {
                        if (fi.isPending()) {
                            deleteItemFromDb(context, fi);
                            toDelete.add(info);
                        } else {
                            fi.addItem((ShortcutInfo) info);
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // No, so remove it from the database
                    deleteItemFromDb(context, info);
                    toDelete.add(info);
                }
            }
        }

        // Removal from sWorkspaceItems is collected and done after the scan.
        for (ItemInfo item : toDelete) {
            sWorkspaceItems.remove(item);
        }

        toDelete.clear();
        itemsToRemove.clear();
        // Folders with no items are deleted from the database and both lists; each remaining
        // folder is passed to SystemShortcutManager.updateFolder.
        for (FolderInfo f : folders) {
            if (f.getCount() <= 0) {
                itemsToRemove.add(f);
                continue;
            }
            SystemShortcutManager.getInstance().updateFolder(context, f);
        }
        for (FolderInfo info : itemsToRemove) {
            deleteItemFromDb(context, info);
            workspaceItems.remove(info);
            folders.remove(info);
        }

        itemsToRemove.clear();
    }

    /**
     * A null blob makes data.length throw NullPointerException, which the catch turns into null;
     * bytes that do not decode give null from decodeByteArray.
     */
    Bitmap loadIconBlob(final Cursor cursor, final int idx) {
        byte[] data = cursor.getBlob(idx);
        Bitmap icon = null;
        try {
            icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
        }

        return icon;
    }

    /**
     * Creates a folder at the given position and saves it to the database.
     */
    FolderInfo createFolder(Context context, String title, ItemContextInfo itemContext) {
        // The screen comes from itemContext.cellY and the cell from itemContext.position, with
        // cellY -1 marking the single-index form. The folder joins the list now, while its row is
        // written later by SaveFolderTask on the worker.
        FolderInfo folderInfo = new FolderInfo(context, title, folders);

        folderInfo.setIcon(folderIcon);
        int screen = itemContext.cellY;
        int newCellX = itemContext.position;
        folderInfo.setScreen(screen);
        folderInfo.setCellX(newCellX);
        folderInfo.setCellY(-1);

        folderInfo.setInstallTime(new Date().getTime());
        // Update the Launcher db
        sWorker.post(new SaveFolderTask(this, context, folderInfo));
        folders.add(folderInfo);
        return folderInfo;
    }

    /**
     * Compares the folder's container with info's container and returns the first match, or null.
     */
    public FolderInfo findFolderById(ItemInfo info) {
        FolderInfo folderInfo = null;
        for (int i = 0; i < folders.size(); i++) {
            folderInfo = folders.get(i);
            if (folderInfo.getContainer() == info.getContainer()) {
                return folderInfo;
            }
        }
        return null;
    }

    /**
     * Creates a ShortcutInfo from the given intent data (including extras),
     * or fills in the given one.
     */
    public ShortcutInfo createShortcutFromIntent(Context context, Intent data, ShortcutInfo itemInfo) {
        // The shortcut intent extra must be present, since several branches below call toUri on
        // it.
        Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Parcelable bitmapSource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Bitmap bitmap;
        boolean fromIntent;
        Intent.ShortcutIconResource iconResource;
        // A bitmap icon: an existing application shortcut prefers the installed app's icon, else a
        // scaled copy keyed by the intent URI hash. A new item (itemInfo null) prefers the
        // installed app's icon, else a scaled copy when the "shortcut_app" extra is true, else the
        // bitmap as given. Any other existing item keeps the bitmap as given.
        if(bitmapSource != null && bitmapSource instanceof Bitmap) {
            if(itemInfo != null
                    && itemInfo.getItemType() == 1) {
                ApplicationInfo appInfo = findAppForIntent(context, itemInfo.getIntent());
                if (appInfo == null) {
                    appInfo = findAppForIntentFallback(context, itemInfo.getIntent());
                }
                if (appInfo != null) {
                    bitmap = appInfo.getIconBitmap();
                } else {
                    bitmap = app.getScaledBitmap((Bitmap) bitmapSource,
                            intent.toUri(0).hashCode(), 0);
                }
            } else if(itemInfo == null) {
                ApplicationInfo found = findAppForIntent(context, intent);
                if(found == null) found = findAppForIntentFallback(context, intent);
                if(found != null) {
                    // Use the icon of the installed app the intent launches
                    bitmap = found.getIconBitmap();
                } else if(data.getBooleanExtra("shortcut_app", false)) {
                    bitmap = app.getScaledBitmap((Bitmap) bitmapSource,
                            intent.toUri(0).hashCode(), 0);
                } else {
                    bitmap = (Bitmap) bitmapSource;
                }
            } else {
                bitmap = (Bitmap) bitmapSource;
            }
            fromIntent = true;
            iconResource = null;
        } else {
            // A resource icon is loaded by name through the target package's resources; any
            // failure logs a warning and leaves bitmap null. Either way the icon is marked as not
            // from the intent.
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if(extra != null && extra instanceof Intent.ShortcutIconResource){
                iconResource = null;
                try {
                    iconResource = (Intent.ShortcutIconResource)extra;
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(
                            iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    int cacheKey = intent.toUri(0).hashCode();
                    bitmap = app.getDrawableBitmap(resources.getDrawable(id),
                            cacheKey, 0);
                    fromIntent = false;
                } catch (Exception e) {
                    DebugLog.warn("Launcher.Model", "Could not load shortcut icon: " + extra);
                    fromIntent = false;
                    bitmap = null;
                }
            } else {
                iconResource = null;
                bitmap = null;
                fromIntent = false;
            }
        }

        final ShortcutInfo info = (itemInfo != null)?itemInfo:(new ShortcutInfo());

        info.setIntent(intent);
        // A missing icon becomes a default copy marked custom.
        if (bitmap == null) {
            bitmap = getDefaultIcon();

            info.setIconCustom(true);
        }

        // For application shortcuts with a bitmap extra, that bitmap becomes the fallback and a
        // toolbar app's icon wins. An app found only in the system shortcut list, without the base
        // theme, gives a scaled copy of its icon and is then set to null so the default-rule
        // branch is skipped.
        if(info != null && info.getItemType() == 1 &&
           bitmapSource != null && bitmapSource instanceof Bitmap) {
            info.setFallbackIcon((Bitmap) bitmapSource);
            ApplicationInfo appInfo = findAppForIntent(context, info.getIntent());
            if (appInfo == null) {
                appInfo = findAppForIntentFallback(context, info.getIntent());
                if (appInfo != null && !baseThemeEnabled) {
                    bitmap = app.getScaledBitmap(appInfo.getIconBitmap(),
                            intent.toUri(0).hashCode(), 0);
                    appInfo = null;
                }
            }
            if (appInfo != null) {
                bitmap = appInfo.getIconBitmap();
                if(baseThemeEnabled) {
                    info.onIconLoaded(app, null, null);
                }
            } else if(baseThemeEnabled) {
                IconRule rule = IconRule.getDefault();
                if(rule != null) {
                    info.onIconLoaded(app, rule, null);
                }
            }
        }

        info.setIcon(bitmap);
        info.setTitle(name);

        // Without an icon resource, a ShortcutInfo parcel in the "shortcutInfo" extra supplies
        // icon and title, the bitmap chosen above becomes the fallback, and an empty
        // ShortcutIconResource is stored.
        if(iconResource == null) {
            Parcelable item = data.getParcelableExtra("shortcutInfo");
            if(item instanceof ShortcutInfo) {
                ShortcutInfo previous = (ShortcutInfo) item;
                iconResource = new Intent.ShortcutIconResource();
                info.setIcon(previous.getIcon());
                info.setTitle(previous.getTitle());
                info.setFallbackIcon(bitmap);
            }
        }
        info.setFromIntent(fromIntent);
        info.setIconResource(iconResource);

        return info;
    }

    ShortcutInfo createAppShortcut(Context context, Intent data,
                                   ItemContextInfo itemContext, int itemType, boolean addNotify, boolean addToDb) {
        // Mark whether the shortcut stands for an application
        if (itemType == 1) {
            // Written into the caller's intent; createShortcutFromIntent reads it to decide
            // whether an unmatched bitmap is scaled.
            data.putExtra("shortcut_app", true);
        } else {
            data.putExtra("shortcut_app", false);
        }
        final ShortcutInfo info = createShortcutFromIntent(context, data, null);
        // The screen comes from itemContext.cellY, cellX from position and cellY from
        // itemContext.cellX.
        info.setContainer(-100L);
        info.setScreen(itemContext.cellY);
        info.setCellX(itemContext.position);
        info.setCellY(itemContext.cellX);

        if (!addToDb) {
            sWorker.post(new SaveShortcutTask(this, context, info, addNotify));
        }

        return info;
    }

    public ShortcutInfo createShortcutInfo(PackageManager pm, Intent intent, Context context) {
        // With no cursor the -1 indices are never read.
        return createShortcutInfoFromCursor(pm, intent, context, null, -1, -1);
    }

    /**
     * Returns null for intents without a component. The icon is taken from the icon cache when the
     * activity resolves, then from the row's blob, then a default copy; the title from the
     * activity label, then the row, then the component class name.
     */
    public ShortcutInfo createShortcutInfoFromCursor(PackageManager pm, Intent intent, Context context, Cursor c, int iconIndex, int titleIndex) {
        ShortcutInfo result = null;
        Bitmap icon = null;
        final ShortcutInfo info = new ShortcutInfo();

        ComponentName cn = intent.getComponent();
        if (cn != null) {
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                icon = iconCache.getIconQuiet(intent);
            }

            if (icon == null && c != null) {
                icon = loadIconBlob(c, iconIndex);
            }
            if (icon == null) {
                icon = getDefaultIcon();
                info.setIconCustom(true);
            }
            info.setIcon(icon);

            if (resolveInfo != null) {
                info.setTitle(resolveInfo.activityInfo.loadLabel(pm));
            }
            if (info.getTitle() == null && c != null) {
                info.setTitle(c.getString(titleIndex));
            }
            if (info.getTitle() == null) {
                info.setTitle(cn.getClassName());
            }

            info.setItemType(0);
            result = info;
        }
        return result;
    }

    /**
     * Splits items into hotseat (screen 0), installed and other items, then numbers the installed
     * ones and then the others into consecutive cells from screen 1, saving each position
     * synchronously through updateItemInDb. The passed list is cleared and returned empty.
     */
    public ArrayList<ItemInfo> bindItemsToScreens(ArrayList<ItemInfo> items, Context context, int icon_cellCount, int hotseatItemsCount, ArrayList<ItemInfo> folders, String title) {
        boolean foldersInserted = false;

        for (int i=0; i<items.size(); i++) {
            if (items.get(i).getScreen() == 0) {
                hotseatItems.add(items.get(i));
            } else if (items.get(i).isInstalled()) {
                currentScreenItems.add(items.get(i));
                // The folders are placed right after the first item whose title equals title; an
                // empty title never matches, and without a match they go after all installed
                // items.
                if (items.get(i).getTitle().equals(title) && !title.equals("")) {
                    currentScreenItems.addAll(folders);
                    foldersInserted = true;
                }
            } else {
                overflowItems.add(items.get(i));
            }
        }
        if (!foldersInserted) {
            currentScreenItems.addAll(folders);
        }

        items.clear();

        // Extra hotseat items are taken from the end: with 6 items and a limit of 4 the last two
        // move, installed ones to the end of the installed list and others to overflow. Only in
        // this case are the kept hotseat items saved again.
        if (hotseatItems.size() > hotseatItemsCount) {
            int lastItemIndex = hotseatItems.size() - 1;
            while (hotseatItems.size() > hotseatItemsCount) {
                if (hotseatItems.get(lastItemIndex).isInstalled()) {
                    currentScreenItems.add(hotseatItems.get(lastItemIndex));
                } else {
                    overflowItems.add(hotseatItems.get(lastItemIndex));
                }
                hotseatItems.remove(lastItemIndex);
                lastItemIndex--;
            }
            for (int i=0; i<hotseatItems.size(); i++) {
                updateItemInDb(context, hotseatItems.get(i), hotseatItems.get(i).getContainer(),
                        hotseatItems.get(i).getScreen(), hotseatItems.get(i).getCellX());
            }
        }

        // Cells per page are icon_cellCount * hotseatItemsCount: with 4 and 4, index runs 0 to 15,
        // so 18 items fill screen 1 and put two more at indices 0 and 1 of screen 2.
        int screenMaxSize = icon_cellCount * hotseatItemsCount - 1;
        int screen = 1;
        int index = 0;

        for (int i=0; i<currentScreenItems.size(); i++) {

            currentScreenItems.get(i).setCellX(index);
            currentScreenItems.get(i).setScreen(screen);
            updateItemInDb(context, currentScreenItems.get(i),currentScreenItems.get(i).getContainer(), screen, index);

            if (index == screenMaxSize) {
                screen++;
                index = 0;
            } else {
                index++;
            }
        }
        currentScreenItems.clear();

        // Items that are not installed continue on the same page and index where the installed
        // ones stopped.
        for (int i=0; i<overflowItems.size(); i++) {

            overflowItems.get(i).setCellX(index);
            overflowItems.get(i).setScreen(screen);
            updateItemInDb(context, overflowItems.get(i), overflowItems.get(i).getContainer(), screen, index);
            if (index == screenMaxSize) {
                screen++;
                index = 0;
            } else {
                index++;
            }
        }
        overflowItems.clear();
        hotseatItems.clear();

        return items;
    }

    public void startLoader(Context context) {
        // The task is not stored in loaderTask, so stopLoader and the restart methods do not reach
        // it.
        LoaderTask loaderTask = new LoaderTask(this, context, LOADER_FLAG_INIT_LOAD);
        sWorker.post(loaderTask);
    }

    /**
     * Reads every provider row on the calling thread; the cursor is closed in finally, and
     * bindItemsToScreens then renumbers the kept items.
     */
    public void loadWorkspaceItems(Context context, int icon_cellCount, int hotseatItemsCount) {
        String hideTitle = context.getResources().getString(R.string.molnets);
        String smholeTitle = context.getResources().getString(R.string.plugin_useless);
        String folderTitle = context.getResources().getString(R.string.folder_name);
        String settingsTitle = "";

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        ArrayList<ItemInfo> allItems = new ArrayList<ItemInfo>();
        ArrayList<ItemInfo> folders =new ArrayList<ItemInfo>();
        Cursor lockscreenCursor = context.getContentResolver().query(ShortcutUris.notifyUri, null, null, null, null);
        try {

        final int verticalIndex = lockscreenCursor.getColumnIndexOrThrow("cellY");
        final int idIndex = lockscreenCursor.getColumnIndexOrThrow("_id");
        final int intentIndex = lockscreenCursor.getColumnIndexOrThrow("intent");
        final int titleIndex = lockscreenCursor.getColumnIndexOrThrow("title");
        final int containerIndex = lockscreenCursor.getColumnIndexOrThrow("container");
        final int itemTypeIndex = lockscreenCursor.getColumnIndexOrThrow("itemType");
        final int screenIndex = lockscreenCursor.getColumnIndexOrThrow("screen");
        final int horizontalIndex = lockscreenCursor.getColumnIndexOrThrow("cellX");

        while (lockscreenCursor.moveToNext()) {
            final int itemType = lockscreenCursor.getInt(itemTypeIndex);

            String titleString  = lockscreenCursor.getString(titleIndex);
            Log.v("allitemtypes", "tilte:"+titleString+"screen:"+lockscreenCursor.getInt(screenIndex)+"cellindex:"+lockscreenCursor.getInt(horizontalIndex));
            switch (itemType) {
                case 0:
                case 1:

                    final String intentDescription = lockscreenCursor.getString(intentIndex);
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(intentDescription, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }

                    ItemInfo itemInfo = new ItemInfo();
                    // Rows outside container -100, rows on a negative screen and rows with the
                    // presenter action are skipped; a row whose intent fails to parse is skipped
                    // by the continue above.
                    if (lockscreenCursor.getInt(containerIndex) != -100
                            || LauncherUrls.presenterIntentAction.equals(intent.getAction())
                            || lockscreenCursor.getInt(screenIndex) < 0) {
                        break;
                    }

                    itemInfo.setItemId(lockscreenCursor.getLong(idIndex));
                    itemInfo.setScreen(lockscreenCursor.getInt(screenIndex));
                    itemInfo.setCellX(lockscreenCursor.getInt(horizontalIndex));
                    itemInfo.setTitle(titleString);
                    itemInfo.setItemType(itemType);
                    itemInfo.setContainer(lockscreenCursor.getInt(containerIndex));
                    itemInfo.setCellY(lockscreenCursor.getInt(verticalIndex));

                    // Rows titled with either of the two resource strings go into the folders list
                    // as selected entries; earlier entries with the same title are removed first.
                    if (hideTitle.equals(titleString) || smholeTitle.equals(titleString)) {
                        if (folders != null && folders.size() > 0) {
                            for (int overFolder=0; overFolder<folders.size(); overFolder++ ) {
                                if (folders.get(overFolder).getTitle().equals(titleString)) {
                                    folders.remove(overFolder);
                                }
                            }
                        }
                        itemInfo.setSelected(true);
                        folders.add(itemInfo);
                        break;

                    }else{

                    // An application row is selected when its package is installed with bit 1 set
                    // in ApplicationInfo.flags, FLAG_SYSTEM. The settings package's title is
                    // recorded so folders can follow it. The intent must carry a component.
                    if (itemType == 0) {
                        String currentPackage = intent.getComponent().getPackageName();
                        if (currentPackage.equals("com.android.settings")){
                            settingsTitle = itemInfo.getTitle();
                        }
                        for (int j = 0; j < packages.size(); j++) {
                            if (packages.get(j).packageName.equals(currentPackage)) {
                                if ((packages.get(j).applicationInfo.flags & 1) > 0) {
                                    itemInfo.setSelected(true);
                                } else {
                                    itemInfo.setSelected(false);
                                }

                            }
                        }
                    } else {
                        itemInfo.setSelected(false);
                    }
                    allItems.add(itemInfo);
                }

                    break;
                case 2:
                    ItemInfo folderInfo =new ItemInfo();
                    folderInfo.setItemId(lockscreenCursor.getLong(idIndex));
                    folderInfo.setScreen(lockscreenCursor.getInt(screenIndex));
                    folderInfo.setCellX(lockscreenCursor.getInt(horizontalIndex));
                    folderInfo.setTitle(lockscreenCursor.getString(titleIndex));
                    folderInfo.setContainer(lockscreenCursor.getInt(containerIndex));
                    folderInfo.setCellY(lockscreenCursor.getInt(verticalIndex));
                    folderInfo.setItemType(itemType);

                   // Only the folder whose title equals the folder_name resource joins the folders
                   // list; every other folder is placed like an ordinary item.
                   if (folderTitle.equals(titleString)) {
                       folderInfo.setSelected(true);
                       folders.add(folderInfo);
                   }else{
                       folderInfo.setSelected(false);
                       allItems.add(folderInfo);
                   }
                    break;

                default:
                    break;
            }
        }
        } finally {
            lockscreenCursor.close();
        }

        // settingsTitle stays empty when no settings row exists, and the folders then follow all
        // installed items.
        bindItemsToScreens(allItems, context, icon_cellCount, hotseatItemsCount, folders, settingsTitle);
    }

    void notifyShortcutAdded(Context context, Intent intent,
                             ItemContextInfo itemContext, Boolean flag) {
        // Nothing happens while callbacks are unset or collected.
        if (this.callbacks != null && this.callbacks.get() != null) {
            this.callbacks.get().handleIntent(intent, itemContext, flag);
        }
    }

    /**
     * The folder is removed from folders at once and its row later on the worker; workspaceItems
     * is not changed here.
     */
    void deleteFolder(Context context, FolderInfo folderInfo) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = ShortcutUris.getItemUri(folderInfo.getItemId(), false);
        sWorker.post(new DeleteResolverUriTask(cr, uri));
        folders.remove(folderInfo);
    }

    void setItemScreen(Context context, ItemInfo itemInfo, int newScreen) {
        itemInfo.setScreen(newScreen);
        // The screen changes in memory first; the RemoveItemTask posted afterwards sees the new
        // value.
        sWorker.post(new RemoveItemTask(this, context,itemInfo));
    }

    /**
     * Only icons that neither came from the intent nor are custom are checked. The save is skipped
     * only when the stored blob decodes to a bitmap equal by sameAs to the current icon; a null
     * blob or a failed decode leads to the synchronous write through updateItemInDb.
     */
    void saveIconIfChanged(Context context, ShortcutInfo v,Cursor mIconCursor, int iconIndex) {
        boolean needSave = true;

        if (!v.isFromIntent() && !v.isIconCustom()) {
            byte[] data = mIconCursor.getBlob(iconIndex);
            if (data != null) {
                try {
                    Bitmap dbIcon = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (dbIcon.sameAs(v.getIcon(iconCache))) {
                        needSave = false;
                    }
                } catch (Exception ignored) {
                }
            }
            if (needSave) {
                DebugLog.debug("Launcher.Model", "going to save icon bitmap for info=" + v);
                updateItemInDb(context, v, v.getContainer(), v.getScreen(), v.getCellX());
            }
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Set under lock so the loader methods, which read callbacks inside the same lock, see one
     * consistent reference.
     */
    public void setCallbacks(LauncherCallbacks callbacks) {
        synchronized (lock) {
            this.callbacks = new WeakReference<LauncherCallbacks>(callbacks);
        }
    }

    void postTask(PackageUpdateRunnable task) {
        sWorker.post(task);
    }

    void postTaskDelayed(PackageUpdateRunnable task,int delayed) {
        sWorker.postDelayed(task,delayed);
    }

    public void setPluginHost(PluginManager host){
        pluginHost = host;
    }

    /**
     * Makes the next load start from scratch; loaderTask and the lists are not touched.
     */
    public void resetFlags(){
        needsReload = true;
        workspaceLoaded = false;
        allAppsLoaded = false;
    }

    public void restartLoader(Context context) {
        synchronized (lock) {
            if (this.callbacks != null && this.callbacks.get() != null) {
                // Cleanup any running task
                LoaderTask oldTask = loaderTask;
                if (oldTask != null) {
                    oldTask.stop();
                }
                // The old task is stopped before the new one is posted, both under lock, so
                // loaderTask always refers to the latest task. Nothing happens when no callbacks
                // are set or they have been collected.
                loaderTask = new LoaderTask(this, context, false, LOADER_FLAG_UPDATE_ALL);
                sWorker.post(loaderTask);
            }
        }
    }

    public void startLoaderWithCleanup(Context context, boolean reload) {

        // The caches are cleared before the lock and even when no callbacks are set, so they are
        // emptied even if no task is posted.
        ToolbarInfoManager.clearCaches();
        SystemShortcutManager.clearCache();

        synchronized (lock) {
            if (this.callbacks != null && this.callbacks.get() != null) {
                LoaderTask oldTask = loaderTask;
                if (oldTask != null) {
                    // If the old task is still launching, the new one is forced to reload.
                    if (oldTask.isLaunching()) {
                        reload = true;
                    }
                    oldTask.stop();
                }
                loaderTask = new LoaderTask(this, context,
                            reload, LOADER_FLAG_NONE);
                sWorker.post(loaderTask);
            }
        }
    }

    public boolean deleteFolderIfEmpty(Context context, FolderInfo folderInfo) {
        boolean empty;
        if (folderInfo.isEmpty()) {
            deleteFolder(context,folderInfo);
            empty = true;
        } else {
            empty = false;
        }
        return empty;
    }

    /**
     * Each call returns a new mutable copy, so callers may change or recycle it without touching
     * mDefaultIcon; every call allocates a bitmap.
     */
    public Bitmap getDefaultIcon() {
        return mDefaultIcon.copy(mDefaultIcon.getConfig(), true);
    }

    /**
     * Stores a new desktop grid (rows and columns of icons), lays the grid out anew and moves the
     * stored items onto the pages of the new grid.
     */
    public void setGridSize(Context context, int rows, int columns) {
        // Both values are saved with commit, which writes synchronously, before
        // LayoutConfig.configure runs. loadWorkspaceItems then gets rowCount as cells and
        // columnCount as hotseat size: 5 rows and 4 columns give 20 items per page and at most 4
        // toolbar items.
        context.getSharedPreferences("iconrows", Context.MODE_PRIVATE).edit()
                .putInt("iconrowsvalues", rows).commit();
        context.getSharedPreferences("iconcolumn", Context.MODE_PRIVATE).edit()
                .putInt("iconcolumnvalues", columns).commit();
        LayoutConfig.configure(context);
        loadWorkspaceItems(context, LayoutConfig.rowCount,
                LayoutConfig.columnCount);
    }

    public void restoreFromBackup(Context context) {
        // Nothing else happens when reloadWorkspace returns false.
        if(reloadWorkspace(context, ".ralvoto_launcher_backup")) {
            synchronized(lock) {
                if(this.callbacks != null && this.callbacks.get() != null) {
                    LoaderTask oldTask = loaderTask;
                    if (oldTask != null) {
                        oldTask.stop();
                    }
                    // The callbacks get onBindingFinished before the restore task is posted, and
                    // the old task is stopped before that.
                    this.callbacks.get().onBindingFinished();
                    loaderTask = new LoaderTask(this, context, false, LOADER_FLAG_RESTORE_LAUNCHER);
                    sWorker.post(loaderTask);
                }
            }
        }
    }

    /**
     * Posts the last external-storage package list again: operation 4 after an unavailable
     * broadcast, 1 after an available one; nothing when no list is kept.
     */
    public void retryExternalPackages() {
        if(pendingPackages != null && pendingPackages.length > 0) {
            if(pendingRemoval) {
                postTask(new PackageUpdateRunnable(this, 4, pendingPackages));
            } else {
                postTask(new PackageUpdateRunnable(this, 1, pendingPackages));
            }
        }
    }

    public void stopLoader() {
        synchronized (lock) {
            if (loaderTask != null) {
                loaderTask.stop();
            }
        }
    }

    /**
     * Returns the live list, so callers' changes affect the model.
     */
    ArrayList<FolderInfo> getFolders() {
        return this.folders;
    }

    public Collection getAppList() {
        return ShortcutCache.getInstance().getAllShortcuts();
    }

    /**
     * Logs the callbacks, the four app lists, the item count and the loader task state.
     */
    public void dumpState() {
        DebugLog.debug("Launcher.Model", "mCallbacks=" + this.callbacks);
        ApplicationInfo.logApps("Launcher.Model", "mAllAppsList.data", allAppsList.allApps);
        ApplicationInfo.logApps("Launcher.Model", "mAllAppsList.added", allAppsList.newApps);
        ApplicationInfo.logApps("Launcher.Model", "mAllAppsList.removed", allAppsList.removedApps);
        ApplicationInfo.logApps("Launcher.Model", "mAllAppsList.modified", allAppsList.pendingApps);
        DebugLog.debug("Launcher.Model", "mItems size=" + workspaceItems.size());
        if (loaderTask != null) {
            loaderTask.dumpState();
        } else {
            DebugLog.debug("Launcher.Model", "loaderTask=null");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UDCollector udCollector = null;
        boolean loadIcons = true;
        final String action = intent.getAction();
        final AppHubManager hubManager;

        // The AppHubManager gets the launcher as its listener when one is set, otherwise a null
        // listener.
        if (launcher != null) {
            hubManager = AppHubManager.getInstance(launcher, launcher);
        } else {
            hubManager = AppHubManager.getInstance(context, (HubListener) null);
        }

        // Package broadcasts are turned into an operation code for PackageUpdateRunnable; a null
        // or empty package name stops all handling.
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            final String packageName = intent.getData().getSchemeSpecificPart();
            final boolean replacing = intent
                    .getBooleanExtra(Intent.EXTRA_REPLACING, false);

            if (packageName == null || packageName.length() == 0) {
                // they sent us a bad intent
                return;
            }
            if (app.getLauncher() != null) {
                udCollector = app.getLauncher().getUDCollector();
            }

            // Uses the launcher's collector if present, otherwise a new one enabled on the
            // application's base context.
            if(udCollector == null){
                udCollector = new UDCollector();
                udCollector.enable(app.getBaseContext());
            }

            // Operation codes: added gives 1, changed or added while replacing gives 2, removed
            // gives 3, and removed while replacing gives 0, which posts nothing.
            int op;
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                udCollector.recordAppUpgrade("na", packageName);
                checkPluginPackage(context, hubManager, packageName);
                op = 2;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                udCollector.recordAppDelete("na", packageName);
                op = !replacing ? 3 : 0;
                PluginPrefs prefs = PluginPrefs.getInstance(context, "plugin_toggle");
                // A removed plugin package is dropped from the plugin host
                if(pluginHost != null){
                    try {
                        // Two plugin packages are unbound from the plugin host; other packages
                        // under a fixed prefix lose their "plugin_page_enable_" preference, and
                        // two notification plugins also refresh unread counts.
                        if(packageName.equals("mobi.ralvoto.launchercommon.plugin.plugin.notification")){
                            if (Launcher.isUnreadPluginEnabled()) {
                                pluginHost.unbindPlugin("mobi.ralvoto.launchercommon.intent.action.plugin.UNREAD_MSG", 2);
                                GmailUnreadNotifier notifier = GmailUnreadNotifier.getInstance(pluginHost);
                                ShortcutUpdater.getInstance(context).removeOwner(notifier);
                            }
                        }else if(packageName.equals("mobi.ralvoto.launcher.plugin.back2lock")){
                            pluginHost.unbindPlugin("mobi.ralvoto.launchercommon.intent.action.plugin.LOCK_SCREEN", 2);
                        }else if(packageName.startsWith("mobi.ralvoto")){
                            prefs.remove("plugin_page_enable_" + packageName);
                            if(launcher != null && (packageName.equals("mobi.ralvoto.launcher.plugin.notificationsfree")
                                    || packageName.equals("mobi.ralvoto.launcher.plugin.notifications"))){
                                launcher.applyUnreadCounts();
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if(!replacing){
                    udCollector.recordAppCreate(packageName, packageName);
                    op = 1;
                }else{
                    udCollector.recordAppUpgrade(packageName, packageName);
                    op = 2;
                }
                // Runs for both fresh installs and replacements; the two plugin packages are bound
                // only when addPlugin accepts them.
                checkPluginPackage(context, hubManager, packageName);
                if(pluginHost != null){
                    if(packageName.equals("mobi.ralvoto.launchercommon.plugin.plugin.notification")){
                        if (Launcher.isUnreadPluginEnabled() && pluginHost.addPlugin(packageName)) {
                            try {
                                pluginHost.bindPlugin("mobi.ralvoto.launchercommon.intent.action.plugin.UNREAD_MSG", true, 1, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(packageName.equals("mobi.ralvoto.launcher.plugin.back2lock")
                            && pluginHost.addPlugin(packageName)){
                        try {
                            pluginHost.bindPlugin("mobi.ralvoto.launchercommon.intent.action.plugin.LOCK_SCREEN", true, 1, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                op = 0;
            }
            // Plugin and theme packages never produce an update task.
            if (op != 0 && (!isPluginPackage(packageName)) && (!isThemePackage(packageName))) {
                postTask(new PackageUpdateRunnable(this, op, new String[] { packageName }));
            }

        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // The package list is kept for retryExternalPackages, operation 1 is posted now and
            // operation 5 after 30000 ms.
            String packages[] = intent
                    .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            pendingPackages =  null;
            System.gc();
            pendingRemoval = false;
            pendingPackages = packages;
            postTask(new PackageUpdateRunnable(this, 1, packages));
            postTaskDelayed(new PackageUpdateRunnable(this, 5, null), 30000);

            if (this.callbacks != null) {
                LauncherCallbacks callbacks = this.callbacks.get();
                if (callbacks != null && callbacks.isAllAppsShowing()) {
                    loadIcons = false;
                }
            }

        }else if(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)){
            // Marks the kept list as a removal so a retry posts operation 4 again.
            String packages[] = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            pendingPackages =  null;
            System.gc();
            pendingRemoval = true;
            pendingPackages = packages;
            postTask(new PackageUpdateRunnable(this, 4, packages));
        }else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            postTask(new PackageUpdateRunnable(this, 6, null));
        }
        else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            // Workspace callbacks are notified only when the network is available and a callbacks
            // reference has been set.
            if (NetworkUtil.isNetworkAvailable(context) && this.callbacks != null) {
                callbackHandler.enqueue(new NotifyWorkspaceTask(this));
            }
        }
        else if(Intent.ACTION_WALLPAPER_CHANGED.equals(action) && launcher != null){
            launcher.closeFolder();
        }
    }

}
