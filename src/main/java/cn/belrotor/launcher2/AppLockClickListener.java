package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Opens the app-lock list. A lock already set is verified first (request 4, which then opens the
 * list from Settings.onActivityResult).
 */
class AppLockClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	AppLockClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (!Launcher.launcherGuard.verifyLock(settings, 4, null, null, null)) {
			settings.startAppLockSelector();
		}
		return true;
	}
}
