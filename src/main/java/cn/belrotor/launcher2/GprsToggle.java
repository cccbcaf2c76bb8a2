/*
 * An image view for the mobile data switch: toggle flips the state through GprsManager, waits 400
 * ms and redraws the on or off icon, while refresh only redraws it from the current state.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.GprsManager;

public class GprsToggle extends ImageView implements PowerSwitch {

    GprsManager gprsManager;

    public GprsToggle(Context context, AttributeSet attrs) {
        super(context, attrs);

        gprsManager = new GprsManager(context);
    }

    protected void updateIcon() {
        if (gprsManager.isOn()) {
            setImageResource(R.drawable.mtp_mobiledata_on);
        } else {
            setImageResource(R.drawable.mtp_mobiledata_off);
        }
    }

    /**
     * Lifecycle hooks do nothing; the icon changes only through refresh and toggle.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {

    }

    @Override
    public void refresh() {
        updateIcon();
    }

    @Override
    public void toggle() {
        DebugLog.d("event", "power_switch: gprs");
        if (gprsManager.isOn()) {
            gprsManager.turnOff();
        } else {
            gprsManager.turnOn();
        }

        try {
            // The pause gives the data state time to change before isOn is read again, and it
            // blocks the calling thread for that time.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        updateIcon();
    }
}
