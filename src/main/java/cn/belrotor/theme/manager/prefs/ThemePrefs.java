/*
 * Reads and writes the theme choice in the private settings preferences under the keys
 * current_theme, current_maker, current_changed and change_theme. saveTheme also locks the class,
 * after which setChangedFlag stops writing for the rest of the process, since nothing here clears
 * sLocked.
 */
package cn.belrotor.theme.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.data.AppDataManager;

public class ThemePrefs {
	private static String sPendingTheme = null;
	private static boolean sLocked = false;

	public static String getCurrentTheme(Context context, String def) {
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		return prefs.getString("current_theme", def);
	}
	
	public static void lock() {
		sLocked = true;
	}

	public static void setChangedFlag(Context context, boolean changed) {
		// Once locked, neither setting nor clearing current_changed has any effect, so a flag
		// written by saveTheme stays in place.
		if (!sLocked) {
			SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if(changed)
				prefsEditor.putBoolean("current_changed", true);
			else
				prefsEditor.remove("current_changed");
			prefsEditor.commit();
		}
	}
	
	public static boolean loadThemeInto(Context context, AppDataManager holder, String def) {
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A missing current_maker reads as 0, which matches saveTheme removing the key for values
		// of 0 or less.
		holder.setTheme(prefs.getString("current_theme", def), prefs.getInt("current_maker", 0));
		sPendingTheme = holder.getTheme();
		return prefs.getBoolean("current_changed", false);
	}
	
	public static boolean saveTheme(Context context, String pkg, int marker) {
		lock();
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("current_theme", pkg);
        if (marker > 0) {
            prefsEditor.putInt("current_maker", marker);
        }
        else {
            prefsEditor.remove("current_maker");
        }
        prefsEditor.putBoolean("current_changed", true);
        prefsEditor.putBoolean("change_theme", true);
        // commit writes synchronously and returns whether the write succeeded; all four edits are
        // stored together.
        return prefsEditor.commit();
	}
}
