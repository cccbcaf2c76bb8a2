/*
 * A started service that takes "url" and "name" extras and prepares a download folder on external
 * storage. It builds a target .apk path inside that folder, posts a notification through
 * DownloadNotifier, and runs a DownloadTask on a new thread. The package-visible fields are the
 * state that DownloadTask and DownloadHandler can reach through the service reference they
 * receive. onCreate creates the notifier and timer that onStartCommand and onDestroy use.
 * onDestroy cancels any timer task, the timer and the notification.
 */
package cn.belrotor.launcher2.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.belrotor.launcher2.util.DownloadNotifier;
import cn.belrotor.launcher2.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service {

	private String downloadDir = null;
	private String downloadPath = null;
	String downloadUrl = null;
	private String appName = null;

	private Resources resources;
	private Notification notification;
	int notificationId;
	DownloadNotifier downloadNotifier;

    /**
     * Timer for running tasks in future
     */
    Timer timer;

	TimerTask timerTask;
	File downloadFile;
	
	


	/**
	 * Returns true only when external storage is mounted. The folder is <external dir>/download,
	 * or a fixed /sdcard/download when that directory is null. A SecurityException from mkdirs
	 * returns false.
	 */
	private boolean prepareDownloadDir() {
		boolean isDir = false;
		final String stat = Environment.getExternalStorageState();
		if (stat != null && stat.equals(android.os.Environment.MEDIA_MOUNTED)) {
			final File external_dir = Environment.getExternalStorageDirectory();
			if (external_dir != null) {
				downloadDir = external_dir.toString() + "/download";
			} else {
				downloadDir = "/sdcard/download";
			}
			final File dir = new File(downloadDir);
			if (!dir.exists()) {
				try {
					final boolean mkdirResult = dir.mkdirs();
					if (!mkdirResult) {
						Log.e("DownloadService", "create folder " + downloadDir + " failed");
					}
				} catch (SecurityException e) {
					Log.e("DownloadService", "create folder " + downloadDir + " failed: " + e.toString());
					return isDir;
				}
			}
			// a failed mkdirs is only logged; the folder is still reported as ready
			isDir = true;
		}
		return isDir;
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved. For example, name "../x"
	 * gives .../download/../x.apk, whose canonical form .../x.apk lacks the ".../download/"
	 * prefix, so it is rejected. The added separator keeps a sibling such as "downloadX" from
	 * matching. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String path, String dir) {
		try {
			final String base = new File(dir).getCanonicalPath();
			final String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null; the service is driven only through onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		downloadNotifier = new DownloadNotifier(this);
		timer = new Timer();
	}

	/**
	 * Field initializer, so the handler exists from construction, before onCreate.
	 */
	Handler handler = new DownloadHandler(this);

	@Override
	public void onDestroy() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		timer.cancel();
		downloadNotifier.cancelNotification(notificationId);
		downloadNotifier = null;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			downloadUrl = intent.getExtras().getString("url");
			appName = intent.getExtras().getString("name");
			// A missing name falls back to a fixed placeholder for the file name.
			if (appName == null) {
				appName = "Unkonw";
			}
		} else {
			// With no intent, downloadUrl is cleared so the block below is skipped.
			Log.e("DownloadService", "put URL error, stop download service");
			stopSelf();
			downloadUrl = null;
			appName = null;
		}
		if (downloadUrl != null) {
			resources = getResources();
			boolean isDirReady = prepareDownloadDir();
			if (isDirReady) {
				downloadPath = downloadDir + "/" + appName + ".apk";
				// appName comes from the caller, so a name with path segments could lead outside
				// the folder; such a path is dropped.
				if (!isInsideDir(downloadPath, downloadDir)) {
					Log.e("DownloadService", "invalid download name " + appName);
					downloadPath = null;
				}
			} else {
				downloadPath = null;
			}
			
			if (downloadPath != null) {
				downloadFile = new File(downloadPath);
		
				notification = new Notification();
				//prepara Notification
				notificationId = downloadNotifier.addNotification(R.drawable.ic_ralvoto_home_ldpi,appName,null, Uri.fromFile(downloadFile));
				downloadNotifier.updateNotification(notificationId, notification);
				
				//start new thread
				new Thread(new DownloadTask(this)).start();;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
