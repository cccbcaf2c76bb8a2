/*
 * Tells captured callbacks that packages were updated; it checks only for null, not whether the
 * loader still considers them valid.
 */
package cn.belrotor.launcher2;

class LoaderCallbackRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;

    LoaderCallbackRunnable(LoaderTask loader, LauncherCallbacks callbacks) {
        this.loader = loader;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        if (callbacks != null)
            callbacks.onPackagesUpdated();
    }
}
