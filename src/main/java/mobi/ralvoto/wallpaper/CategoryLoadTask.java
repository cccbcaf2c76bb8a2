/*
 * ListLoadTask drives the load; this subclass only supplies the category call and ignores any
 * parameters.
 */
package mobi.ralvoto.wallpaper;

import java.io.IOException;

import mobi.ralvoto.wallpaper.api.WallpaperApi;
import mobi.ralvoto.wallpaper.api.WallpaperList;

/**
 * APITest: loads the categories and shows them.
 */
class CategoryLoadTask extends ListLoadTask {
	CategoryLoadTask(APITest activity) {
		super(activity);
	}

	@Override
	WallpaperList load(Object... params) throws IOException {
		return WallpaperApi.getCategories();
	}
}
