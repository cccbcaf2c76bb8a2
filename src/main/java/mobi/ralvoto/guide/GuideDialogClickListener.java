package mobi.ralvoto.guide;

import android.view.View;

/**
 * The wait dialog's button: stops the downloads under way and closes the dialog.
 */
class GuideDialogClickListener implements View.OnClickListener {
	final Guide_Activity activity;

	GuideDialogClickListener(Guide_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.cancelDownload();
		activity.loadingDialog.dismiss();
	}
}
