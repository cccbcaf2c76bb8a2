package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Restores the chosen setting (by its row, the index into RestorableSettingsList) to its default
 * by removing its stored value from home_settings.
 */
class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final long index;

	RestoreConfirmListener(Activity activity, long index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.getSharedPreferences("home_settings", Context.MODE_PRIVATE).edit()
				.remove(RestorableSettingsList.KEYS[(int) index]).commit();
		dialog.dismiss();
	}
}
