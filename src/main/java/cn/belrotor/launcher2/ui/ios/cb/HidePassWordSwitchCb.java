/*
 * Keeps the hide-password switch in the shared home_settings preferences, reading it back with a
 * default of on. After each write it queries the app lock settings and shows a short toast when
 * the result is neither granted nor denied.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.AppLockHelper;
import cn.belrotor.launcher2.R;

public class HidePassWordSwitchCb extends SwitchCallbackBase {
  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    preferences.edit().putBoolean("hide_password_switch", value).commit();

    // The context is cast to Activity, so this switch has to be driven from an activity context or
    // the cast throws.
    AppLockHelper appLockHelper = new AppLockHelper((Activity) context, "garedn", null);
    AccessResult result = appLockHelper.getLockSettings();
    if (!result.isGranted() && !result.isDenied()) {
      Toast.makeText(context, context.getResources().getString(R.string.hide_password_lock_unavailable), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    // A missing stored value and a null preferences object both read as true.
    return (preferences != null) ? preferences.getBoolean("hide_password_switch", true) : true;
  }
}
