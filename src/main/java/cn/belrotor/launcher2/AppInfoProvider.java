package cn.belrotor.launcher2;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this installed app.
 */
class AppInfoProvider {

    /**
     * The installed version name, or null when the package can't be read.
     */
    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
