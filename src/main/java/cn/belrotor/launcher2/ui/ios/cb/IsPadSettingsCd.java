package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;
import cn.belrotor.launcher2.LauncherConfig;

/**
 * Pad mode switch: shows the mode the launcher runs in. The change is stored (pad_switch) only
 * once confirmed, by PadSwitchClickListener, which then restarts the launcher.
 */
public class IsPadSettingsCd extends SwitchCallbackBase {

  @Override
  protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean value) {
  }

  @Override
  protected boolean getSwitchValue(Context context, RadioSettingsItem item) {
    return LauncherConfig.padMode;
  }
}
