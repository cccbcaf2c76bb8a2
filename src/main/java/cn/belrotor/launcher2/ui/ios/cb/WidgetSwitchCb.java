package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

/**
 * Widget page switch. Stored as widget_page_enable in home_settings.
 */
public class WidgetSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("widget_page_enable", value).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    return preferences.getBoolean("widget_page_enable", false);
  }
}
