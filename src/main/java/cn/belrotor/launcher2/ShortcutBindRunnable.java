/*
 * Sends one updated shortcut to the callbacks if the loader still finds them valid, then clears
 * the static baseThemeEnabled flag on LauncherModel.
 */
package cn.belrotor.launcher2;

class ShortcutBindRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final ShortcutInfo shortcut;

    ShortcutBindRunnable(LoaderTask loader, LauncherCallbacks callbacks, ShortcutInfo shortcut) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.shortcut = shortcut;
    }

    @Override
    public void run() {
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(callbacks);
        if (currentCallbacks != null) {
            currentCallbacks.onShortcutUpdated(shortcut);
        }

        // The flag is cleared only when the loader has a context, and it is cleared even when the
        // callbacks were stale and nothing was sent.
        if (LauncherModel.baseThemeEnabled && loader.context != null) {
            LauncherModel.baseThemeEnabled = false;
        }
    }
}
