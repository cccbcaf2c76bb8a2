package cn.belrotor.launcher2;

import android.content.Intent;

/**
 * Opens the screen that lists the home apps and clears the preferred one
 * (ClearPreferredLauncher), so the system asks again which launcher to use.
 */
public class LauncherChooser {
	final Settings settings;

	LauncherChooser(Settings settings) {
		this.settings = settings;
	}

	void show(Intent intent) {
		settings.startActivity(intent);
	}
}
