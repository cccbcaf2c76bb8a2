package cn.belrotor.launcher2.hub;

import android.graphics.Canvas;
import android.view.View;

import mobi.ralvoto.wallpaper.CategoryView;

/**
 * Draws the launcher's preview over the wallpaper picker opened from the Hub's wallpaper row.
 */
class WallpaperCallback implements CategoryView {
    private final ThemeItemClickListener listener;

    WallpaperCallback(ThemeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas, View categoryView) {
        if (listener.launcher != null) {
            listener.launcher.drawPreview(canvas, categoryView);
        }
    }
}
