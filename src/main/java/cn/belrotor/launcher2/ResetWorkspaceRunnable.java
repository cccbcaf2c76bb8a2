package cn.belrotor.launcher2;

/**
 * Tells the launcher that the desktop was wiped, before the apps are bound again.
 */
class ResetWorkspaceRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;

    ResetWorkspaceRunnable(LoaderTask loader, LauncherCallbacks callbacks) {
        this.loader = loader;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(callbacks);
        if (currentCallbacks != null) {
            currentCallbacks.onWorkspaceReady();
        }
    }
}
