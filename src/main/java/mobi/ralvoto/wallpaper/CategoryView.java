package mobi.ralvoto.wallpaper;

import android.graphics.Canvas;
import android.view.View;

/**
 * Draws an overlay (the launcher's home screen) over a wallpaper preview page; set by the caller
 * that opens the wallpaper screen.
 */
public interface CategoryView {
	void onDraw(Canvas canvas, View view);
}
