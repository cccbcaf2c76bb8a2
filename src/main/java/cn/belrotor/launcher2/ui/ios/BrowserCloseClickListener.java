/*
 * Click listener that closes the browser shortcut settings screen by finishing the activity it was
 * built with.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class BrowserCloseClickListener
        implements android.view.View.OnClickListener {
    BrowserCloseClickListener(SettingsBrowserShortcutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final SettingsBrowserShortcutActivity activity;
}
