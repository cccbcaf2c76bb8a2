/*
 * Captures a width, height and bitmap at construction and, when run, passes them to the activity's
 * previewer2 through updateWallpaperBitmap, so the update can be queued and executed later.
 */
package mobi.ralvoto.wallpaper;

import android.graphics.Bitmap;

class BitmapUpdateRunnable implements Runnable {
	final int width, height;
	final Bitmap bitmap;
	final LockScreenWallpaperOnlineActivity activity;
	
	BitmapUpdateRunnable(LockScreenWallpaperOnlineActivity activity, int width, int height, Bitmap bitmap) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
	}//end constructor
	
	@Override
	public void run() {
		activity.previewer2.updateWallpaperBitmap(width, height, bitmap);
	}
}//end class BitmapUpdateRunnable
