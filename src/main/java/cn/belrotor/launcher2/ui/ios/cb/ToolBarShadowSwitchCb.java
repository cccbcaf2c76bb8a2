/*
 * Stores the toolbar shadow switch in home_settings as a boolean. A write commits it
 * synchronously, and a read returns the stored value with a default of off.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

public class ToolBarShadowSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    preferences.edit().putBoolean("effects_toolbar_shadow_switch", value).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    // The two defaults differ: a null preferences object reads as on, while a missing key reads as
    // off.
    return (preferences == null) ? true : preferences.getBoolean("effects_toolbar_shadow_switch", false);
  }
}
