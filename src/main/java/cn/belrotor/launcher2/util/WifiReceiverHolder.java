/*
 * Holds one package-visible WifiStatusReceiver created when this class loads.
 */
package cn.belrotor.launcher2.util;

class WifiReceiverHolder {
    
    /* package */ static WifiStatusReceiver receiver = new WifiStatusReceiver();
}
