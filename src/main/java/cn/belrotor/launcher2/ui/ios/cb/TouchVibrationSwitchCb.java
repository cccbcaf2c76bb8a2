package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

/**
 * Touch vibration switch. Stored as touch_vibration_switch in home_settings.
 */
public class TouchVibrationSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("touch_vibration_switch", value).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    return preferences.getBoolean("touch_vibration_switch", true);
  }
}
