/*
 * Bridges a settings click to LauncherChooser by passing along the intent of the preference this
 * listener was built with.
 */
package cn.belrotor.launcher2;

import android.preference.Preference;

/**
 * Opens the launcher chooser with the preference's intent.
 */
class LauncherChooserClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;
	final Preference preference;

	LauncherChooserClickListener(Settings settings, Preference preference) {
		this.settings = settings;
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference clicked) {
		// The stored preference supplies the intent, not the clicked argument.
		settings.launcherChooser.show(preference.getIntent());
		return true;
	}
}
