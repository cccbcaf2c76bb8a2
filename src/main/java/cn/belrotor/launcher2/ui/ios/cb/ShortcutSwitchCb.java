/*
 * One callback serves three shortcut switches, and the item's key picks which one. The main enable
 * flag and the repeat flag are booleans with a default of on. The tag flag is an int whose bit 0
 * carries the state, and each write also pushes it into BubbleTextView.showEmblems. Writing the
 * main flag also tells a hosting ShortcutSettingsActivity to show or hide the repeat row.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;
import cn.belrotor.launcher2.BubbleTextView;
import cn.belrotor.launcher2.ui.ios.ShortcutSettingsActivity;

public class ShortcutSwitchCb extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    // With no item there is no key to choose a setting by, so the write is skipped.
    if (item == null) {
      return;
    }

    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    if ("shortcut_settings_enable".equals(item.getKey())) {
      preferences.edit().putBoolean("shortcut_enable", value).commit();
      if (context instanceof ShortcutSettingsActivity) {
        ((ShortcutSettingsActivity) context).setRepeatVisible(value);
      }
    } else if ("shortcut_settings_enable_repeat".equals(item.getKey())) {
      preferences.edit().putBoolean("shortcut_enable_repeat", value).commit();
    } else if ("shortcut_settings_enable_tag".equals(item.getKey())) {
      BubbleTextView.showEmblems = value;
      // bit 0 holds the on state
      int result = value ? 17 : 16;
      preferences.edit().putInt("shortcut_tag_switch", result).commit();
    }
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
    if (preferences == null || item == null) {
      return false;
    }

    if ("shortcut_settings_enable".equals(item.getKey())) {
      return preferences.getBoolean("shortcut_enable", true);
    } else if ("shortcut_settings_enable_repeat".equals(item.getKey())) {
      return preferences.getBoolean("shortcut_enable_repeat", true);
    } else if ("shortcut_settings_enable_tag".equals(item.getKey())) {
      // The default 1 has bit 0 set, so the tag switch reads as on until it is first written. A
      // stored 17 reads as on and 16 as off.
      int swithValue = preferences.getInt("shortcut_tag_switch", 1);
      return (swithValue & 1) == 1;
    }
    // Unknown keys read as off.
    return false;
  }

}
