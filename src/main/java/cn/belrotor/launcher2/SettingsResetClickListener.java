package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Resets the desktop: every workspace item is deleted and the launcher restarts, loading its
 * default desktop again.
 */
class SettingsResetClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	SettingsResetClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Launcher launcher = ((LauncherApplication) settings.getApplication()).getLauncher();
		LauncherModel.deleteWorkspaceItems(launcher, true);
		launcher.killAndRestart();
		return true;
	}
}
