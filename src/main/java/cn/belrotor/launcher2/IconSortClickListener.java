package cn.belrotor.launcher2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

/**
 * Offers the icon sort orders (Settings.sortOptions, in the order 0 system, 1 alphabetical,
 * 2 installation time, 3 frequency); the chosen one is applied by the launcher (message 16).
 */
class IconSortClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	IconSortClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		int current = Integer.parseInt(settings.getHomeSettings().getString("icon_sort", "0"));
		new AlertDialog.Builder(settings)
				.setTitle(preference.getTitle())
				.setSingleChoiceItems(settings.sortOptions, current, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						settings.getHomeSettings().edit().putString("icon_sort", String.valueOf(which)).commit();
						SettingsMessages.sendToLauncher(settings, 16, which);
					}
				})
				.show();
		return true;
	}
}
