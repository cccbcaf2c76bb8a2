/*
 * Reads and switches mobile data through the telephony service looked up once at construction.
 * turnOn and turnOff both go through setEnabled, and neither reports whether the switch took
 * effect.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Mobile data on or off, through the telephony service. Turning it needs the system's permission;
 * without it nothing changes.
 */
public class GprsManager {
    private final TelephonyManager telephony;

    public GprsManager(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isOn() {
        try {
            // A missing service reads as off. A SecurityException from the read also reports off
            // instead of reaching the caller.
            return telephony != null && telephony.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void turnOn() {
        setEnabled(true);
    }

    public void turnOff() {
        setEnabled(false);
    }

    private void setEnabled(boolean enabled) {
        try {
            if (telephony != null) {
                telephony.setDataEnabled(enabled);
            }
        } catch (SecurityException e) {
            // Without the permission, the switch is caught and only logged, so the caller gets no
            // sign that the state stayed the same.
            DebugLog.w("GprsManager", "no permission to switch mobile data");
        }
    }
}
