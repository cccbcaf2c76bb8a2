/*
 * Builds and caches two static lists of built-in launcher entries from resource arrays: app
 * shortcuts from manager_shortcuts and system shortcuts from sys_shortcuts. Each array holds flat
 * groups of four strings: URI, icon name, title name and cell X. A list is built by the first call
 * that finds it empty, and later calls only re-resolve titles through the raw names kept in
 * actionTitles. The folder methods read the system list, and updateShortcut copies data from the
 * app list.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.belrotor.launcher2.util.BrowserShortcutHelper;
import cn.belrotor.launcher2.util.IconUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

class SystemShortcutManager {

    /**
     * Created lazily by getInstance; clearCache sets it back to null and also empties both lists.
     */
    private static SystemShortcutManager instance;

    //对应manager应用快捷方式
    private static ArrayList appShortcuts = new ArrayList();
    //对应系统快捷方式
    private static ArrayList shortcutList = new ArrayList();

    /**
     * Maps a key to the raw title resource name read from the array. App entries use the intent
     * action as the key, and system entries use the full intent URI.
     */
    private final HashMap actionTitles = new HashMap();

    public static SystemShortcutManager getInstance() {
        if (instance == null) {
            instance = new SystemShortcutManager();
        }
        return instance;
    }

    static void clearCache() {
        appShortcuts.clear();
        shortcutList.clear();
        instance = null;
    }

    /**
     * Returns true at the first hub item found, after hiding the folder. If that item is the
     * folder's only one and its title equals the hub_shortcut string, it is also marked selected.
     * With no hub item the folder is left as is.
     */
    public boolean handleHubFolder(FolderInfo folderInfo,Context context){
        final ArrayList items = folderInfo.getItems();
        for(Iterator i = items.iterator();i.hasNext();){
            ShortcutInfo info = (ShortcutInfo)i.next();
            if (isHubApplication(info)){
                folderInfo.setHidden();
                if (folderInfo.getItems().size() == 1 && info.getTitle().equals(context.getResources().getString(R.string.hub_shortcut))){
                    info.setSelected(true);
                }
                return true;
            }
        }
        return false;
    }

    /***
     * 判断是不是hub应用
     * @param info 当前的应用或者在文件夹内的应用
     */
    public boolean isHubApplication(ShortcutInfo info){
        if (info.getIntent() != null && "mobi.ralvoto.launcher.hub.application".equals(info.getIntent().getAction())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * A null context returns the cached list unchanged, even if it is empty. An empty list is
     * parsed and filtered from the array; otherwise only titles are refreshed, so the config flags
     * read here take effect only on a rebuild.
     */
    public ArrayList loadAppShortcuts(Context context) {
        if (context == null)
            return appShortcuts;
        if (appShortcuts.size() <= 0) {
            LauncherConfig config = LauncherConfig.getInstance(context);
            TypedArray appShortcutsArray = context.getResources().obtainTypedArray(R.array.manager_shortcuts);
            if (appShortcutsArray == null) {
                return appShortcuts;
            }
            int length = appShortcutsArray.length();
            // For example, a length of 8 gives two entries at offsets 0 and 4, while a length of 6
            // loads nothing and leaves the list empty, so the next call tries again.
            if (length % 4 != 0) { //格式检查
                return appShortcuts;
            }
            for (int i = 0; i < length; i += 4) {
                String uri = appShortcutsArray.getString(i);
                String icon = appShortcutsArray.getString(i + 1);
                String title = appShortcutsArray.getString(i + 2);
                // The cell value goes through Integer.parseInt without a catch, so a non-numeric
                // string throws out of this method.
                int cellX = Integer.parseInt(appShortcutsArray.getString(i + 3));

                Intent shortcut;
                try {
                    shortcut = Intent.parseUri(uri, 0);
                    shortcut.putExtra("our_custom_sys_shortcut", true);
                } catch (URISyntaxException e) {
                    continue;
                }

                //处理Manager应用快捷方式
                if( (config.supportsApkInstaller ? !uri.contains(LauncherUrls.presenterIntentAction) : (!uri.contains("cn.belrotor.launcher2.apkinstaller.START") && !BrowserShortcutHelper.handleBrowserShortcut(context, shortcut))) && (config.setupFolderFirst || uri == null || !uri.contains(LauncherUrls.managerIntentAction)) ){
                    ApplicationInfo appShorInfo = new ApplicationInfo(); //承载应用信息
                    appShorInfo.setContainer(-1L);
                    appShorInfo.setInstallTime(new Date().getTime());
                    appShorInfo.setSelected(true);
                    appShorInfo.setItemType(1);
                    appShorInfo.setSortOrder(50);
                    appShorInfo.setCellX(cellX);

                    //设置应用快捷方式的intent信息
                    appShorInfo.setIntent(shortcut);

                    LauncherApplication app = (LauncherApplication)context.getApplicationContext();
                    // The icon is looked up by drawable name; an unknown name falls back to the
                    // application's icon at index 0.
                    int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    if (iconId != 0) {
                        appShorInfo.setIconBitmap(BitmapFactory.decodeResource(context.getResources(), iconId)); //动态获取图标资源的id，
                    } else {
                        appShorInfo.setIconBitmap(app.loadIconByIndex(0));
                    }
                    int itemWidth = appShorInfo.getIconBitmap().getWidth();
                    int itemHeight = appShorInfo.getIconBitmap().getHeight();
                    // Width and height are scaled separately to LayoutConfig.iconSize, so the
                    // aspect ratio is not kept. With iconSize 48, a 96x72 bitmap gets factors 0.5
                    // and about 0.667 and becomes 48x48.
                    float scaleWidth = ((float) LayoutConfig.iconSize) / itemWidth;
                    float scaleHight = ((float) LayoutConfig.iconSize) / itemHeight;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHight);
                    appShorInfo.setIconBitmap(Bitmap.createBitmap(appShorInfo.getIconBitmap(), 0, 0, itemWidth, itemHeight, matrix, true));

                    // An unknown string name gives the literal title "custom"; the refresh branch
                    // below applies the same rule.
                    int sId = context.getResources().getIdentifier(title, "string", context.getPackageName());
                    if (sId != 0) {
                        appShorInfo.setTitle(context.getResources().getString(sId));
                    } else {
                        appShorInfo.setTitle("custom");
                    }
                    //特殊处理，为apkinstaller添加文件夹标示
                    if(appShorInfo.getIntent().getAction().equals("cn.belrotor.launcher2.apkinstaller.START")){
                        appShorInfo.getIntent().putExtra("app_category","app_category");
                    }     
                    actionTitles.put(appShorInfo.getIntent().getAction(), title);
                    appShortcuts.add(appShorInfo); //添加应用快捷方式
                }
            }
            appShortcutsArray.recycle();
        } else {
            // Only titles are recomputed here; icons, intents and the filtering above stay as
            // first built until clearCache.
            Iterator it = appShortcuts.iterator();
            while (it.hasNext()) {
                ApplicationInfo info = (ApplicationInfo)it.next();
                String title = (String) actionTitles.get(info.getIntent().getAction());
                if (title != null) {
                    int sId = context.getResources().getIdentifier(title, "string", context.getPackageName());
                    if (sId != 0) {
                        info.setTitle(context.getResources().getString(sId));
                    } else {
                        info.setTitle("custom");
                    }
                }
            }
        }
        return  appShortcuts;
    }

    /**
     * Appends one ShortcutInfo per system shortcut without clearing the folder, so updateFolder
     * clears it first when rebuilding. The context is cast to Launcher to reach the model.
     */
    public void addToFolder(Context context, FolderInfo info) {
        ArrayList list = loadShortcuts(context);  //取到应用快捷方式
        if (list.size() > 0) {
            LauncherApplication app = ((LauncherApplication)context.getApplicationContext());
            LauncherModel model = ((Launcher)context).getModel();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ApplicationInfo tmp = (ApplicationInfo)it.next();
                ShortcutInfo si = new ShortcutInfo(tmp);
                si.setItemType(1);
                si.setSelected(true);
                // The scaled icon comes from the application, given the source bitmap and the hash
                // of the intent's URI string; the unscaled bitmap is kept as the fallback.
                si.setIcon(app.getScaledBitmap(tmp.getIconBitmap(), si.getIntent().toUri(0).hashCode(), 0));
                si.setFallbackIcon(tmp.getIconBitmap());
                si.setFromIntent(true);
                info.addItemAtSlot(si);
                model.setItemScreen(context, si, si.getScreen());
            }
        }
    }
    /**
     * 判断是否包含指定的系统快捷方式
     */
    public boolean containsApp(Context context, ApplicationInfo appInfo){
        // Matches only on the explicit component of each system shortcut's intent, so an entry
        // whose intent has no component never matches.
        ArrayList list = loadShortcuts(context);
        if (list.size()>0){
            Iterator li = list.iterator();
            while (li.hasNext()){
                ApplicationInfo info = (ApplicationInfo)li.next();
                if (info.getIntent() != null && info.getIntent().getComponent() != null && info.getIntent().getComponent().equals(appInfo.getComponentName())){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Finds the first app shortcut whose intent IconUtils.intentsEqual judges equal. It copies
     * that entry's title when it differs, and sets the icon and fallback only when the shortcut
     * has no icon. A null shortcut, intent or action does nothing.
     */
    public void updateShortcut(Context context, ShortcutInfo info) {
        ArrayList list = getInstance().loadAppShortcuts(context);
        if (info != null && info.getIntent() != null && info.getIntent().getAction() != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ApplicationInfo tmp = (ApplicationInfo)it.next();
                if (IconUtils.intentsEqual(tmp.getIntent(), info.getIntent())) {
                    if (!info.getTitle().equals(tmp.getTitle())) {
                        info.setTitle( tmp.getTitle());
                    }
                    if (info.getIcon() == null) {
                        info.setFallbackIcon(tmp.getIconBitmap());
                        info.setIcon(tmp.getIconBitmap());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Uses the same four-string layout and build-once rule as loadAppShortcuts, without its
     * filtering or icon scaling. The names system_icon and system_title take the target's icon and
     * label from the IconCache instead of from a resource.
     */
    public ArrayList loadShortcuts(Context context) {
        if (context == null)
            return shortcutList;
        LauncherApplication app = (LauncherApplication)context.getApplicationContext();
        IconCache provider = app.getWorkspaceCallbacks();
        if (shortcutList.size() <= 0) {
            TypedArray shortcutsArray = context.getResources().obtainTypedArray(R.array.sys_shortcuts);
            if (shortcutsArray == null) {
                return shortcutList;
            }
            int length = shortcutsArray.length();
            if (length % 4 != 0) { //格式检查
                return shortcutList;
            }
            for (int i = 0; i < length; i += 4) {
                String uri = shortcutsArray.getString(i);
                String icon = shortcutsArray.getString(i + 1);
                String title = shortcutsArray.getString(i + 2);
                int cellX = Integer.parseInt(shortcutsArray.getString(i + 3));

                ApplicationInfo appInfo = new ApplicationInfo();
                appInfo.setContainer(-1L);
                appInfo.setInstallTime(new Date().getTime());
                appInfo.setSelected(true);
                appInfo.setItemType(1);
                appInfo.setSortOrder(50);
                appInfo.setCellX(cellX);

                try {
                    appInfo.setIntent(Intent.parseUri(uri, 0));
                    appInfo.getIntent().putExtra("our_custom_sys_shortcut", true);
                } catch (URISyntaxException e) {
                    continue;
                }
                if (icon.equals("system_icon")) {
                    Bitmap bitmap = provider.getIconQuiet(appInfo.getIntent());
                    // An entry for which the cache returns its default icon is left out. If that
                    // empties the whole list, every later call parses the array again.
                    if(provider.isDefaultIcon(bitmap)){
                        continue;
                    }
                    appInfo.setIconBitmap(bitmap);
                } else {
                    int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    if (iconId != 0) {
                        appInfo.setIconBitmap(BitmapFactory.decodeResource(context.getResources(), iconId)); //动态获取图标资源的id，
                    } else {
                        appInfo.setIconBitmap(app.loadIconByIndex(0));
                    }
                }
                if (title.equals("system_title")) {
                    appInfo.setTitle(provider.getLabelForIntent(appInfo.getIntent()));
                } else {
                    int iconId = context.getResources().getIdentifier(title, "string", context.getPackageName());
                    if (iconId != 0) {
                        appInfo.setTitle(context.getResources().getString(iconId));
                    } else {
                        appInfo.setTitle("custom");
                    }
                }
                // Keyed by the full URI, taken after the extra is added, so the refresh lookup on
                // the same intent finds it.
                actionTitles.put(appInfo.getIntent().toUri(0), title);
                shortcutList.add(appInfo); //添加应用快捷方式
            }
            shortcutsArray.recycle();
        } else {           
            Iterator it = shortcutList.iterator();
            while (it.hasNext()) {
                ApplicationInfo info = (ApplicationInfo)it.next();
                String title = (String) actionTitles.get(info.getIntent().toUri(0));
                if (title != null) {
                    if (title.equals("system_title")) {
                        info.setTitle(provider.getLabelForIntent(info.getIntent()));
                        continue;
                    } else {
                        int sId = context.getResources().getIdentifier(title, "string", context.getPackageName());
                        if (sId != 0) {
                            info.setTitle(context.getResources().getString(sId));
                        } else {
                            info.setTitle("custom");
                        }
                    }
                }
            }
        }
        return  shortcutList;
    }

    /**
     * Returns true when some folder item's intent equals a system shortcut's intent. In that case,
     * if the folder's count differs from the list size, its items are rebuilt: with 5 shortcuts
     * and a matching 4-item folder, the folder ends with 5. Without a match the folder is
     * untouched.
     */
    public boolean updateFolder(Context context, FolderInfo info) {
        boolean hasSameShortcut = false;
        ArrayList list = loadShortcuts(context);  //取到应用快捷方式
        if (list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ApplicationInfo tmp = (ApplicationInfo)it.next();
                Iterator curr = info.getItems().iterator();
                while (curr.hasNext()) {
                    ShortcutInfo tmp2 = (ShortcutInfo)curr.next();
                    if (IconUtils.intentsEqual(tmp.getIntent(), tmp2.getIntent())) {
                        hasSameShortcut = true;
                        break;
                    }
                }
                if (hasSameShortcut) {
                    break;
                }
            }
            if (hasSameShortcut) {
                if (list.size() != info.getCount()) {
                    info.clearItems();
                    addToFolder(context, info);
                }
                // The manager action is a key stored only by loadAppShortcuts, so the folder title
                // changes only if that method kept a manager entry on this instance.
                String title = (String) actionTitles.get(LauncherUrls.managerIntentAction);
                if (title != null) {
                    int sId = context.getResources().getIdentifier(title, "string", context.getPackageName());
                    if (sId != 0) {
                        info.setTitle(context.getResources().getString(sId));
                    }
                }
                return true;
            }
        }
        return false;
    }
}
