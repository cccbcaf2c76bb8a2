package mobi.ralvoto.guide.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.belrotor.launcher2.util.StoragePaths;

/**
 * The guide's access to its server: texts, images and app files (kept in the download folder,
 * StoragePaths type 2). Addresses without a scheme are relative to the server; the system property
 * mobi.ralvoto.guide.server overrides its address.
 */
public class GuideLoader {
	public static String serverBase = System.getProperty("mobi.ralvoto.guide.server",
			"https://guide.vendor.example/guide");

	/** Told the percentage of a download as it goes; return false to stop it. */
	public interface ProgressListener {
		boolean onProgress(int percent);
	}

	private final Context context;

	public GuideLoader(Context context) {
		this.context = context;
	}

	public static String resolve(String url) {
		return url == null || url.contains("://") ? url : serverBase + url;
	}

	private byte[] fetch(String url, ProgressListener listener) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				if (listener != null && length > 0 && !listener.onProgress((int) (out.size() * 100L / length))) {
					throw new IOException("cancelled");
				}
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	public String loadText(String url) throws IOException {
		return new String(fetch(url, null), "UTF-8");
	}

	public Bitmap loadBitmap(String url) throws IOException {
		byte[] data = fetch(url, null);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Where the app file of a package is kept once downloaded, where the installer can read it. */
	public File getFile(String packageName) {
		return new File(StoragePaths.getInstance(context).getStoragePath(2), packageName + ".apk");
	}

	public File download(String url, String packageName, ProgressListener listener) throws IOException {
		byte[] data = fetch(url, listener);
		File file = getFile(packageName);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file;
	}
}
