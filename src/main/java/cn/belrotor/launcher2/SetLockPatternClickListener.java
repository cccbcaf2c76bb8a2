package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Chooses a pattern lock. A lock already set is verified first (request 80); otherwise the
 * pattern screen opens at once.
 */
class SetLockPatternClickListener implements Preference.OnPreferenceClickListener {
	final SettingsLockActivity activity;

	SetLockPatternClickListener(SettingsLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.lockMode = 0;
		if (!activity.lockHelper.verifyLock(activity, 80, null, null, null)) {
			activity.requestUnlock();
		}
		return true;
	}
}
