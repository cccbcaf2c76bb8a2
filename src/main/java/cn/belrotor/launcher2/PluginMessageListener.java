/*
 * Routes plugin results with code 4097 to launcher state; other codes and a null action are
 * ignored. For the unread-message action, the UnreadCount int is passed to the launcher's
 * unread-count update. For any other action, the same key is read as a boolean and saved as the
 * screen-locker plugin page enable flag.
 */
package cn.belrotor.launcher2;

import android.os.Bundle;
import android.os.Message;

import mobi.ralvoto.launchercommon.plugin.PluginMessageCallback;

class PluginMessageListener implements PluginMessageCallback {

    private final Launcher launcher;

    PluginMessageListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onPluginMessage(String intentAction, int resultCode, Message resultData) {
        switch (resultCode) {
            case 4097:
                // resultData must be non-null for this code, because getData is called before the
                // action is checked.
                Bundle data = resultData.getData();
                if (intentAction != null) {
                    if (intentAction.equals("mobi.ralvoto.launchercommon.intent.action.plugin.UNREAD_MSG")) {
                        int count = data.getInt("UnreadCount");
                        launcher.updateGmailUnread(count);
                    } else {
                        boolean enable = data.getBoolean("UnreadCount");
                        launcher.pluginPrefs.putBoolean("plugin_page_enable_mobi.ralvoto.launcher.plugin.screenlocker", enable);
                    }
                }
                break;
        }
    }
};
