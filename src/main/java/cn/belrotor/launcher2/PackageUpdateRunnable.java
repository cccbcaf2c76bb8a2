/*
 * Applies one package change to the model's all-apps list, then hands the resulting new, removed
 * and pending app lists to the UI callbacks. The operation code picks the change: 1 refreshes
 * packages that are neither plugin nor theme packages, 2 refreshes after a system-flag update or a
 * removal, 3 removes, 4 disables, and 5 reloads original icons for the whole model. After the
 * switch, each non-empty list is taken from the all-apps list and replaced with a fresh empty one,
 * and removed apps are evicted from the icon cache. The lists are then posted through the callback
 * handler as runnables that re-check the callbacks before binding.
 */
package cn.belrotor.launcher2;

import android.content.Context;

import cn.belrotor.launcher2.util.DebugLog;

import java.util.ArrayList;

class PackageUpdateRunnable implements Runnable {
    final LauncherModel model;
    /**
     * Selects the branch in run; codes other than 1 to 5 change no list, and 6 also posts a
     * workspace-ready notice.
     */
    int operation;
    /**
     * May be null; run then treats it as an empty array.
     */
    String[] packages;

    public PackageUpdateRunnable(LauncherModel model, int operation, String[] packages) {
        this.model = model;
        this.operation = operation;
        this.packages = packages;
    }

    @Override
    public void run() {
        final LauncherApplication app = model.app;
        // N is zero for a null array, so every loop is skipped.
        final int N = packages == null ? 0 : packages.length;
        switch (operation) {
            case 1:
                for (int i = 0; i < N; i++) {
                    // Plugin and theme packages are skipped only for this operation.
                    if (!LauncherModel.isPluginPackage(packages[i]) && !LauncherModel.isThemePackage(packages[i])) {
                        DebugLog.debug("Launcher.Model", "mAllAppsList.addPackage " + packages[i]);
                        model.allAppsList.refreshPackage(app, packages[i]);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < N; i++) {
                    DebugLog.debug("Launcher.Model", "mAllAppsList.updatePackage " + packages[i]);
                    // If updateSystemFlags returns true the package is refreshed in place;
                    // otherwise it is removed first and then refreshed.
                    if (model.allAppsList.updateSystemFlags(app, packages[i])) {
                        model.allAppsList.refreshPackage(app, packages[i]);
                    } else {
                        model.allAppsList.removePackage(packages[i]);
                        model.allAppsList.refreshPackage(app, packages[i]);
                    }
                }
                break;
            case 3: {
                for (int i = 0; i < N; i++) {
                    DebugLog.debug("Launcher.Model", "mAllAppsList.removePackage OP_REMOVE" + packages[i]);
                    model.allAppsList.removePackage(packages[i]);
                }
                break;
            }
            case 4:
                for (int i = 0; i < N; i++) {
                    DebugLog.debug("Launcher.Model", "mAllAppsList.removePackage OP_UNAVAILABLE" + packages[i]);
                    model.allAppsList.disablePackage(packages[i]);
                }
                break;
            case 5:
                // This operation ignores the package array.
                model.updateOriginIcons(app);
                break;
            default:
                break;
        }

        // Taking the list and swapping in a new one hands its items to the posted runnable while
        // later additions go to the new list; for example two new apps move into toNew and newApps
        // is left with size zero.
        ArrayList toNew = null;
        if (model.allAppsList.newApps.size() > 0) {
            toNew = model.allAppsList.newApps;
            model.allAppsList.newApps = new ArrayList<ApplicationInfo>();
        }

        ArrayList toRemove = null;
        if (model.allAppsList.removedApps.size() > 0) {
            toRemove = model.allAppsList.removedApps;
            model.allAppsList.removedApps = new ArrayList<ApplicationInfo>();
            // Each removed app's component is dropped from the icon cache, so every removed entry
            // needs a non-null intent here.
            for (ApplicationInfo appInfo : (ArrayList<ApplicationInfo>) toRemove) {
                model.iconCache.removeFromCache(appInfo.getIntent().getComponent());
            }
        }

        ArrayList toModify = null;
        if (model.allAppsList.pendingApps.size() > 0) {
            toModify = model.allAppsList.pendingApps;
            model.allAppsList.pendingApps = new ArrayList<ApplicationInfo>();
        }

        LauncherCallbacks currentCallbacks = null;
        if (model.callbacks != null) {
            currentCallbacks = model.callbacks.get();
        }
        // With no callbacks the method returns here; the lists taken above were already detached
        // from the all-apps list and are not posted.
        if (currentCallbacks == null) {
            DebugLog.warn("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
            return;
        }

        // Operation 6 changed nothing in the switch; its workspace-ready notice is enqueued before
        // any list posts.
        if (operation == 6) {
            model.callbackHandler.enqueue(new FinishBindRunnable(this, currentCallbacks));
        }

        // Posts are enqueued in the order removed, new, pending, so the handler runs them in that
        // order.
        if (toRemove != null) {
            model.callbackHandler.enqueue(new CheckedBindAppsRunnable(this, currentCallbacks, toRemove));
        }

        if (toNew != null) {
            // addNewApps receives the callbacks object cast to Context, so the callbacks
            // implementation must be a Context whenever new apps exist.
            if (model.callbacks.get() != null) {
                model.addNewApps((Context) model.callbacks.get(), toNew);
            }

            model.callbackHandler.enqueue(new CheckedBindShortcutsRunnable(this, currentCallbacks, toNew));
        }

        if (toModify != null) {
            // The pending list is delivered through bindWidgetsRemoved.
            model.callbackHandler.enqueue(new CheckedBindFoldersRunnable(this, currentCallbacks, toModify));
        }
    }
}
