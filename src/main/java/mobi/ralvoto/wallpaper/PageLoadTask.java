package mobi.ralvoto.wallpaper;

import java.io.IOException;

import mobi.ralvoto.wallpaper.api.WallpaperApi;
import mobi.ralvoto.wallpaper.api.WallpaperList;

/**
 * APITest: loads one page of wallpapers; the parameters are the page, the page size and the
 * category (0 = all).
 */
class PageLoadTask extends ListLoadTask {
	PageLoadTask(APITest activity) {
		super(activity);
	}

	@Override
	WallpaperList load(Object... params) throws IOException {
		return WallpaperApi.getWallpapers((Integer) params[2], (Integer) params[0], (Integer) params[1]);
	}
}
