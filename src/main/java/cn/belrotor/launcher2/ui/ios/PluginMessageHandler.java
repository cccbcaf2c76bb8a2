/*
 * Takes plugin messages and saves the sender's UnreadCount flag as its enable setting. The flag
 * and the package are read from the message bundle. The flag is copied to the activity's current
 * pluginInfo and saved under plugin_page_enable_ plus that package, the same key the toggle
 * listeners write.
 */
package cn.belrotor.launcher2.ui.ios;

import android.os.Bundle;
import android.os.Message;

import mobi.ralvoto.launchercommon.plugin.PluginMessageCallback;

// 监听插件传过来的回调，并保存到 Settings.
class PluginMessageHandler
        implements PluginMessageCallback {
    PluginMessageHandler(PluginSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPluginMessage(String from, int what, Message msg) {
            Bundle b = msg.getData(); //传递相关信息

            String packName = b.getString("plugin.package");
            // Bundle.getBoolean yields false when the key is missing, so a message without the
            // flag saves false.
            Boolean isOn = b.getBoolean("UnreadCount");

            activity.pluginInfo.setUnreadEnabled(isOn);
            //保存Settings.
            activity.settings.putBoolean((new StringBuilder()).append("plugin_page_enable_").append(packName).toString(), isOn.booleanValue());
    }

    final PluginSettingActivity activity;

}
