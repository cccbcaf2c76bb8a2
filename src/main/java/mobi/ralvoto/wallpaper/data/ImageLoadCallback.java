package mobi.ralvoto.wallpaper.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What CategoryRepository reports to its screen, on the main thread. Category ids: -100 system
 * (newest) wallpapers, -200 my wallpapers, -400 featured, -300 the category list, others a
 * server category.
 */
public interface ImageLoadCallback {
	void onBitmapLoaded(int categoryId, int index, Bitmap bitmap);

	void onWallpapersLoaded(int categoryId, ArrayList wallpapers);

	void onCategoryLoaded(ArrayList categories);

	void onProgress(int progress);

	void onPreviewLoaded(int categoryId, int index, Bitmap bitmap);
}
