package cn.belrotor.launcher2;

import cn.belrotor.lib.IconRule;

/**
 * In the code shown, called from IconCache.getIcon only on a cache miss with base theme enabled.
 */
public interface IconLoadCallback {
    /**
     * Called after an icon is loaded into the cache while an icon rule
     * or a theme icon path is present.
     * @param rule The current icon rule, may be null.
     * @param iconPath The "theme://" path of the theme icon, or null.
     */
    void onIconLoaded(LauncherApplication app, IconRule rule, String iconPath);
}
