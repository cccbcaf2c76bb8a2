package mobi.ralvoto.launchercommon.plugin;

import android.os.Message;

/**
 * Takes a plugin's reply: the action the plugin was bound for, the reply's what (4097 carries
 * "UnreadCount" and "plugin.package" in its data) and the message.
 */
public interface PluginMessageCallback {
	void onPluginMessage(String action, int what, Message msg);
}
