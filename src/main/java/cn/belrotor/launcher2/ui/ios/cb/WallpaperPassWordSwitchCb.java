/*
 * Backs an on/off setting stored under "wallpaper_password_switch" in the preferences supplied by
 * SettingsHelper. Before writing, the setter asks AppLockHelper for the lock-settings access
 * result. It saves the new value only when that result is granted or not denied; otherwise it
 * shows a warning toast and stores nothing. Reading returns true when the key is absent or no
 * preferences object exists.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.callback.SwitchCallbackBase;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.AppLockHelper;

public class WallpaperPassWordSwitchCb extends SwitchCallbackBase {

    @Override
    protected void setSwitchValue(Context context, RadioSettingsItem item, Boolean enable) {
        final SharedPreferences prefs = SettingsHelper.getInstance(context)
                .getPreferences();

        // The context is cast to Activity, so calling this setter with any other kind of Context
        // throws ClassCastException.
        AccessResult res =new AppLockHelper((Activity) context
        , "garedn", null).getLockSettings();

        if (res.isGranted() || !res.isDenied()) {

            // commit() writes synchronously before returning; its success flag is not checked.
            prefs.edit().putBoolean("wallpaper_password_switch", enable).commit();
        } else {

            Toast.makeText(context, context.getResources().getString(R.string.ca_warning), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected boolean getSwitchValue(Context context, RadioSettingsItem cell) {
        final SettingsHelper settings = SettingsHelper.getInstance(context);
        final SharedPreferences prefs = settings.getPreferences();
        return prefs != null ? prefs.getBoolean("wallpaper_password_switch", true)
                : true;
    }
}
