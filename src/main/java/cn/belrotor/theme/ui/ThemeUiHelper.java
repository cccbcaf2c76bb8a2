package cn.belrotor.theme.ui;

import android.app.Activity;

import cn.belrotor.icon.IconCache;
import cn.belrotor.lib.IconSize;

/**
 * Prepares a theme screen: sizes follow the activity's screen.
 */
public class ThemeUiHelper {
    public static void init(Activity activity, IconCache iconCache) {
        IconSize.configure(activity);
    }
}
