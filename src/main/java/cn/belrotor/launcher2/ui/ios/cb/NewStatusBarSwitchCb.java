package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

/**
 * New status bar switch, read by LayoutConfig. Stored as statusbar_switch in home_settings.
 */
public class NewStatusBarSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("statusbar_switch", value).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    return preferences.getBoolean("statusbar_switch", false);
  }
}
