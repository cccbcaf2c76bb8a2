/*
 * Switches the pad layout mode in several steps. It stores the choice in two preference files,
 * reapplies the layout preset for the screen size and deletes the workspace items. It then shows a
 * restart toast from a helper thread, waits, and calls the launcher's killAndRestart.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LauncherModel;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

class PadSwitchClickListener implements View.OnClickListener {

    final AdvanceToggleListener settingsActivity;

    final boolean padSwitchOn;

    PadSwitchClickListener(final AdvanceToggleListener advanceToggleListener, final boolean padSwitchOn) {
        this.settingsActivity = advanceToggleListener;
        this.padSwitchOn = padSwitchOn;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences settings = SettingsHelper.getInstance(settingsActivity.activity).getPreferences();
        SharedPreferences settingsHome = settingsActivity.activity.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
        // commit writes synchronously, which matters because killAndRestart follows shortly after.
        settings.edit().putBoolean("pad_switch", padSwitchOn).commit();
        SharedPreferences.Editor editor = settingsHome.edit();
        LauncherConfig.getInstance(null);
        // The home_settings copy stores the inverse of LauncherConfig.padMode, read after the
        // getInstance call, rather than padSwitchOn.
        editor.putBoolean("pad_switch", !LauncherConfig.padMode).commit();
        Launcher launcher = ((LauncherApplication) settingsActivity.activity.getApplication()).getLauncher();
        // The preset is recomputed for the stored screen width and height, and the workspace items
        // are deleted, before the restart.
        LayoutConfig.applyPresetForSize(LayoutConfig.screenWidth, LayoutConfig.screenHeight);
        LauncherModel.deleteWorkspaceItems(launcher, true);
        Thread t = new DelayedToastThread(this, "toast");
        t.start();
        try {
            // Blocks the clicking thread for one second so the toast thread can show its message
            // before killAndRestart runs.
            Thread.sleep(1000L);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        launcher.killAndRestart();
    }
}
