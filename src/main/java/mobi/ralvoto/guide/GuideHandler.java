/*
 * Runs on the main thread when the version checker answers. On success the new repository replaces
 * the guide's data and the list refreshes; on failure a short toast shows. Either way the wait
 * dialog closes if it is showing.
 */
package mobi.ralvoto.guide;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.guide.data.AppRepository;
import mobi.ralvoto.guide.version.VersionChecker;
import mobi.ralvoto.launcher.R;

/**
 * Takes the version checker's answer: the guide lists what the server offers and the wait dialog
 * closes.
 */
class GuideHandler extends Handler {
	final Guide_Activity activity;

	GuideHandler(Guide_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == VersionChecker.MESSAGE_LOADED) {
			activity.dataManager = (AppRepository) msg.obj;
			activity.refreshItems();
		} else if (msg.what == VersionChecker.MESSAGE_FAILED) {
			Toast.makeText(activity, R.string.guide_load_failed, Toast.LENGTH_SHORT).show();
		}
		// The dialog may not exist or may already be closed, so both cases are checked.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
