/*
 * Sets the theme changed flag in ThemePrefs to false for the model's application when run.
 */
package cn.belrotor.launcher2;

import cn.belrotor.theme.manager.prefs.ThemePrefs;

class ThemeApplyRunnable implements Runnable {
    final LoaderTask loader;

    ThemeApplyRunnable(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ThemePrefs.setChangedFlag(loader.model.app, false);
    }
}
