/*
 * Launcher item describing one launchable activity: its component, its launch intent, its icon and
 * title bitmaps, a pin flag and a second container value. Built from a ResolveInfo, it asks the
 * icon cache to fill it in, and the cache calls back onIconLoaded with an icon rule and path.
 * onIconLoaded turns these into an IconSettings object, which bindShortcut later passes to the
 * icon config manager for a shortcut.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.lib.IconRule;

import java.util.ArrayList;

public class ApplicationInfo extends ItemInfo implements IconLoadCallback {

    /**
     * The intent used to start the application.
     */
    private Intent intent;

    private ComponentName componentName;
    
    /**
     * A bitmap of the icon.
     */
    private Bitmap iconBitmap;
    private Bitmap titleBitmap;

    /**
     * Kept apart from the inherited container field; it starts at 0 while the ResolveInfo
     * constructor sets container to -1.
     */
    private int container2 = 0;

    private boolean pinned;
    private IconSettings iconConfig;

    public ApplicationInfo() {
        // Items built without a ResolveInfo get item type 1; setupIntent changes it to 0 for items
        // that get a launch intent.
        itemType = 1;
    }

    public ApplicationInfo(ResolveInfo info, IconCache iconCache) {
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
        									info.activityInfo.name);

        // The intent built here uses the standard launcher action and category, with flags that
        // start the app in a new task and reset that task if needed.
        container = -1L;
        setupIntent(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (iconCache != null) {
            iconCache.fillAppInfo(this, this);
        }

        // unpinned
        pinned = false;

        // An item is preselected only for a system app that has not been updated. A preinstalled
        // app that was never updated is selected; an updated system app or a user-installed app is
        // not.
        if ((info.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0 &&
                (info.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) <= 0 )      {
            selected = true;
        } else {
            selected = false;
        }
        
        
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Every element of the raw list is cast to ApplicationInfo, so a list holding anything else
     * throws ClassCastException during logging.
     */
    public static void logApps(final String tag, final String tip, ArrayList list) {
        DebugLog.log(tag, tip + " size=" + list.size());
        for (ApplicationInfo info : (ArrayList<ApplicationInfo>) list) {
            DebugLog.log(tag, "   title=\"" + info.getTitle() + "\" titleBitmap="
                    + info.titleBitmap + " iconBitmap=" + info.iconBitmap);
        }
    }

    /**
     * The icon is loaded lazily on first request; if the cache does not set a bitmap, null is
     * still returned and the next call tries again.
     */
    public Bitmap getIcon(IconCache iconCache) {
        if (iconBitmap == null) {
           iconCache.fillAppInfo(this, this);
        }

        return iconBitmap;
    }

    public void setContainer(int contaier) {
        if (container2 != contaier)
            container2 = contaier;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    final void setupIntent(ComponentName componentName, int flag) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(flag);
        itemType = 0;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }

    /**
     * Does nothing until onIconLoaded has created iconConfig.
     */
    public void bindShortcut(LauncherApplication ktc, ShortcutInfo info) {
        IconConfigManager iconConfigManager = ktc.getExtraManager();
        if (iconConfig != null)
            iconConfigManager.addIconConfig(info, iconConfig, false);
    }

    @Override
    public void onIconLoaded(LauncherApplication ktc, IconRule rule, String iconPath) {
        // A null rule leaves the settings at their defaults, but the path is still recorded.
        IconSettings config = new IconSettings();
        if (rule != null)
            IconSettings.readFrom(rule, config);

        iconConfig = config;
        iconConfig.originPath = iconPath;

        // When a path is present the rule type is forced to 3 and iconBook points at the last
        // loaded book; for example four books give index 3. With no books, iconBook keeps its
        // default.
        if (iconPath != null) {
            config.iconRuleType = 3;
            AppDataManager manager = AppDataManager.getInstance(ktc);
            ArrayList books = new ArrayList();
            manager.loadBooks(books);
            if (books.size() > 0)
                config.iconBook = books.size() - 1;
        }
    }

    public void setPinned(boolean pinned) {
        if (this.pinned != pinned)
            this.pinned = pinned;
    }

    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    public void setTitleBitmap(Bitmap titleBitmap) {
        this.titleBitmap = titleBitmap;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public int getContainer2() {
        return container2;
    }

    public boolean isPinned() {
        return pinned;
    }

    @Override
    public String toString() {
        return "ApplicationInfo(title=" + getTitle() + ")";
    }
    
}
