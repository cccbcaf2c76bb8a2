package cn.belrotor.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a report to the report server in the background and tells the handler how it went:
 * message what=1 with obj "1" (shortcut report sent), "2" (shortcut report failed), "3" (data or
 * crash report sent) or "4" (data or crash report failed).
 */
public class ExceptionReportTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "ExceptionReportTask";

	/** The target under which crash reports are sent. */
	public static String reportTarget = "crash";

	/** Base address of the report server; the system property cn.belrotor.report.server overrides it. */
	public static String serverBase = System.getProperty("cn.belrotor.report.server",
			"http://report.portal.example/report");

	private final Context context;
	private final Handler handler;
	private final String target;
	private final String body;

	public ExceptionReportTask(Context context, Handler handler, String target, String body) {
		this.context = context;
		this.handler = handler;
		this.target = target;
		this.body = body;
	}

	@Override
	protected String doInBackground(Void... params) {
		boolean sent = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverBase + "/" + target + "?package="
					+ context.getPackageName()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();
			sent = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "report " + target + " failed", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if ("shortcut".equals(target)) {
			return sent ? "1" : "2";
		}
		return sent ? "3" : "4";
	}

	@Override
	protected void onPostExecute(String result) {
		if (handler != null) {
			handler.obtainMessage(1, result).sendToTarget();
		}
	}
}
