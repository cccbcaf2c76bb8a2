/*
 * Supplies the device name shown by a settings row. It reads it from the private "device_name"
 * preferences and, when nothing is stored, falls back to one of two string resources chosen by
 * LauncherSettings.useAlternate. setValue does nothing, so values written through it are not
 * saved.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.ValueCallback;
import cn.belrotor.launcher2.LauncherSettings;
import cn.belrotor.launcher2.R;

public class DeviceNameCb implements ValueCallback {
    @Override
    public Object getValue(Context context, RadioSettingsItem item) {
        SharedPreferences prefs = context.getSharedPreferences(
                "device_name", Context.MODE_PRIVATE);
        String devName = prefs.getString(
                "device_name_settings", "");

        // The missing-key default "" lands here just as a stored empty string does, so both get a
        // resource default.
        if (devName == null || devName.equals("")) {
            LauncherSettings.init(null);
            if (LauncherSettings.useAlternate) {
                devName = context.getResources().getString(R.string.default_ios_device_name);
            } else {
                devName = context.getResources().getString(R.string.default_android_device_name);

            }
        }
        return devName;
    }

    @Override
    public void setValue(Context context, RadioSettingsItem item, Object value) {

    }

}
