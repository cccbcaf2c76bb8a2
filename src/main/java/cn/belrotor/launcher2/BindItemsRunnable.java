/*
 * Delivers a batch of added items, with the animate flag, to the model's current callbacks, and
 * skips the call when the loader finds no valid callbacks.
 */
package cn.belrotor.launcher2;

import android.os.SystemClock;

import java.util.ArrayList;

class BindItemsRunnable implements Runnable {
    final LoaderTask loader;
    final ArrayList items;
    final boolean animate;

    BindItemsRunnable(LoaderTask loader, ArrayList items, boolean animate) {
        this.loader = loader;
        this.items = items;
        this.animate = animate;
    }

    @Override
    public void run() {
        SystemClock.uptimeMillis();

        // The callbacks are read from the model at run time, not captured when the runnable is
        // built, so the newest registered callbacks are checked.
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(loader.model.callbacks.get());
        if (currentCallbacks != null) {
            currentCallbacks.bindAppsAdded(items, animate);
        }
    }
}
