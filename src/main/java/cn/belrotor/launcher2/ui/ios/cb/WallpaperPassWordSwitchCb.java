package cn.belrotor.launcher2.ui.ios.cb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.belrotor.ioslikeui.SettingsCell;
import cn.belrotor.ioslikeui.callback.SwitchCallback;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.SettingsLoader;
import cn.belrotor.launcher2.util.SettingsResult;

public class WallpaperPassWordSwitchCb extends SwitchCallback {

    @Override
    protected void onSwitchChanged(Context context, SettingsCell item, Boolean enable) {
        final SharedPreferences prefs = SettingsHelper.getInstance(context)
                .getPreferences();

        // The context is cast to Activity, so this switch works only in a cell hosted by an
        // Activity; any other context throws ClassCastException.
        SettingsResult res =new SettingsLoader((Activity) context
        , "garedn", null).load();

        // The new state is saved only when the loader result is valid or pending. Otherwise a
        // warning toast is shown and the stored value stays as it was.
        if (res.isValid() || res.isPending()) {

            prefs.edit().putBoolean("wallpaper_password_switch", enable).commit();
        } else {

            Toast.makeText(context, context.getResources().getString(R.string.ca_warning), 0).show();
        }

    }

    @Override
    protected boolean isSwitchOn(Context context, SettingsCell cell) {
        final SettingsHelper settings = SettingsHelper.getInstance(context);
        final SharedPreferences prefs = settings.getPreferences();
        // The switch counts as on when there are no preferences or the key was never written.
        return prefs != null ? prefs.getBoolean("wallpaper_password_switch", true)
                : true;
    }
}
