package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Opens the hidden-apps settings. A lock already set is verified first (request 5, which then
 * opens them from Settings.onActivityResult).
 */
class GardenClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	GardenClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (!Launcher.launcherGuard.verifyLock(settings, 5, null, null, null)) {
			settings.openHideAppSetting();
		}
		return true;
	}
}
