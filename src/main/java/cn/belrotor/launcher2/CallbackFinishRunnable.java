/*
 * Tells the callbacks that packages were updated, only when the loader still returns them as
 * valid.
 */
package cn.belrotor.launcher2;

class CallbackFinishRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;

    CallbackFinishRunnable(LoaderTask loader, LauncherCallbacks callbacks) {
        this.loader = loader;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        // A null result skips the notification.
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(callbacks);

        if (currentCallbacks != null) {
            currentCallbacks.onPackagesUpdated();
        }
    }
}
