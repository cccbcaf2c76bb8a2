package mobi.ralvoto.wallpaper.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * One wallpaper: its server description, its thumbnail and full image once loaded, and whether it
 * was saved to my wallpapers (MyWallpaperStore).
 */
public class WallpaperInfo {
	public int entryId;
	public String thumbnailIconUrl;
	public String originIconUrl;
	public String tagName = "";
	public String descriptions = "";
	public String iconType = "";
	public String resolution = "";
	public String iconSize = "";
	public String adUrl = "";
	public String name;
	public String author;
	public int downloadCount;
	public SoftReference<Bitmap> thumbnailBitmap;
	public SoftReference<Bitmap> originBitmap;
	boolean saved;

	/** True while the full image is loaded and not yet saved to my wallpapers. */
	public boolean isDownloadable() {
		return !saved && originBitmap != null && originBitmap.get() != null;
	}

	/** Saves the thumbnail and the full image to my wallpapers, in the background. */
	public void download(Context context) {
		if (isDownloadable()) {
			saved = true;
			new Thread(new SaveRunnable(this)).start();
		}
	}

	static final class SaveRunnable implements Runnable {
		final WallpaperInfo info;

		SaveRunnable(WallpaperInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			MyWallpaperStore.saveWallpaperImages(info);
		}
	}
}
