package cn.belrotor.launcher2;

import java.util.ArrayList;

class CheckedListRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final ArrayList items;

    CheckedListRunnable(LoaderTask loader, LauncherCallbacks callbacks, ArrayList items) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // Identity check, so the call is made only if these callbacks are still the ones the model
        // holds.
        if (callbacks == loader.model.callbacks.get()) {
            callbacks.bindAppsRemoved(items);
        }
    }
}
