/*
 * Resyncs plugin rows after a state change. Each "yes" row whose key equals the package name gets
 * its toggle set from the saved plugin_page_enable_ value, and the activity's enable or disable
 * hook is called for that row index. The saved setting, not the passed value, decides the result.
 */
package cn.belrotor.launcher2.ui.ios;

import android.util.Log;

class PluginStateUpdater
        implements PluginStateListener {
    PluginStateUpdater(PluginSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPluginToggled(Boolean checked, String packName) {

        for (int i = 0; i < activity.pluginItems.size(); i++) {
            if (!"yes".equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getState()))
                continue;
            if (packName.equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey())) {
                // Falls back to false when nothing has been saved for this key.
                Boolean isOn = activity.settings.getBoolean((new StringBuilder()).append("plugin_page_enable_").append(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey()).toString(), false);
                ((PluginItemHolder) activity.pluginItems.get(i)).getToggle().setChecked(isOn.booleanValue());
                Log.i("xx", (new StringBuilder()).append("update   UI-->").append(isOn).append(":").append(packName).toString());

                // The loop does not stop at the first match, so every "yes" row sharing the key is
                // updated.
                if (isOn == true)
                    activity.onPluginEnabled(i);
                else
                    activity.onPluginDisabled(i);

            }
        }

    }

    final PluginSettingActivity activity;
}
