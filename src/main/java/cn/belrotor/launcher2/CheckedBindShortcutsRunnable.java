/*
 * Reports items through onItemsRemoved and then clears the new marks in the all-apps list, both
 * only while the captured callbacks are still current.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class CheckedBindShortcutsRunnable implements Runnable {
    final PackageUpdateRunnable parent;
    final LauncherCallbacks callbacks;
    final ArrayList items;

    CheckedBindShortcutsRunnable(PackageUpdateRunnable parent, LauncherCallbacks callbacks, ArrayList items) {
        this.parent = parent;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        if (callbacks == parent.model.callbacks.get()) {
            callbacks.onItemsRemoved(items);
            // Clearing happens after the callbacks were told and is skipped entirely when the
            // guard fails.
            parent.model.allAppsList.clearNew();
        }
    }
}
