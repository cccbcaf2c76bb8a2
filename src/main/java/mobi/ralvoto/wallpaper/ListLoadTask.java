/*
 * Runs one server list request off the main thread and shows its outcome on the APITest screen.
 * doInBackground calls load, which a subclass may override to ask for a different list. An
 * IOException is returned as the result instead of being thrown. onPostExecute therefore stores
 * only a real list and refreshes the menu, but prints the text of either outcome.
 */
package mobi.ralvoto.wallpaper;

import android.os.AsyncTask;

import java.io.IOException;

import mobi.ralvoto.wallpaper.api.WallpaperApi;
import mobi.ralvoto.wallpaper.api.WallpaperList;

/**
 * APITest: loads the recommended list (its first page of 10) and shows it.
 */
class ListLoadTask extends AsyncTask<Object, Void, Object> {
	final APITest activity;

	ListLoadTask(APITest activity) {
		this.activity = activity;
	}

	WallpaperList load(Object... params) throws IOException {
		return WallpaperApi.getRecommended(0, 10);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return load(params);
		} catch (IOException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof WallpaperList) {
			activity.wallpaperList = (WallpaperList) result;
			activity.invalidateOptionsMenu();
		}
		activity.statusView.setText(String.valueOf(result));
	}
}
