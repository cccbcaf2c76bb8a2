package cn.belrotor.launcher2.ui.ios;

import android.os.Handler;
import android.os.Message;

/**
 * Builds the plugin rows on the main thread once DelayedMessageTask reports the query done (what 1).
 */
class PluginHandler extends Handler {
    final PluginSettingActivity activity;

    PluginHandler(PluginSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.buildPluginViews();
        }
    }
}
