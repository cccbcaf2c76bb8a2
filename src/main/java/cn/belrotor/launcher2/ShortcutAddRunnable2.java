/*
 * Binds one shortcut to the captured callbacks with a null title argument and a true flag; it
 * checks only that the callbacks are non-null.
 */
package cn.belrotor.launcher2;

class ShortcutAddRunnable2 implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final ShortcutInfo shortcut;

    ShortcutAddRunnable2(LoaderTask loader, LauncherCallbacks callbacks, ShortcutInfo shortcut) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.shortcut = shortcut;
    }

    @Override
    public void run() {
        if (callbacks != null) {
            callbacks.bindItem(shortcut, null, true);
        }
    }
}
