package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Chooses a password lock. A lock already set is verified first (request 80); otherwise the
 * password screen opens at once.
 */
class SetLockPasswordClickListener implements Preference.OnPreferenceClickListener {
	final SettingsLockActivity activity;

	SetLockPasswordClickListener(SettingsLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.lockMode = 1;
		if (!activity.lockHelper.verifyLock(activity, 80, null, null, null)) {
			activity.requestUnlock();
		}
		return true;
	}
}
