/*
 * Content URIs for the settings provider's applock table; the notify query parameter asks for
 * change notification or not.
 */
package cn.belrotor.launcher2;

import android.net.Uri;

public final class AppLockContract {

    public static final Uri notifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/applock?notify=true");
    static final Uri noNotifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/applock?notify=false");


}
