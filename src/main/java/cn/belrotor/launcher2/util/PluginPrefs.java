package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin flags (first-run report flags, plugin page toggles), kept in a preferences file:
 * "plugin_prefs" unless the caller names another one ("plugin_toggle").
 */
public class PluginPrefs {
	private final SharedPreferences prefs;

	private PluginPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PluginPrefs getInstance(Context context) {
		return getInstance(context, "plugin_prefs");
	}

	public static PluginPrefs getInstance(Context context, String name) {
		return new PluginPrefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
