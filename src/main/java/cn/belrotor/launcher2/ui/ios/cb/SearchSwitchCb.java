/*
 * Keeps the searching-page switch in home_settings with a default of on. Each write also tells a
 * hosting WidgetSettingsActivity to show or hide search, so the screen updates right away.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;
import cn.belrotor.launcher2.ui.ios.WidgetSettingsActivity;

public class SearchSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("searching_page_enable", value).commit();

    // Any other context only gets the stored value.
    if (context instanceof WidgetSettingsActivity) {
      ((WidgetSettingsActivity) context).setSearchVisible(value);
    }
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    // A null preferences object reads as off, while a missing stored key reads as on.
    return (preferences == null) ? false : preferences.getBoolean("searching_page_enable", true);
  }

}
