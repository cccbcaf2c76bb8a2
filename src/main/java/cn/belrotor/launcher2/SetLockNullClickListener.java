package cn.belrotor.launcher2;

import android.app.Activity;
import android.preference.Preference;

/**
 * Chooses no lock: both the pattern and the password are cleared and the screen closes with
 * RESULT_OK.
 */
class SetLockNullClickListener implements Preference.OnPreferenceClickListener {
	final SettingsLockActivity activity;

	SetLockNullClickListener(SettingsLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.lockHelper.clearLock(0);
		activity.lockHelper.clearLock(1);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		return true;
	}
}
