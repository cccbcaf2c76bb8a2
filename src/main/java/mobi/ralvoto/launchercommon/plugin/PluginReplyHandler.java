package mobi.ralvoto.launchercommon.plugin;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the plugins' replies (through the messenger given to them when bound) and hands each to
 * the callback with the action of the plugin that sent it (data "plugin.package").
 */
class PluginReplyHandler extends Handler {
	final PluginMessageCallback callback;

	PluginReplyHandler(PluginMessageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		String pkg = msg.getData().getString("plugin.package");
		PluginInfo info = pkg == null || PluginManager.plugins == null ? null : (PluginInfo) PluginManager.plugins.get(pkg);
		callback.onPluginMessage(info == null ? null : info.action, msg.what, msg);
	}
}
