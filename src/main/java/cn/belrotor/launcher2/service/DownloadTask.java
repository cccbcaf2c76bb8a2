/*
 * Streams an HTTP download into the service's file on a worker thread and sends only changed
 * percentages to the handler. Reading is done in 8 KB chunks. Any exception, including a non-200
 * status, deletes the file and reports failure, and the connection is always disconnected.
 */
package cn.belrotor.launcher2.service;

import android.os.Message;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs on its own thread: fetches the service's URL into its download file and reports to the
 * service's handler: what 0 with the percent in arg1 while loading, 1 when done, 2 on failure.
 */
class DownloadTask implements Runnable {
	final DownloadService service;

	DownloadTask(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(service.downloadUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A non-200 status is thrown so it takes the same failure path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the size is unknown. Progress then stays at 0
			// throughout.
			long total = conn.getContentLength();
			long done = 0;
			int percent = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(service.downloadFile);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Example: with a total of 2,000,000 bytes, 8192 bytes done gives 0 and 20480
					// gives 1. A message is sent only when the value changes.
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					if (now != percent) {
						percent = now;
						service.handler.sendMessage(Message.obtain(service.handler, 0, percent, 0));
					}
				}
			} finally {
				// Both streams are closed before the done message, so the file is complete when
				// the handler offers it for installing.
				out.close();
				in.close();
			}
			service.handler.sendMessage(Message.obtain(service.handler, 1));
		} catch (Exception e) {
			Log.e("DownloadService", "download " + service.downloadUrl + " failed", e);
			// Removes the partially written file.
			service.downloadFile.delete();
			service.handler.sendMessage(Message.obtain(service.handler, 2));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
