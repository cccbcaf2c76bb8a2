/*
 * Reports a list of removed items to the captured callbacks, only if they are still the model's
 * current callbacks.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class CheckedBindRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final ArrayList items;

    CheckedBindRunnable(LoaderTask loader, LauncherCallbacks callbacks, ArrayList items) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // Reference comparison; stale callbacks get no call.
        if (callbacks == loader.model.callbacks.get()) {
            callbacks.onItemsRemoved(items);
        }
    }
}
