package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

/**
 * Only-WLAN switch of the App Hub: when on, the App Hub goes online only over WLAN (AppHubManager.isNetworkAllowed). Stored as app_hub_wlan_switch in home_settings.
 */
public class AppHubNetworkSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("app_hub_wlan_switch", value).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    return preferences.getBoolean("app_hub_wlan_switch", false);
  }
}
