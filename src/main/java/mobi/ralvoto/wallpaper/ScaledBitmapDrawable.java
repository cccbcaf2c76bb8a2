package mobi.ralvoto.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable whose intrinsic size is the bitmap's own pixel size, whatever the screen
 * density, so an icon already scaled to its place keeps that size.
 */
class ScaledBitmapDrawable extends BitmapDrawable {
	private final int width;
	private final int height;

	ScaledBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}
}
