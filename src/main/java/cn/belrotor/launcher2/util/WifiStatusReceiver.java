/*
 * Shared receiver that reports Wi-Fi state changes and Wi-Fi connect or disconnect events to
 * ToggleListener subscribers. The registered flag keeps register and unregister from running twice
 * in a row. The context given to register is the one unregister later uses. Listeners are kept in
 * the order they were added, with no duplicates.
 */
package cn.belrotor.launcher2.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiStatusReceiver extends BroadcastReceiver{

  private boolean registered = false;
  private Context context;
  private List listeners;
  private IntentFilter filter;
  
  protected WifiStatusReceiver() {
    listeners = new ArrayList();
    this.filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    this.filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
  }
  
  public static WifiStatusReceiver getInstance() {    
    return WifiReceiverHolder.receiver;
  }
  
  public void register(Context appContext) {    
    // A null context leaves registration as it was.
    if(appContext == null)
      return;

    context = appContext;
    if (!registered) {
      context.registerReceiver(this, filter);
      registered = true;
    }
  }
  
  public void addListener(ToggleListener listener) {    
    if(listener != null && !listeners.contains(listener))      
      listeners.add(listener);      
  }
  
  public void removeListener(ToggleListener listener) {
    listeners.remove(listener);
  }
  
  /**
   * Does nothing unless register has succeeded since the last unregister.
   */
  public void unregister() {
    if (registered) {
      context.unregisterReceiver(this);
      registered = false;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
      WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      // Listeners get the state read from WifiManager, not from the intent's extras, and it is
      // read again for each listener.
      int state = wm.getWifiState();
      DebugLog.log("Debug", "Setting wifistate: "+state);
      if (!listeners.isEmpty()) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
          ToggleListener listener = (ToggleListener)it.next();
          listener.onModeChanged(wm.getWifiState());
        }
      }
    } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      // Only Wi-Fi network changes are passed on: onEnabledChanged(true) when connected, and false
      // otherwise.
      int type = info.getType();
      if (type == ConnectivityManager.TYPE_WIFI && !listeners.isEmpty()) {
        if (info.isConnected()) {
          for (Iterator it = listeners.iterator(); it.hasNext();) {
            ToggleListener listener = (ToggleListener)it.next();
            listener.onEnabledChanged(true);
          }
        } else {
          for (Iterator it = listeners.iterator(); it.hasNext();) {
            ToggleListener listener = (ToggleListener)it.next();
            listener.onEnabledChanged(false);
          }
        }
      }
    }
  }
}
