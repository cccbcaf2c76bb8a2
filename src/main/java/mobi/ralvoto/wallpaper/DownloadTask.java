/*
 * On a background thread, downloads the image at the first URL and stores its bytes in the icon
 * disk cache under that URL. It returns a status line, which onPostExecute writes to the
 * activity's status view on the UI thread.
 */
package mobi.ralvoto.wallpaper;

import android.os.AsyncTask;

import java.io.IOException;

import mobi.ralvoto.wallpaper.data.IconDiskCache;
import mobi.ralvoto.wallpaper.net.ImageDownloader;

/**
 * APITest: downloads one image into the wallpaper cache and shows its size.
 */
class DownloadTask extends AsyncTask<String, Void, String> {
	final APITest activity;

	DownloadTask(APITest activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			// Only urls[0] is used; an IOException becomes a failure line instead of ending the
			// task.
			byte[] data = ImageDownloader.download(urls[0], null);
			IconDiskCache.cacheIcon(urls[0], data);
			return "downloaded " + urls[0] + " (" + data.length + " bytes)";
		} catch (IOException e) {
			return "download failed " + urls[0] + ": " + e;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		activity.statusView.setText(result);
	}
}
