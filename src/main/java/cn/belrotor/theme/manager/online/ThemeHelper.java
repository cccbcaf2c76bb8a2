/*
 * Keeps a static, process-wide record of who opened the theme screens and which theme is the
 * default, and looks up a theme package's state. setCaller overwrites the fields on every call.
 * getAppState checks for the current theme first, then compares the installed version with the
 * given one.
 */
package cn.belrotor.theme.manager.online;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.belrotor.theme.manager.prefs.ThemePrefs;

/**
 * The caller of the theme screens and the state of each theme package:
 * 0 installed, 1 an update is known, 2 not installed, 5 the current theme.
 */
public class ThemeHelper {
    public static final String BASE_THEME = "mobi.ralvoto.launcher/base_theme";

    static String callerPackage;
    static String callerClass;
    static String defaultTheme = BASE_THEME;
    static PendingIntent callerIntent;

    public static void setCaller(String pkg, String cls, String defTheme, PendingIntent pendingIntent) {
        callerPackage = pkg;
        callerClass = cls;
        // A null or empty default keeps the earlier one, which starts as BASE_THEME.
        if (defTheme != null && defTheme.length() > 0) {
            defaultTheme = defTheme;
        }
        callerIntent = pendingIntent;
    }

    public static String getCurrentTheme(Context context) {
        return ThemePrefs.getCurrentTheme(context, defaultTheme);
    }

    public static int getAppState(Context context, String packageName, int versionCode) {
        if (packageName.equals(getCurrentTheme(context))) {
            return 5;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Installed version 3 against a known version 4 gives 1, an update; an equal or newer
            // installed version gives 0.
            return info.versionCode < versionCode ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not installed.
            return 2;
        }
    }
}
