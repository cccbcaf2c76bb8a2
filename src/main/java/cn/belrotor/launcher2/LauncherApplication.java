/*
 * Application object that builds and owns the launcher's shared objects: icon loader, IconCache,
 * IconConfigManager and LauncherModel, all created in onCreate in dependency order. It registers
 * the model and the APK install receiver for package, storage, date, connectivity and wallpaper
 * broadcasts, watches the shortcut content URI and starts first-run update tasks. The running
 * Launcher attaches through attachLauncher, which hands it to the model and starts loading. Icon
 * lookups go through wrappers that hold iconLock.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.report.ExceptionReportTask;
import cn.belrotor.fmquicksearch.QsbApplicationWrapper;
import cn.belrotor.launcher2.apkinstaller.ApkInstallReceiver;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.PluginPrefs;
import cn.belrotor.launcher2.util.StoragePaths;
import cn.belrotor.lib.CrashHandler;
import cn.belrotor.theme.manager.prefs.ThemePrefs;
import mobi.ralvoto.lifecycle.AppLifeCycleManager;

import dalvik.system.VMRuntime;

public class LauncherApplication extends QsbApplicationWrapper
        implements Thread.UncaughtExceptionHandler {

    private static StoragePaths utilHelper;
    public IconCache callbacks;
    public LauncherModel model;
    public boolean themeEnabled;
    /**
     * Set to 0 in onCreate; getStartupState promotes 2 to 3 once the process has run long enough.
     */
    public static int startupState = 0;
    private Launcher launcher;
    private AppDataManager iconLoader;
    /**
     * Guards each call into iconLoader made by the wrappers below, so only one of those calls runs
     * at a time.
     */
    private Object iconLock = new Object();
    private ApkInstallReceiver apkInstallReceiver;
    private IconConfigManager extraManager;
    private AppLifeCycleManager remoteConfig = null;
    public static String primaryText;
    public static String secondaryText;
    /**
     * Built at field initialisation, so its Handler binds to the thread constructing the
     * application.
     */
    private final ContentObserver favoritesObserver = new SettingsObserver(this, new Handler());
    String configTag = "yhy3";

    public static void setStartupState(int state) {
        startupState = state;
    }

    public static int getStartupState() {
        // The promotion happens lazily on read: state 2 becomes 3 only when this is called more
        // than 300000 ms after startTime.
        if (startupState == 2 && getElapsedTime() > 300000) {
            setStartupState(3);
        }
        return startupState;
    }

    public static StoragePaths getUtilHelper() {
        return utilHelper;
    }

    private static long getElapsedTime() {
        return SystemClock.uptimeMillis() - startTime;
    }

    /**
     * Set when the class loads, not in onCreate, so elapsed time counts from class initialisation.
     */
    private static long startTime = SystemClock.uptimeMillis();
    Handler handler = null;

    private void checkInitialUpdates() {
        // The handler must exist before the tasks, which receive it. With IMHInitialUpdated
        // already set, the ads manager starts at once; otherwise the "shortcut" task starts and
        // initAdsManager is not called here.
        createHandler();

        String channelTag = "el-" + UDCollector.getChannel(this);

        if (!PluginPrefs.getInstance(this).getBoolean("UAInitialUpdated", false)) {
            new ExceptionReportTask(this, handler, "data", channelTag).execute();
        }

        if (!PluginPrefs.getInstance(this).getBoolean("IMHInitialUpdated", false))
            new ExceptionReportTask(this, handler, "shortcut", channelTag).execute();
        else {
            initAdsManager();
        }
    }

    private void createHandler() {
        handler = new Handler(new UpdateMessageCallback(this));
    }

    public Bitmap loadActivityIcon(ComponentName componentName) {
        synchronized (iconLock) {
            return iconLoader.getActivityIcon(componentName);
        }
    }

    public Bitmap getScaledBitmap(Bitmap icon, int w, int h) {
        synchronized (iconLock) {
            return iconLoader.scaleBitmap(icon, w, h);
        }
    }

    public Bitmap getDrawableBitmap(Drawable icon, int w, int h) {
        synchronized (iconLock) {
            return iconLoader.drawableToBitmap(icon, w, h);
        }
    }

    LauncherModel attachLauncher(Launcher activity) {
        // setCallbacks runs before startLoader so the callback target is in place when loading
        // starts; the cast requires the activity to implement LauncherCallbacks.
        launcher = activity;
        model.setCallbacks((LauncherCallbacks) activity);
        model.startLoader(activity);
        return model;
    }

    public Bitmap loadIconById(int index) {
        synchronized (iconLock) {
            return iconLoader.getIconById(index);
        }

    }

    public Bitmap loadIconByIndex(int index) {
        synchronized (iconLock) {
            return iconLoader.getIconByIndex(index);
        }
    }

    public Bitmap loadIconByResource(int index) {
        synchronized (iconLock) {
            return iconLoader.getIconByResource(index);
        }
    }

    protected void initAdsManager() {
        // The listener is added before checkLifecycle, so a result reported by that check has a
        // receiver.
        remoteConfig = AppLifeCycleManager.getInstance(this);
        remoteConfig.addListener(new LicenseListener(this));
        remoteConfig.checkLifecycle();

    }

    public AppLifeCycleManager getAdsManager() {
        return remoteConfig;
    }

    public IconCache getWorkspaceCallbacks() {
        return callbacks;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public LauncherModel getModel() {
        return model;
    }

    public IconConfigManager getExtraManager() {
        return extraManager;
    }

    public ApkInstallReceiver getApkInstallReceiver() {
        return apkInstallReceiver;
    }

    public AppDataManager getIconFactory() {
        return iconLoader;
    }

    @Override
    public void onCreate() {
        // Sets a minimum heap size hint of 4 * 1024 * 1024 bytes before any other setup.
        VMRuntime.getRuntime().setMinimumHeapSize(4 * 1024 * 1024);
        super.onCreate();

        // Kept in static fields so other classes can read the search bar hints without a Context.
        primaryText = getString(R.string.search_bar_point_primary);
        secondaryText = getString(R.string.search_bar_point_secondary);

        utilHelper = StoragePaths.getInstance(this);
        LauncherUrls.getInstance(this);

        setStartupState(0);

        CrashHandler.getInstance().init(this);

        LauncherConfig settingsState = LauncherConfig.getInstance(this);

        // iconLoader must exist before ThemePrefs loads the theme into it and before any icon
        // wrapper is called.
        iconLoader = new AppDataManager(this, settingsState.iconSize);

        AppDataManager.loadIconSize(getResources(), R.dimen.handle_icon_size);

        themeEnabled = ThemePrefs.loadThemeInto(this, iconLoader, LauncherConfig.getInstance(this).customThemePackage);

        IconUtils.ensureInitialized(this);

        // IconCache and IconConfigManager are built before LauncherModel, whose constructor takes
        // both.
        callbacks = new IconCache(this);

        extraManager = new IconConfigManager(this);

        model = new LauncherModel(this, callbacks, extraManager);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // With a data scheme set, this filter matches only intents whose data uses the package
        // scheme; the second filter has no scheme, so it matches broadcasts that carry no data.
        filter.addDataScheme("package");
        registerReceiver(model, filter);

        apkInstallReceiver = new ApkInstallReceiver();
        // Shares the first filter, so it receives the same package broadcasts as the model.
        registerReceiver(apkInstallReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_DATE_CHANGED);

        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // The model is registered a second time with this filter; the single unregisterReceiver
        // call in onTerminate removes both registrations.
        registerReceiver(model, filter);

        // Passing true also reports changes to URIs below notifyUri.
        getContentResolver().registerContentObserver(ShortcutUris.notifyUri, true, favoritesObserver);

        checkInitialUpdates();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(model);
        unregisterReceiver(apkInstallReceiver);
        getContentResolver().unregisterContentObserver(favoritesObserver);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only shows a toast; it neither rethrows the error nor ends the process.
        Toast.makeText(this, "Some Error", Toast.LENGTH_SHORT).show();
    }

}
