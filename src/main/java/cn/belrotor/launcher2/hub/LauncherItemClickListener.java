/*
 * Reacts to a tap on the Hub's setting list by reading the tapped row's key and starting the
 * matching screen from the Hub activity. Keys are compared without regard to case, and any other
 * key does nothing.
 */
package cn.belrotor.launcher2.hub;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.ClearPreferredLauncher;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.ui.ios.AboutUsActivity;

/**
 * The Hub's launcher rows: "aboutus" opens About, "default_launcher" opens the list of
 * home apps, where the default one is cleared.
 */
class LauncherItemClickListener implements AdapterView.OnItemClickListener {

  private final HubActivity activity;
  private final Launcher launcher;

  LauncherItemClickListener(HubActivity activity, Launcher launcher) {
    this.activity = activity;
    this.launcher = launcher;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter must hold SettingItem rows. The key, not the position, picks the action, so the
    // order of the rows does not matter.
    SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
    String key = settingItem.getKey();
    if ("aboutus".equalsIgnoreCase(key)) {
      activity.startActivity(new Intent(activity, AboutUsActivity.class));
    } else if ("default_launcher".equalsIgnoreCase(key)) {
      activity.startActivity(new Intent(activity, ClearPreferredLauncher.class));
    }
  }
}
