/*
 * Standalone tag switch. It writes the same shortcut_tag_switch int and BubbleTextView.showEmblems
 * flag as the tag branch of ShortcutSwitchCb, so both callbacks see one shared state.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;
import cn.belrotor.launcher2.BubbleTextView;

public class ShortcutTagSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    BubbleTextView.showEmblems = value;
    // bit 0 holds the on state
    int result = value ? 17 : 16;
    preferences.edit().putInt("shortcut_tag_switch", result).commit();
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    if (preferences == null) {
      // With no preferences the switch reads as on, which matches the stored default of 1 with bit
      // 0 set.
      return true;
    }
    int swithValue = preferences.getInt("shortcut_tag_switch", 1);
    return (swithValue & 1) == 1;
  }

}
