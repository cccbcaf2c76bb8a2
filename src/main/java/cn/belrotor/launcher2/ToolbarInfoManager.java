/*
 * Builds the default dock lists lazily from the configured intent uris and keeps them in static
 * fields shared by all callers. loadItems fills toolbarItems once, until clearCaches resets the
 * loaded flag. getAppInfos builds ApplicationInfo entries on its first call and returns that same
 * list afterwards, while getToolbarComponents builds a fresh component list on each call. Uris
 * that fail to parse or resolve are skipped, so the lists can be shorter than the array.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The default dock apps: the intent uris of LauncherConfig.toolbarItems (array default_toolbar*),
 * each resolved to the installed activity that handles it. Entries that no installed activity
 * handles are left out. The lists are kept until clearCaches.
 */
public class ToolbarInfoManager {
    /**
     * Holds ToolbarItem entries in array order; loadItems replaces the whole list rather than
     * editing it.
     */
    public static List toolbarItems = new ArrayList();

    private static boolean loaded;
    private static ArrayList<ApplicationInfo> appInfos;

    private static synchronized void loadItems(Context context) {
        // Once the list is loaded, later calls return at once; clearCaches makes the next call
        // read the configuration again.
        if (loaded) {
            return;
        }
        ArrayList items = new ArrayList();
        String[] uris = LauncherConfig.getInstance(context).toolbarItems;
        PackageManager pm = context.getPackageManager();
        // A null array from the configuration yields an empty list.
        for (int i = 0; uris != null && i < uris.length; i++) {
            Intent intent;
            try {
                intent = Intent.parseUri(uris[i], 0);
            } catch (URISyntaxException e) {
                continue;
            }
            // With flags 0, resolveActivity picks the activity that would handle the intent; if
            // there is no match, the entry is skipped.
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                continue;
            }
            ToolbarItem item = new ToolbarItem();
            item.intentUri = uris[i];
            item.packageName = resolveInfo.activityInfo.packageName;
            item.className = resolveInfo.activityInfo.name;
            items.add(item);
        }
        toolbarItems = items;
        loaded = true;
    }

    /** The dock apps in the order of the array, with their icons and titles. */
    public static synchronized ArrayList<ApplicationInfo> getAppInfos(Context context) {
        // The first call builds the list, which stays cached until clearCaches sets appInfos back
        // to null.
        if (appInfos == null) {
            loadItems(context);
            IconCache iconCache = ((LauncherApplication) context.getApplicationContext()).getWorkspaceCallbacks();
            ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
            for (int i = 0; i < toolbarItems.size(); i++) {
                ToolbarItem item = (ToolbarItem) toolbarItems.get(i);
                ApplicationInfo info = new ApplicationInfo();
                info.setComponentName(new ComponentName(item.packageName, item.className));
                // The launch flags match a home-screen launch: the app starts in a new task, which
                // is reset if it is brought forward from the background.
                info.setupIntent(info.getComponentName(),
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                iconCache.fillAppInfo(info);
                apps.add(info);
            }
            appInfos = apps;
        }
        return appInfos;
    }

    public static ArrayList<ComponentName> getToolbarComponents(Context context) {
        loadItems(context);
        ArrayList<ComponentName> components = new ArrayList<ComponentName>();
        for (int i = 0; i < toolbarItems.size(); i++) {
            ToolbarItem item = (ToolbarItem) toolbarItems.get(i);
            components.add(new ComponentName(item.packageName, item.className));
        }
        return components;
    }

    public static synchronized void clearCaches() {
        loaded = false;
        appInfos = null;
    }

    public static Bitmap loadComponentIcon(LauncherApplication app, String packageName, String className) {
        return app.loadActivityIcon(new ComponentName(packageName, className));
    }
}
