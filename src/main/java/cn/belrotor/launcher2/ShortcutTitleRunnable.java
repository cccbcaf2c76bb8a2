/*
 * Binds one shortcut to the captured callbacks, passing its title and a false flag; only null
 * callbacks are skipped.
 */
package cn.belrotor.launcher2;

class ShortcutTitleRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final ShortcutInfo shortcut;

    ShortcutTitleRunnable(LoaderTask loader, LauncherCallbacks callbacks, ShortcutInfo shortcut) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.shortcut = shortcut;
    }

    @Override
    public void run() {
        if (callbacks != null) {
            // The title is read at run time, not when the runnable is created.
            callbacks.bindItem(shortcut, shortcut.getTitle(), false);
        }
    }
}
