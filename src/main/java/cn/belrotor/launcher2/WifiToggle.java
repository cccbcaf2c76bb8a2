/*
 * Image button that shows the Wi-Fi state and switches it on or off. It joins the shared
 * WifiStatusReceiver as a listener when built. refresh sets the image from the controller's
 * current state and registers the receiver. After that, onModeChanged changes the image as state
 * reports arrive. release removes the listener and unregisters the receiver. toggle only asks the
 * controller to switch, and it never sets the image itself.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.ToggleListener;
import cn.belrotor.launcher2.util.WifiController;
import cn.belrotor.launcher2.util.WifiStatusReceiver;

public class WifiToggle extends ImageView implements PowerSwitch, ToggleListener {

    private WifiController wifiManager;
    private Context context;

    public WifiToggle(Context context, AttributeSet attrs) {
        // The attribute set is not passed to the ImageView constructor.
        super(context);
        wifiManager = new WifiController(context);
        this.context = context;
        // Listening starts in the constructor, before refresh registers the receiver.
        WifiStatusReceiver.getInstance().addListener(this);
    }

    @Override
    public void onEnabledChanged(boolean newStatus) {
    }

    @Override
    public void onModeChanged(int newMode) {
        // Each of these states picks an image; any other leaves the image unchanged.
        switch (newMode) {
        case WifiManager.WIFI_STATE_DISABLED:
            setImageResource(R.drawable.wifi_disabled);
            break;
        case WifiManager.WIFI_STATE_ENABLING:
            setImageResource(R.drawable.wifi_enabling);
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            setImageResource(R.drawable.wifi_enabled);
            break;
        }
    }

    @Override
    public void refresh() {
        // Set initial state
        if (wifiManager.isWifiEnabled()) {
            setImageResource(R.drawable.wifi_enabled);
        } else if (wifiManager.isWifiEnabling()) {
            setImageResource(R.drawable.wifi_enabling);
        } else {
            setImageResource(R.drawable.wifi_disabled);
        }
        
        // Registration follows the initial image so that later changes arrive through
        // onModeChanged.
        WifiStatusReceiver.getInstance().register(context);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        WifiStatusReceiver.getInstance().removeListener(this);
        WifiStatusReceiver.getInstance().unregister();
    }

    @Override
    public void toggle() {
        DebugLog.log("event", "power_switch: " + "wifi");
        // Any state other than enabled, including enabling, leads to an enable request.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.enableWifi();
        } else {
            wifiManager.disableWifi();
        }        
    }
}
