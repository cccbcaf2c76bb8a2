package cn.belrotor.launcher2;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Switches pad mode: the checkbox's new value is stored as pad_switch,
 * the desktop items are deleted and the launcher restarts in the new mode.
 */
class PadSwitchClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;
	final CheckBoxPreference pad;

	PadSwitchClickListener(Settings settings, CheckBoxPreference pad) {
		this.settings = settings;
		this.pad = pad;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.getHomeSettings().edit().putBoolean("pad_switch", pad.isChecked()).commit();
		Launcher launcher = ((LauncherApplication) settings.getApplication()).getLauncher();
		LauncherModel.deleteWorkspaceItems(launcher, true);
		launcher.killAndRestart();
		return true;
	}
}
