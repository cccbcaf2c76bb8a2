package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Restores the desktop and settings from the backup through the launcher (message 17).
 */
class RestoreClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	RestoreClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SettingsMessages.sendToLauncher(settings, 17, 0);
		return true;
	}
}
