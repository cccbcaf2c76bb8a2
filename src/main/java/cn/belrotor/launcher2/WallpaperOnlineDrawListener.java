/*
 * Category view callback that forwards each draw to the launcher's drawPreview. It reaches the
 * launcher through the click listener that created it.
 */
package cn.belrotor.launcher2;

import android.graphics.Canvas;
import android.view.View;

import mobi.ralvoto.wallpaper.CategoryView;

class WallpaperOnlineDrawListener implements CategoryView {
    private final WallpaperOnlineClickListener wallpaperClickListener;

    WallpaperOnlineDrawListener(WallpaperOnlineClickListener wallpaperClickListener) {
        this.wallpaperClickListener = wallpaperClickListener;
    }

    @Override
    public void onDraw(Canvas canvas, View categoryView) {
        wallpaperClickListener.launcher.drawPreview(canvas, categoryView);
    }
}
