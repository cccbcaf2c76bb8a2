/*
 * Click listener that reloads the plugin list off the UI thread. It starts a new thread running a
 * RefreshTask, which calls the activity's queryPlugins.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class RefreshClickListener
        implements android.view.View.OnClickListener {
    RefreshClickListener(PluginSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        (new Thread(new RefreshTask(this))).start();
    }

    final PluginSettingActivity activity;
}
