/*
 * Wraps HttpURLConnection for the wallpaper code. connect checks the network once init has run,
 * sets timeouts, and fails on any status but 200. download reads a whole body into memory while
 * reporting whole percents, and downloadText decodes that body as UTF-8.
 */
package mobi.ralvoto.wallpaper.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches from the wallpaper server: streams, whole files with their progress, and texts.
 */
public class ImageDownloader {
	/** Told the percentage of a download as it goes. */
	public interface ProgressListener {
		void onProgress(int percent);
	}

	private static Context appContext;

	/** Keeps the application context, used to check that a network is up before each request. */
	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private static HttpURLConnection connect(String url) throws IOException {
		// Before init, appContext is null and the network check is skipped.
		if (appContext != null) {
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				throw new IOException("no network");
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		// getResponseCode sends the request; any status other than 200 closes the connection and
		// throws with the code and url.
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return connection;
	}

	public static InputStream openStream(String url) throws IOException {
		return connect(url).getInputStream();
	}

	public static byte[] download(String url, ProgressListener listener) throws IOException {
		HttpURLConnection connection = connect(url);
		// getContentLength is -1 when the server sends no length; then no progress is reported and
		// the buffer starts at 8192 bytes.
		int length = connection.getContentLength();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 8192);
		byte[] buffer = new byte[8192];
		int read;
		int percent = -1;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				// Progress is reported only when the whole percent changes. Example: for a
				// 200000-byte body read in full 8192-byte chunks, this reports 4, 8, 12 and so on.
				// 100L keeps out.size() * 100 from overflowing an int for bodies over about 21 MB.
				if (listener != null && length > 0 && (int) (out.size() * 100L / length) != percent) {
					percent = (int) (out.size() * 100L / length);
					listener.onProgress(percent);
				}
			}
		} finally {
			// The stream is closed and the connection dropped even when a read fails.
			in.close();
			connection.disconnect();
		}
		return out.toByteArray();
	}

	public static String downloadText(String url) throws IOException {
		return new String(download(url, null), "UTF-8");
	}
}
