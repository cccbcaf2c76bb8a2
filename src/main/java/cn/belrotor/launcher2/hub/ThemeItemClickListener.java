/*
 * Routes taps in the hub's theme section by row key, compared ignoring case. "theme" opens the
 * launcher's app list. "wallpaper" registers a WallpaperCallback and starts the online wallpaper
 * screen for request code 1, which the hub answers by finishing on RESULT_OK. "wallpaper_online"
 * starts the same screen without waiting for a result. "plugin" opens plugin settings.
 */
package cn.belrotor.launcher2.hub;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;

import mobi.ralvoto.wallpaper.WallpaperOnlineActivity;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    private final HubActivity activity;
    final Launcher launcher;

    ThemeItemClickListener(HubActivity activity, Launcher launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        String key = settingItem.getKey();
        if ("theme".equalsIgnoreCase(key)) {
            launcher.openAppList(activity);
        }
        // The theme test is a separate if rather than part of this chain, but the keys differ, so
        // at most one branch runs per tap.
        if ("wallpaper".equalsIgnoreCase(key)) {
            // The callback is set statically on the wallpaper screen before it starts, so it is in
            // place when the screen opens.
            WallpaperOnlineActivity.setCategoryView(new WallpaperCallback(this));
            Intent intent = new Intent(activity.getBaseContext(), WallpaperOnlineActivity.class);
            activity.startActivityForResult(intent,1);
        } else if ("wallpaper_online".equalsIgnoreCase(key)) {
            Intent intent = new Intent(activity.getBaseContext(), WallpaperOnlineActivity.class);
            activity.startActivity(intent);
        }  else if ("plugin".equalsIgnoreCase(key)) {
        activity.openPluginSetting();
    }
    }

}
