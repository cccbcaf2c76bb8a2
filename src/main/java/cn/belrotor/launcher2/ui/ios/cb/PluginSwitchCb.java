/*
 * Stores one on/off flag per plugin in home_settings, under the key plugin_page_enable_ followed
 * by the plugin id. While the id is null, writes are dropped and reads return false. Each write
 * also copies the item's label into pluginLabel, which other classes in the package can read.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;

public class PluginSwitchCb extends SwitchCallbackBase {

  private String pluginId;
  /* package */String pluginLabel;

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
    if (pluginId != null) {
      SettingsHelper.getInstance(context).getPreferences().edit()
          .putBoolean("plugin_page_enable_" + pluginId, value).commit();

      Log.d("PluginSwitchCb", "==================>");
      Log.d("PluginSwitchCb", pluginId + " toggle: " + value);
      Log.d("PluginSwitchCb", "<==================");

      // Remembers the label of the item toggled most recently.
      pluginLabel = item.getLabel();
    }
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    if (pluginId != null) {
      Log.d("PluginSwitchCb", "==================>");
      Log.d("PluginSwitchCb", pluginId + " isEnabled  !!");
      Log.d("PluginSwitchCb", "<==================");
      SharedPreferences preferences = SettingsHelper.getInstance(context).getPreferences();
      if (preferences != null) {
        // A plugin with no stored flag counts as disabled.
        return preferences.getBoolean("plugin_page_enable_" + pluginId, false);
      }
    }
    return false;
  }

}
