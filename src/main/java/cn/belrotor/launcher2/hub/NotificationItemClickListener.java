/*
 * Routes taps in the hub's notification section: the row whose key is "notification", compared
 * ignoring case, opens the push message list, and other rows do nothing.
 */
package cn.belrotor.launcher2.hub;

import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;

class NotificationItemClickListener implements AdapterView.OnItemClickListener {

  private final HubActivity activity;

  NotificationItemClickListener(HubActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
    String key = settingItem.getKey();
    if ("notification".equalsIgnoreCase(key)) {
      activity.openPushMessages();
    }
  }
}
