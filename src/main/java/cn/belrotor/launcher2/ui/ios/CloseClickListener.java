/*
 * Click listener that closes the plugin settings screen by finishing the activity it was built
 * with.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class CloseClickListener
        implements android.view.View.OnClickListener {
    CloseClickListener(PluginSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }

    final PluginSettingActivity activity;
}
