/*
 * Device-admin receiver with two static helpers. requestAdmin opens the system screen that asks
 * the user to make this receiver a device administrator, and removeAdmin turns it off if it is
 * active. Both name the receiver through the same fixed package and class pair, so changing one
 * means changing both.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.belrotor.lib.LogUtil;

public class LockScreenAdmin extends DeviceAdminReceiver {
    public static void requestAdmin(Context context) {
        if (context != null) {
            ComponentName component = new ComponentName("mobi.ralvoto.launcher", "cn.belrotor.launcher2.LockScreenAdmin");
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
            ((Activity)context).startActivityForResult(intent, 0x100);

        }
    }

    public static void removeAdmin(Context context){
        DevicePolicyManager policyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName component = new ComponentName("mobi.ralvoto.launcher", "cn.belrotor.launcher2.LockScreenAdmin");
        // Removal is tried only when the admin is active. Any exception from removeActiveAdmin is
        // logged and swallowed, so callers get no sign of failure.
        boolean rtn = policyManager.isAdminActive(component);
        if (rtn) {
            try {
                policyManager.removeActiveAdmin(component);
            } catch (Exception e) {
                // 6 is the error log priority
                LogUtil.println(6, "Launcher.LockScreenAdmin","Lock Screen Error");
            }
        }
    }

}
