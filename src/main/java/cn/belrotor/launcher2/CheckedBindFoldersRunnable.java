/*
 * Passes the given list to the callbacks' bindWidgetsRemoved, guarded so that callbacks no longer
 * held by the model receive nothing.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class CheckedBindFoldersRunnable implements Runnable {
    final PackageUpdateRunnable parent;
    final LauncherCallbacks callbacks;
    final ArrayList folders;

    CheckedBindFoldersRunnable(PackageUpdateRunnable parent, LauncherCallbacks callbacks, ArrayList folders) {
        this.parent = parent;
        this.callbacks = callbacks;
        this.folders = folders;
    }

    @Override
    public void run() {
        // Identity check against the model's live callbacks; if they differ, the list is dropped.
        if (callbacks == parent.model.callbacks.get()) {
            callbacks.bindWidgetsRemoved(folders);
        }
    }
}
