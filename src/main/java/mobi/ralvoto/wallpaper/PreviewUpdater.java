/*
 * Runnable that hands a loaded preview bitmap, with its category id and index, to the activity's
 * previewer; posting it to the previewer makes the update run on the UI thread.
 */
package mobi.ralvoto.wallpaper;

import android.graphics.Bitmap;

class PreviewUpdater implements Runnable {

	final WallpaperOnlineActivity activity;
	final int categoryId;
	final int index;
	final Bitmap bitmap;

	PreviewUpdater(final WallpaperOnlineActivity activity, final int categoryId, final int index, final Bitmap bitmap) {
		this.activity = activity;
		this.categoryId = categoryId;
		this.index = index;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		activity.previewer.updateWallpaperBitmap(categoryId, index, bitmap);
	}
}
