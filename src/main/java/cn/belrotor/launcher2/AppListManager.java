/*
 * Keeps the launcher's in-memory list of launchable activities, plus side lists that record which
 * entries were added, removed or disabled while packages change. refreshPackage asks the package
 * manager for one package's launcher activities. It adds unseen components to allApps and newApps,
 * and moves the previously known entry to removedApps when its component no longer resolves.
 * removePackage and disablePackage mark a package's entries without querying. The IconCache given
 * to the constructor is told to drop cached data when entries leave allApps.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AppListManager {
    /**
     * Every known launchable entry; addApp keeps it to one entry per component, and count and
     * getApp read it by index.
     */
    public ArrayList allApps = new ArrayList(200);
    public ArrayList newApps = new ArrayList(200);
    /**
     * Entries taken out or disabled by refreshPackage, removePackage and disablePackage; in this
     * class only clear empties it.
     */
    public ArrayList removedApps = new ArrayList();
    public ArrayList pendingApps = new ArrayList();
    private IconCache listener;

    public AppListManager(IconCache listener) {
        this.listener = listener;
    }

    /**
     * Returns the first entry whose component package equals p_string, or null. If a package has
     * several activities, only that first one is found, and it is the only one refreshPackage
     * checks.
     */
    private static ApplicationInfo findByPackage(ArrayList p_items,
            String p_string) {
        ApplicationInfo locApplicationInfo = null;
        ApplicationInfo info;
        int itemsCount = p_items.size();
        for (int i = 0; i < itemsCount; i++) {
            info = (ApplicationInfo) p_items.get(i);
            if (p_string.equals(info.getComponentName().getPackageName())) {
                locApplicationInfo = info;
                break;
            }
        }
        return locApplicationInfo;
    }

    /**
     * Adds CATEGORY_LAUNCHER only when launcher is true. refreshPackage therefore sees
     * launcher-visible activities, while updateSystemFlags sees every ACTION_MAIN activity of the
     * package. A null result becomes an empty list, so callers test size without a null check.
     */
    private static List queryLaunchable(Context context, String packageName,
            boolean launcher) {
        final PackageManager manager = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        if (launcher) {
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        mainIntent.setPackage(packageName);
        final List<ResolveInfo> apps = manager.queryIntentActivities(
                mainIntent, 0);
        return apps != null ? apps : new ArrayList();
    }

    /**
     * Compares full component names, package and class, so two activities of one package count as
     * different entries.
     */
    private static boolean containsComponent(ArrayList p_items,
            ComponentName componentName) {
        boolean exist = false;
        int itemsCount = p_items.size();
        for (int i = 0; i < itemsCount; i++) {
            if (((ApplicationInfo) p_items.get(i)).getComponentName().equals(
                    componentName)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    public int count() {
        return allApps.size();
    }

    public ApplicationInfo getApp(int position) {
        return (ApplicationInfo) allApps.get(position);
    }

    public void clearNew() {
        newApps.clear();
    }

    public void addApp(ApplicationInfo info) {
        if (containsComponent(allApps, info.getComponentName()) == false) {
            allApps.add(info);
        }
    }

    /**
     * Example: allApps holds com.a/.Main and the package now resolves only com.a/.Start. Start is
     * added to newApps and allApps, stillExists stays false, and Main is moved to removedApps,
     * evicted from the cache and dropped from allApps.
     */
    public void refreshPackage(Context context, String packageName) {
        final ApplicationInfo existingApp = findByPackage(allApps, packageName);
        boolean stillExists = false;
        final List apps = queryLaunchable(context, packageName, true);
        if (apps.size() > 0) {
            for (final ResolveInfo info : (List<ResolveInfo>) apps) {
                // addNewApp looks only at newApps, so an activity already in allApps is still
                // recorded as new.
                final ApplicationInfo application = new ApplicationInfo(
                        info, listener);
                try {
                    // Install time is the APK file's last-modified time; a null sourceDir makes
                    // the File constructor throw, which sets it to 0.
                    File sourceDir = new File(
                            info.activityInfo.applicationInfo.sourceDir);
                    if (sourceDir != null) {
                        application.setInstallTime(sourceDir
                                .lastModified());
                    }
                } catch (Exception e) {
                    application.setInstallTime(0);
                }
                application.setContainer(1);
                addNewApp(application);
                addApp(application);

                if (existingApp != null
                        && application.getComponentName().equals(
                                existingApp.getComponentName())) {
                    stillExists = true;
                }
            }
        }
        // An empty query result also removes the known entry, since stillExists then stays false.
        if (existingApp != null && !stillExists) {
            existingApp.setContainer(3);
            removedApps.add(existingApp);
            listener.removeFromCache(existingApp.getComponentName());
            allApps.remove(existingApp);
        }
    }

    public void removePackage(String packageName) {
        final List items = allApps;
        final int size = items.size();
        // Walks from the end so items.remove(i) never shifts an index not yet visited. Every entry
        // of the package goes, and the whole icon cache is cleared even when nothing matched.
        for (int i = size - 1; i >= 0; i--) {
            ApplicationInfo info = ((ApplicationInfo) items.get(i));
            if (packageName.equals(info.getIntent().getComponent()
                    .getPackageName())) {
                info.setContainer(3);
                removedApps.add(info);
                items.remove(i);
            }
        }
        listener.clearCache();
    }

    public void clear() {
        allApps.clear();
        newApps.clear();
        removedApps.clear();
        pendingApps.clear();
    }

    public void addNewApp(ApplicationInfo info) {
        if (containsComponent(newApps, info.getComponentName()) == false) {
            newApps.add(info);
        }
    }

    public void disablePackage(String packageName) {
        final List items = allApps;
        final int size = items.size();
        // Matching entries stay in allApps and the cache; they are only marked and appended, so
        // repeated calls append them again.
        for (int i = size - 1; i >= 0; i--) {
            ApplicationInfo info = ((ApplicationInfo) items.get(i));
            ComponentName componentName = info.getIntent().getComponent();
            if (packageName.equals(componentName.getPackageName())) {
                removedApps.add(info);
                info.setContainer(4);
            }
        }
    }

    /**
     * Uses the last entry of the package in allApps. It then takes the first resolved activity
     * from that package: flag bit 1 set with bit 0x80 clear selects the entry, and anything else
     * unselects it. For example, flags 0x1 select, while 0x81 and 0x0 unselect. Returns true only
     * when such an activity was found.
     */
    public boolean updateSystemFlags(Context context, String packageName) {
        final List items = allApps;
        final int size = items.size();
        ApplicationInfo appInfo = null;
        for (int i = size - 1; i >= 0; i--) {
            final ApplicationInfo info = ((ApplicationInfo) items.get(i));
            final ComponentName component = info.getIntent().getComponent();
            if (packageName.equals(component.getPackageName())) {
                appInfo = info;
                break;
            }
        }
        if (appInfo != null) {
            final List apps = queryLaunchable(context, packageName, false);
            final ComponentName component = appInfo.getIntent()
                    .getComponent();
            if (apps.size() > 0) {
                for (final ResolveInfo info : (List<ResolveInfo>) apps) {
                    if (info.activityInfo.packageName.equals(component
                            .getPackageName())) {
                        if ((info.activityInfo.applicationInfo.flags & 1) > 0) {
                            appInfo.setSelected(true);
                            if ((info.activityInfo.applicationInfo.flags & 0x80) > 0) {
                                appInfo.setSelected(false);
                            }
                        } else {
                            appInfo.setSelected(false);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
}
