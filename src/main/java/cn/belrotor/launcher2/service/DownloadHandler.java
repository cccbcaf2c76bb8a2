package cn.belrotor.launcher2.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Takes DownloadTask's reports on the main thread: progress goes to the notification; a finished
 * file is offered for installing; either end stops the service.
 */
class DownloadHandler extends Handler {
	final DownloadService service;

	DownloadHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (service.downloadNotifier == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			service.downloadNotifier.updateProgress(service.notificationId, msg.arg1);
			break;
		case 1:
			service.downloadNotifier.updateProgress(service.notificationId, 100);
			Intent installer = new Intent(Intent.ACTION_VIEW);
			installer.setDataAndType(Uri.fromFile(service.downloadFile), "application/vnd.android.package-archive");
			installer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(installer);
			service.stopSelf();
			break;
		case 2:
			service.stopSelf();
			break;
		default:
			break;
		}
	}
}
