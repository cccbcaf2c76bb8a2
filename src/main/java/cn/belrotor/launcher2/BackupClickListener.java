package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Backs up the desktop and settings to the SD card through the launcher (message 18).
 */
class BackupClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	BackupClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SettingsMessages.sendToLauncher(settings, 18, 0);
		return true;
	}
}
