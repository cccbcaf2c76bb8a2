package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

/**
 * Animation effects switch, read by CommonActivity. Stored as effects_ani_switch in home_settings.
 */
public class EffectsAnimationSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("effects_ani_switch", value).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    return preferences.getBoolean("effects_ani_switch", true);
  }
}
