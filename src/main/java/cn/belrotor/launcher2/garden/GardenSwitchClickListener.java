/*
 * Handles taps on the garden lock switch. When the toggle is on, the tap turns it off, disables
 * the activity's list, clears guard locks 0 and 1, and saves "garden_switch" as false. When the
 * toggle is off, the tap only starts the lock settings screen for a result.
 */
package cn.belrotor.launcher2.garden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.belrotor.launcher2.AppLockToggle;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.SettingsLockActivity;

class GardenSwitchClickListener implements View.OnClickListener {

  final MoveFlowerActivity activity;
  final AppLockToggle toggle;

  GardenSwitchClickListener(MoveFlowerActivity activity, AppLockToggle toggle) {
    this.activity = activity;
    this.toggle = toggle;
  }

  @Override
  public void onClick(View v) {
    if (toggle.isChecked()) {
      toggle.setChecked(false);
      activity.setListEnabled(false);
      Launcher.launcherGuard.clearLock(0);
      Launcher.launcherGuard.clearLock(1);
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putBoolean("garden_switch", false);
      editor.commit();
    } else {
      Intent intent = new Intent();
      intent.setClass(activity, SettingsLockActivity.class);
      // Request code 81 lets the activity tell this result apart; the toggle is not changed here.
      activity.startActivityForResult(intent, 81);
    }
  }

}
