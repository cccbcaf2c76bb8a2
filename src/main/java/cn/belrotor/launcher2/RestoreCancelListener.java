/*
 * Dialog button handler that only dismisses the dialog and leaves every stored setting as it was.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the restore question without changing anything.
 */
class RestoreCancelListener implements DialogInterface.OnClickListener {
	final Activity activity;

	RestoreCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
