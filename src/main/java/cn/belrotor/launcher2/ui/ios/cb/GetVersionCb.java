/*
 * Supplies the app's own version name as a read-only settings value: getValue asks PackageUtils
 * for it on each call, and setValue ignores whatever is written.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.ValueCallback;
import cn.belrotor.launcher2.PackageUtils;

public class GetVersionCb implements ValueCallback {

    @Override
    public void setValue(Context context, RadioSettingsItem item, Object value) {
    }

    @Override
    public Object getValue(Context context, RadioSettingsItem item) {
        return PackageUtils.getOwnVersionName(context);
    }
}
