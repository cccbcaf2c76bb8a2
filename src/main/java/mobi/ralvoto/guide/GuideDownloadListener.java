package mobi.ralvoto.guide;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import mobi.ralvoto.guide.common.LoadingDialog;
import mobi.ralvoto.guide.data.GuideItem;
import mobi.ralvoto.launcher.R;

/**
 * Shows each download's progress in the wait dialog and the progress text, opens the installer on
 * each downloaded file, and refreshes the guide when all are done.
 */
class GuideDownloadListener implements LoadingDialog.DownloadListener {
	final Guide_Activity activity;

	GuideDownloadListener(Guide_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(GuideItem item, int percent) {
		String text = item.getName() + " " + percent + "%";
		activity.loadingDialog.setMessage(text);
		activity.progressText.setText(text);
	}

	@Override
	public void onDownloaded(GuideItem item, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public void onFailed(GuideItem item) {
		Toast.makeText(activity, activity.getString(R.string.guide_download_failed, item.getName()), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinished() {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.progressText.setText("");
		activity.refreshItems();
	}
}
