package mobi.ralvoto.launchercommon.plugin;

/**
 * Told when PluginManager has unbound a plugin, with the action it had been bound for.
 */
public interface PluginStateListener {
	void onPluginUnbound(String action);
}
