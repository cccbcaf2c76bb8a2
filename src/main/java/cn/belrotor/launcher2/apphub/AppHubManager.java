/*
 * Builds the launcher's app hub, which is a list of recommended or upgradable apps turned into
 * home-screen shortcuts, followed by one entry shortcut for the hub page. HubConfig.syncUpdates
 * copies recommendation data from the server into a local database. applyData loads that data into
 * the apps and allApps lists, and buildShortcuts filters it, hiding installed apps and apps the
 * user removed within the expiry window. Background work runs as HubJob pairs on HubTask, and the
 * second half of each pair notifies the static HubListener on the main thread. Much of the state
 * is held in static fields, so a constructor must run before the static helpers that read prefs
 * and context.
 */
package cn.belrotor.launcher2.apphub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.hub.ImageLoader;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHubManager {

    /**
     * Hub page URL with client ID and locale, rebuilt by each constructor call; the hub entry
     * shortcut stores it as its custom icon path.
     */
    public static String hubUrl;
    /**
     * Singleton returned by getInstance until reset clears it.
     */
    private static AppHubManager instance;
    /**
     * Replaced on every getInstance call, so callbacks notify the most recent listener even when
     * the existing instance is reused.
     */
    static HubListener listener;
    static Context context;
    /**
     * Store of removed-shortcut records; recreated on every getInstance call.
     */
    private static DeletedAppStore cache;
    /**
     * 604800000 ms is 7 days. It is both the lifetime of a removal record in purgeExpired and the
     * age of the last cache clear at which checkFirstRun reports true.
     */
    private static long cacheExpireMillis = 604800000L;
    //重新下载更新信息的间隔时间
    static long updateIntervalMillis = 86400000L;
    //更新应用数的排序ID
    public static int unknownBadgeValue = 10000;

    /**
     * Only appCount and resetType are written here, refreshed by each non-empty load in applyData.
     */
    private UpdateSummary parser = new UpdateSummary();
    /**
     * Static copy of the loaded entries, used by findApp. removeShortcut takes entries out of apps
     * but not out of this list, so a removed app can still be looked up.
     */
    private static ArrayList allApps = new ArrayList();
    /**
     * Shared list returned by buildShortcuts; each build clears and refills it and adds the hub
     * entry shortcut last.
     */
    private static ArrayList hubShortcuts = new ArrayList();
    /**
     * Maps a package name to its removal time in epoch milliseconds, stored as a decimal string;
     * filled from the store in getInstance and pruned by purgeExpired.
     */
    private static HashMap cacheTimes = new HashMap();

    /**
     * Entries that drive buildShortcuts.
     */
    ArrayList apps = new ArrayList();
    final private LauncherApplication app;
    private PackageManager packageManager;

    private Bitmap defaultIcon;
    Bitmap fallbackIcon;
    ImageLoader iconLoader;
    /**
     * When set, the next buildShortcuts resyncs from the server, and UpdateCallback skips its own
     * sync.
     */
    boolean needRefresh = false;
    /**
     * Shared with UpdateCallback and the static checks; the constructor must set it before
     * isNetworkAllowed is called.
     */
    static SharedPreferences prefs;
    private RecommendDbHelper store;

    public AppHubManager(Context context, HubListener listener) {
        // HubConfig.init comes first because it sets serverBase, used for hubUrl here, and the
        // client settings later syncs send.
        HubConfig.init(context);
        hubUrl = HubConfig.serverBase + "/index.php/tools/apphub.php?clientID="+ClientIdUtils.getClientId(context)+"&locale="+Locale.getDefault().toString();
        AppHubManager.context = context;
        AppHubManager.listener = listener;
        // prefs is assigned before isLanguageChanged, checkFirstRun and the first refresh, since
        // all of them read it.
        AppHubManager.prefs = SettingsHelper.getInstance(AppHubManager.context).getPreferences();
        store = new RecommendDbHelper(AppHubManager.context);
        // While the first-run flag is set (it defaults to true), the cache-clear time is restamped
        // to now. checkFirstRun below then sees an age near zero, returns false and clears the
        // flag, so the stamp stays fixed. Once 7 days pass, checkFirstRun sets the flag again and
        // the next construction restamps it.
        if(AppHubManager.prefs.getBoolean("appHubIsFarstFalg", true)){
            AppHubManager.prefs.edit().putLong("clear_cache_falg", new Date().getTime()).commit();
        }
        app = (LauncherApplication) context.getApplicationContext();
        packageManager = context.getPackageManager();
        loadDefaultIcons(context);
        iconLoader = new ImageLoader(AppHubManager.context);
        // A language change or an expired cache wipes the local recommendations and raises
        // appHubUpdateFalg, which makes UpdateCallback sync from the server.
        if(isLanguageChanged()){
            store.clearAll();
            AppHubManager.prefs.edit().putBoolean("appHubUpdateFalg", true).commit();
        }
        if(checkFirstRun()){
            store.clearAll();
            AppHubManager.prefs.edit().putBoolean("appHubUpdateFalg", true).commit();
        }
        // Starts the background sync and load; the listener's onRefresh follows on the main
        // thread.
        refresh();
    }

    final Bitmap scaleIcon(Bitmap bm, int w, int h) {
        return app.getScaledBitmap(bm, w, 0);
    }
    //instance非空时复用已有实例，列表数据不重新加载
    public static AppHubManager getInstance(Context context, HubListener listener) {
        // Removal records are reloaded and purged on every call, even when the existing instance
        // is returned.
        cache = new DeletedAppStore(context);
        cache.loadDeletedItems(cacheTimes);
        purgeExpired();
        AppHubManager.listener = listener;
        if(instance != null) {
            return instance;
        }
        instance = new AppHubManager(context, listener);
        return instance;
    }

    /**
     * Drops the singleton and the static allApps; hubShortcuts and cacheTimes are kept.
     */
    public static void reset() {
        if(instance != null) {
            allApps.clear();
            instance = null;
        }
    }

    /**
     * Fills apps and allApps either from the local database or from a server response. With data
     * null and force false, as every call here passes, the first condition holds and the database
     * branch runs. The response branch runs only when force is true, or when data is given and
     * Wi-Fi-only mode blocks the network.
     */
    void applyData(UpdateResponse data ,Boolean force) {
        if((data == null || isNetworkAllowed()) && !force) {
            List entries = new ArrayList();
            entries = store.loadItems();
            int count = entries.size();
            // With no stored rows both lists are left as they were, so an empty database does not
            // wipe entries already in memory.
            if(count > 0) {
                apps.clear();
                allApps.clear();
                parser.appCount = count;
                parser.resetType = ((RecommendItem)entries.get(0)).getAppUpdateType();
            }

            // appId takes the APK URL and iconKey the icon URL; findApp and loadIconAsync look
            // entries up and load icons through these two fields.
            for (int i = 0; i < count; i++) {
                HubApp info = new HubApp();
                info.appId = ((RecommendItem)entries.get(i)).getApkUrl();
                info.type = ((RecommendItem)entries.get(i)).getAppUpdateType();
                info.summary = ((RecommendItem)entries.get(i)).getAuthor();
                info.version = ((RecommendItem)entries.get(i)).getEaiInfo();
                info.iconKey = ((RecommendItem)entries.get(i)).getIconUrl();
                info.packageName = ((RecommendItem)entries.get(i)).getPackageName();
                info.description = ((RecommendItem)entries.get(i)).getShortDesc();
                info.title = ((RecommendItem)entries.get(i)).getTitle();
                info.updateTime = ((RecommendItem)entries.get(i)).getUpdatedRate();
                info.category = ((RecommendItem)entries.get(i)).getAppUpdateType();
                info.detailUrl = ((RecommendItem)entries.get(i)).getVersionChange();
                info.iconUrl = ((RecommendItem)entries.get(i)).getVersionName();
                // stripHtml throws on null, so stored rows need non-null versionChange and
                // shortDesc values.
                info.detailUrl = stripHtml(info.detailUrl);
                info.description = stripHtml(info.description);
                apps.add(info);
                allApps.add(info);
            }
        } else {
            // The response's updates array replaces both lists outright, so an empty array leaves
            // them empty.
            AppUpdateInfo[] updates = data.updates;
            //同步列表数据到内存
            apps.clear();
            allApps.clear();
            parser.appCount = data.appCount;
            parser.resetType = data.resetType;
            for (int i = 0; i < updates.length; i++) {
                AppUpdateInfo me = updates[i];
                HubApp info = new HubApp();
                info.appId = me.apkUrl;
                info.type = me.appUpdateType;
                info.summary = me.author;
                info.version = me.eaiInfo;
                info.iconKey = me.iconUrl;
                info.packageName = me.packageName;
                info.description = me.shortDesc;
                info.title = me.title;
                info.updateTime = me.updatedRate;
                info.category = me.validPeriod;
                info.detailUrl = me.versionChange;
                info.iconUrl = me.versionName;
                info.detailUrl = stripHtml(info.detailUrl);
                info.description = stripHtml(info.description);
                apps.add(info);
                allApps.add(info);
            }
        }
    }

    /**
     * Decodes the default hub icon and the loading icon from resources and scales each. Each
     * decoded source is recycled only after scaleIcon has produced the bitmap that is kept.
     */
    private void loadDefaultIcons(Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_2d_icon);
        Bitmap scaled = scaleIcon(bm, 0, 0);
        bm.recycle();
        defaultIcon = scaled;
        bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon);
        scaled = scaleIcon(bm, 1, 0);
        bm.recycle();
        fallbackIcon = scaled;
    }

    /**
     * Returns false only when the Wi-Fi-only preference is on and Wi-Fi is neither connected nor
     * connecting; with the preference off it returns true without checking any network. It reads
     * the static prefs and context, so a constructor must have run first.
     */
    public static boolean isNetworkAllowed() {
        //开启仅WLAN开关时，判断WiFi是否已连接
        boolean networkUp = true;
        if(AppHubManager.prefs.getBoolean("app_hub_wlan_switch", false)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State ok = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if(!(ok == NetworkInfo.State.CONNECTED || ok == NetworkInfo.State.CONNECTING)) {
                networkUp = false;
            }
        }
        return networkUp;
    }

    /**
     * True when the package had a removal record younger than the expiry window as of the last
     * getInstance call; buildShortcuts uses it to keep removed apps hidden.
     */
    private boolean isCached(String packageName) {
        if(cacheTimes.get(packageName) != null)
            return true;
        return false;
    }

    /**
     * Turns "<br />" into a newline, then deletes any remaining tags, entity references and the
     * literal "br/". For "a<br />b&amp;<i>c</i>" the steps give "a\nb&amp;<i>c</i>", then
     * "a\nb&amp;c", then "a\nbc". Each find check only skips a replaceAll that would change
     * nothing.
     */
    private String stripHtml(String str) {
        Pattern pattern = Pattern.compile("<br />");
        Matcher matcher = pattern.matcher(str);
        if(matcher.find()) {
            str = str.replaceAll("<br />", "\n");
        }
        pattern = Pattern.compile("<([^>]*)>");
        matcher = pattern.matcher(str);
        if(matcher.find()) {
            str = str.replaceAll("<([^>]*)>", "");
        }
        pattern = Pattern.compile("&([^;]*);");
        matcher = pattern.matcher(str);
        if(matcher.find()) {
            str = str.replaceAll("&([^;]*);", "");
        }
        pattern = Pattern.compile("br/");
        matcher = pattern.matcher(str);
        if(matcher.find()) {
            str = str.replaceAll("br/", "");
        }
        return str;
    }

    /**
     * Removes records at least cacheExpireMillis old from both the store and cacheTimes: a record
     * from 8 days ago goes, while one from 6 days ago stays. Keys are collected first and removed
     * after the loop, because removing from the map while its entry iterator runs would throw
     * ConcurrentModificationException. A value that is not a decimal number makes Long.parseLong
     * throw.
     */
    private static void purgeExpired() {
        Iterator it = cacheTimes.entrySet().iterator();
        ArrayList delKeys = new ArrayList();
        long current = new Date().getTime();
        while(it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            String v = (String)e.getValue();
            String k = (String)e.getKey();
            long t = Long.parseLong(v);
            if((current-t) >= cacheExpireMillis) {
                cache.removeDeletedRecord(k, t);
                delKeys.add(k);
            }
        }
        if(delKeys.size() > 0) {
            for(int i=0; i<delKeys.size(); i++) {
                cacheTimes.remove(delKeys.get(i));
            }
        }
    }

    //在外部被调用时，如果数据为空即先加载一次
    public HubApp findApp(String appId) {
        if(appId == null) return null;
        if(allApps.size() == 0){
            applyData(null, false);
        }
        // Linear search by appId, the APK URL that buildShortcuts stores as each app shortcut's
        // custom icon path. The hub entry carries hubUrl there instead, so a lookup for it
        // normally finds nothing.
        for(int i=0; i<allApps.size(); i++){
            HubApp info = (HubApp)allApps.get(i);
            if(appId.equals(info.appId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Rebuilds the shared shortcut list: one shortcut per entry that is neither installed nor
     * recently removed, then the hub entry. The returned list is the static hubShortcuts, so a
     * later call clears and refills the list the caller holds.
     */
    public ArrayList buildShortcuts(Context context) {
        ShortcutInfo oldReg = null;
        // The hub entry is reused only when the previous build produced it alone; if app shortcuts
        // were present, a fresh entry is created below.
        if(hubShortcuts.size() == 1) {
            oldReg = (ShortcutInfo)hubShortcuts.get(0);
        }
        // needRefresh is cleared only after a successful pass with a network available. A call
        // made offline, or one whose sync throws, leaves it set so the next call tries again, and
        // offline the lists keep their previous contents.
        if(needRefresh) {
            try {
                hubShortcuts.clear();
                if(NetworkUtil.isNetworkAvailable(AppHubManager.context)) {
                    // In Wi-Fi-only mode without Wi-Fi the server sync is skipped and only the
                    // local database is reloaded.
                    if(this.isNetworkAllowed()) {
                        HubConfig.syncUpdates();
                        applyData(null, false);
                    }else {
                        applyData(null, false);
                    }
                    needRefresh = false;
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }else {
            hubShortcuts.clear();
            if(apps.size() == 0)
                applyData(null, false);
        }
        for(int i=0; i<apps.size(); i++) {
            HubApp info = (HubApp)apps.get(i);
            // isAvailable is false for upgrade entries, so those are skipped only when recently
            // removed.
            if(info.isAvailable(packageManager, AppHubManager.context) || this.isCached(info.packageName)) continue;
            ShortcutInfo si = new ShortcutInfo(new Intent("mobi.ralvoto.launcher.hub.application"));
            si.getIntent().setPackage(info.packageName);
            si.setTitle(info.title);
            //记录appId，供findApp查找
            si.setCustomIconPath(info.appId);
            // Upgrade entries show the installed app's own icon. If the package is missing or its
            // icon is not a BitmapDrawable, the exception leads to the loading icon instead.
            if("upgrade".equals(((HubApp)apps.get(i)).type)) {
                try {
                    BitmapDrawable iconDrawable = (BitmapDrawable) context.getPackageManager().getApplicationIcon(info.packageName);
                    Bitmap bitmap = iconDrawable.getBitmap();
                    bitmap = scaleIcon(bitmap, bitmap.hashCode(), 0);
                    si.setIcon(bitmap);
                } catch (Exception e) {
                    si.setIcon(fallbackIcon);
                }
            }else {
                // Other entries show the loading icon until loadIconAsync replaces it and the
                // listener is notified.
                si.setIcon(fallbackIcon);
                loadIconAsync(si);
            }
            hubShortcuts.add(si);
            // Upgrade shortcuts get sort key 10000 from unknownBadgeValue.
            if("upgrade".equals(info.type)) {
                si.setSortKey(unknownBadgeValue);
            }
        }
        if(oldReg != null) {
            // A reused hub entry keeps its icon and title and is only given the current hubUrl.
            oldReg.setCustomIconPath(this.hubUrl);
        }else {
            oldReg = new ShortcutInfo(new Intent("mobi.ralvoto.launcher.hub.application"));
            oldReg.setTitle(context.getResources().getString(R.string.app_name));
            oldReg.setCustomIconPath(this.hubUrl);
            oldReg.setSelected(true);
            oldReg.setIcon(defaultIcon);
            oldReg.setFallbackIcon(defaultIcon);
        }
        hubShortcuts.add(oldReg);
        return hubShortcuts;
    }

    /**
     * Maps the shortcut back to its entry through the appId in its custom icon path; a shortcut
     * with no matching entry, such as the hub entry, is ignored. IconCallback loads the icon off
     * the main thread, then ItemCallback passes the shortcut to the listener on the main thread.
     */
    public void loadIconAsync(ShortcutInfo si) {
        HubApp info = this.findApp(si.getCustomIconPath());
        if(info == null) {
            return;
        }
        String url = info.iconKey;
        HubJob job = new HubJob(new IconCallback(this, url, si), new ItemCallback(this, si));
        new HubTask(0).execute(new HubJob[]{job});
    }

    /**
     * Setting this makes the next buildShortcuts resync and stops UpdateCallback from syncing in
     * the meantime.
     */
    public void setNeedRefresh(boolean enable) {
        this.needRefresh = enable;
    }
    public boolean checkAppVersion(Context context, String packageName) {
        String serverRecord = store.getVersionChange(packageName);
        String device = ClientIdUtils.getAppVersion(context, packageName);
        if(serverRecord == "" || serverRecord == null) {
            return true;
        }
        if(device == null || device == "") {
            return true;
        }
        if(serverRecord.equals(device)) {
        }else {
            return true;
        }
        return true;
    }

    /**
     * UpdateCallback syncs and reloads on a background thread, then RefreshCallback calls the
     * listener's onRefresh on the main thread.
     */
    public void refresh() {
        HubJob job = new HubJob(new UpdateCallback(this), new RefreshCallback(this));
        new HubTask(0).execute(new HubJob[]{job});
    }

    /**
     * The entry leaves apps but stays in allApps, and its removal time is written to the store.
     * cacheTimes picks this up only at the next getInstance, after which isCached hides the app
     * for 7 days.
     */
    public void removeShortcut(ShortcutInfo si) {
        HubApp info = this.findApp(si.getCustomIconPath());
        if(info != null) {
            this.apps.remove(info);
        }
        this.hubShortcuts.remove(si);
        if(info != null) {
            cache.markDeleted(info.packageName, new Date().getTime());
        }
    }

    /**
     * Deletes the stored rows for packageName through store.deleteByPackage and returns that
     * call's result.
     */
    public boolean hasUpdate(String packageName) {
        return store.deleteByPackage(packageName);
    }
    //判断语言是否变化，并记录当前语言
    public boolean isLanguageChanged(){
        // Compares only the language code, so switching from zh_CN to zh_TW is not a change. The
        // stored default is zh, so a first run under another language reports a change. Because
        // the current language is written on every call, a second call in a row returns false.
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        String old_language = AppHubManager.prefs.getString("language_falg", "zh");
        AppHubManager.prefs.edit().putString("language_falg", lang).commit();
        if(old_language.equals(lang)){
            return false;
        }else{
            return true;
        }
    }

    /*
     * 距上次清理缓存超过cacheExpireMillis时返回true
     */
    public Boolean checkFirstRun(){
        // A missing stamp reads as 0, so any current time counts as expired. The result is also
        // written to appHubIsFarstFalg, which the next construction reads to decide whether to
        // restamp the clear time.
        long curTime = new Date().getTime();
        long oldTime = AppHubManager.prefs.getLong("clear_cache_falg", 0);
        if((curTime - oldTime) >=  AppHubManager.cacheExpireMillis){
            AppHubManager.prefs.edit().putBoolean("appHubIsFarstFalg", true).commit();
            return true;
        }else{
            AppHubManager.prefs.edit().putBoolean("appHubIsFarstFalg", false).commit();
            return false;
        }
    }
}
