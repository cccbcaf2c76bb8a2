/*
 * Handles a plugin row's toggle. It saves the new state under plugin_page_enable_ plus the
 * toggle's tag and tells the activity which row index was enabled or disabled. For a "yes" row
 * whose key matches the tag, it also sends a plugin broadcast with code 1 or 2. The receiver is
 * chosen by whether the key is one of the two notification plugin keys. Other rows get no
 * broadcast, and their callback runs only when the row has a view. The on and off branches do the
 * same steps with opposite values.
 */
package cn.belrotor.launcher2.ui.ios;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.IosToggleListener;

class PluginToggleListener
        implements IosToggleListener {
    PluginToggleListener(PluginSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(IosLikeToggleButton iosliketogglebutton, boolean flag) {
        // The toggle's tag must hold the plugin key as a String, because it is cast and compared
        // with each row's key.
        if (flag) {
            // With an empty list nothing is saved and no callback runs.
            if (!activity.pluginItems.isEmpty()) {
                for (int i = 0; i < activity.pluginItems.size(); i++) {
                    if (!"yes".equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getState())) {
                        // This write uses the toggle's tag, not the row, so it repeats once for
                        // each row whose state is not "yes". If every row is "yes" and none
                        // matches, nothing is saved.
                        activity.settings.putBoolean((new StringBuilder()).append("plugin_page_enable_").append((String) iosliketogglebutton.getTag()).toString(), flag);
                        // A row with no view still has the value saved, but gets no
                        // onPluginEnabled call.
                        if (((PluginItemHolder) activity.pluginItems.get(i)).getView() != null && iosliketogglebutton.getTag().toString().equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey())) {
                            activity.onPluginEnabled(i);
                        }
                    } else if (iosliketogglebutton.getTag().toString().equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey())) {
                        activity.settings.putBoolean((new StringBuilder()).append("plugin_page_enable_").append(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey()).toString(), flag);
                        String tag = ((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey();
                        // 状态为 yes 的插件通过广播通知启用(1)
                        if ("mobi.ralvoto.launcher.plugin.notifications".equals(tag)
                                || "mobi.ralvoto.launcher.plugin.notificationsfree".equals(tag))
                            ClientIdUtils.sendPluginBroadcast(activity, 1, null, "com.fm.notice.ReceiverBroadcastTest", tag);
                        else
                            ClientIdUtils.sendPluginBroadcast(activity, 1, null, "com.fm.lock.ReceiverBroadcastTest", tag);
                        // Called after the save and the broadcast, so the row is updated once both
                        // are done.
                        activity.onPluginEnabled(i);
                    }
                }

            }
        } else if (!activity.pluginItems.isEmpty()) {
            // Same steps as the on branch, but with false, broadcast code 2 and onPluginDisabled.
            for (int i = 0; i < activity.pluginItems.size(); i++) {
                if (!"yes".equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getState())) {
                    activity.settings.putBoolean((new StringBuilder()).append("plugin_page_enable_").append((String) iosliketogglebutton.getTag()).toString(), flag);
                    if (((PluginItemHolder) activity.pluginItems.get(i)).getView() != null && iosliketogglebutton.getTag().toString().equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey()))
                        activity.onPluginDisabled(i);
                } else if (iosliketogglebutton.getTag().toString().equals(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey())) {
                    activity.settings.putBoolean((new StringBuilder()).append("plugin_page_enable_").append(((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey()).toString(), flag);
                    String tag = ((PluginItemHolder) activity.pluginItems.get(i)).getInfo().getKey();
                    // 状态为 yes 的插件通过广播通知禁用(2)
                    if ("mobi.ralvoto.launcher.plugin.notifications".equals(tag)
                            || "mobi.ralvoto.launcher.plugin.notificationsfree".equals(tag))
                        ClientIdUtils.sendPluginBroadcast(activity, 2, null, "com.fm.notice.ReceiverBroadcastTest", tag);
                    else
                        ClientIdUtils.sendPluginBroadcast(activity, 2, null, "com.fm.lock.ReceiverBroadcastTest", tag);
                    activity.onPluginDisabled(i);
                }

            }

        }

    }

    final PluginSettingActivity activity;
}
