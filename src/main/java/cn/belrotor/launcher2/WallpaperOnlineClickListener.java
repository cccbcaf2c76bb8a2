/*
 * Opens the online wallpaper screen. Before the activity starts, it statically installs a draw
 * callback that lets the launcher paint the category preview.
 */
package cn.belrotor.launcher2;

import android.content.Intent;
import android.view.View;

import mobi.ralvoto.wallpaper.WallpaperOnlineActivity;

class WallpaperOnlineClickListener implements View.OnClickListener {
    /**
     * Package-visible so that the draw callback can reach the launcher.
     */
    final Launcher launcher;

    WallpaperOnlineClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        WallpaperOnlineActivity.setCategoryView(new WallpaperOnlineDrawListener(this));
        Intent it = new Intent(launcher.getBaseContext(),
                WallpaperOnlineActivity.class);
        launcher.startActivity(it);
    }
}
