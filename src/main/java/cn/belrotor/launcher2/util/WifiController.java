/*
 * Wraps the system WifiManager, fetched once in the constructor, to switch Wi-Fi on or off and to
 * read its state.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiController {
    private Context context;
    private WifiManager wifiManager;
    
    public WifiController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
    }
    
    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }
    
    public void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }
    
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }
    
    /**
     * True only during the transition to on; false both when Wi-Fi is off and when it is fully
     * enabled.
     */
    public boolean isWifiEnabling() {
        return WifiManager.WIFI_STATE_ENABLING == wifiManager
                .getWifiState();
    }
}
