/*
 * Posts a batch of apps to the captured callbacks through bindAppsUpdated, but only while they are
 * still the model's current callbacks.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class CheckedBindAppsRunnable implements Runnable {
    final PackageUpdateRunnable parent;
    final LauncherCallbacks callbacks;
    final ArrayList apps;

    CheckedBindAppsRunnable(PackageUpdateRunnable parent, LauncherCallbacks callbacks, ArrayList apps) {
        this.parent = parent;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    @Override
    public void run() {
        // Reference comparison: if the model now holds a different or cleared callbacks object,
        // the batch is dropped.
        if (callbacks == parent.model.callbacks.get()) {
            callbacks.bindAppsUpdated(apps, true);
        }
    }
}
