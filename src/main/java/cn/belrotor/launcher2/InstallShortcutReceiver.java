/*
 * Handles the launcher install-shortcut broadcast. When shortcuts are enabled in the settings, it
 * reads the name and target intent from the extras and asks the LauncherModel to add the shortcut,
 * unless repeats are disabled and an equal shortcut already exists.
 */
package cn.belrotor.launcher2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

public class InstallShortcutReceiver extends BroadcastReceiver {
    private final int[] cellPosition = new int[2];

    /**
     * Returns true on both paths. Nothing is added when the name or the target intent extra is
     * missing, and the search shortcut name is never added.
     */
    private boolean tryInstallShortcut(Context context, Intent intent, int cellOffset) {
        final String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        final Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        if (name != null && shortcutIntent != null) {
            // A target without an action gets ACTION_VIEW, so the intent handed on always has one.
            if (shortcutIntent.getAction() == null) {
                shortcutIntent.setAction(Intent.ACTION_VIEW);
            }

            if (!name.equals(context.getString(R.string.shortcut_name_search))) {

                Boolean isExistShortcut = false;

                isExistShortcut = LauncherModel.shortcutExists(context, name,
                        shortcutIntent);

                // check settings
                final SettingsHelper settings = SettingsHelper.getInstance(context);
                SharedPreferences settingsSource = settings.getPreferences();

                // repeat adding shortcut is: disabled
                Boolean noRepeat = !settingsSource.getBoolean("shortcut_enable_repeat", true);
                // A "shortcut_position" of 0, the default, passes reposition = true to the model.
                Boolean reposition = settingsSource.getInt("shortcut_position", 0) == 0;
                if (!(noRepeat && isExistShortcut)) {
                    LauncherApplication app = (LauncherApplication) context.getApplicationContext();
                    app.getModel().notifyShortcutAdded(context, intent, null, reposition);

                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        if (data == null) {
            return;
        }

        final String action = data.getAction();
        // Only this action is handled; any other intent delivered to the receiver is ignored.
        if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(action)) {
            return;
        }

        int free = Launcher.getPendingIconSort();

        final SettingsHelper settings = SettingsHelper.getInstance(context);
        SharedPreferences settingsSource = settings.getPreferences();
        // shortcuts enabled
        Boolean haveShortcutDest = settingsSource.getBoolean("shortcut_enable", true);

        // The "shortcut_enable" setting defaults to true, so shortcuts are installed unless it was
        // turned off.
        if (haveShortcutDest) {
            Boolean result = tryInstallShortcut(context, data, free);
            if (!result) {
                for (int i = 0; i < Launcher.iconsPerPage; i++) {
                    if (i != free && tryInstallShortcut(context, data, i) == true) {
                        break;
                    }
                }
            }
        }
    }

}
