/*
 * Test task for APITest that fetches, in the background, page 0 of ten wallpapers from all
 * categories. If any came back, it also fetches the detail of the first one, and the text of both
 * (or the IOException) becomes the result.
 */
package mobi.ralvoto.wallpaper;

import android.os.AsyncTask;

import java.io.IOException;

import mobi.ralvoto.wallpaper.api.WallpaperApi;
import mobi.ralvoto.wallpaper.api.WallpaperDetail;
import mobi.ralvoto.wallpaper.api.WallpaperList;

/**
 * APITest: loads the first page of all wallpapers and the detail of the first one, and shows both.
 */
class WallpaperLoadTask extends AsyncTask<Object, Void, Object> {
	final APITest activity;
	private WallpaperList list;
	private WallpaperDetail detail;

	WallpaperLoadTask(APITest activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			list = WallpaperApi.getWallpapers(0, 0, 10);
			if (list.count > 0) {
				detail = WallpaperApi.getDetail(list.entries[0].id);
			}
			return list + "\n" + detail;
		} catch (IOException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// list and detail are stored even after an IOException. list is null if the list request
		// failed, and detail stays null when the list was empty or the detail request failed.
		activity.wallpaperList = list;
		activity.wallpaperDetail = detail;
		activity.invalidateOptionsMenu();
		activity.statusView.setText(String.valueOf(result));
	}
}
