package mobi.ralvoto.launchercommon.plugin;

import android.content.ServiceConnection;
import android.os.Messenger;

/**
 * A plugin app found by PluginManager and the state of its binding: the action it was bound
 * for, the messenger its replies go to (clientMessenger) and the one that reaches its service.
 */
public class PluginInfo {
	final PluginManager manager;
	public final String packageName;
	public final int priority;
	public boolean bound;
	public boolean binding;
	public boolean enabled;
	public String action;
	public ServiceConnection connection;
	public Messenger clientMessenger;
	public Messenger serviceMessenger;

	PluginInfo(PluginManager manager, String packageName, int priority) {
		this.manager = manager;
		this.packageName = packageName;
		this.priority = priority;
	}
}
