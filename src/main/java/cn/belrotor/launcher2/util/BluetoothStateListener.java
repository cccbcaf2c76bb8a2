package cn.belrotor.launcher2.util;

/**
 * newState carries BluetoothAdapter values, e.g. 10 for off or 12 for on.
 */
public interface BluetoothStateListener {
    
    /**
     * Listener interface for Bluetooth state change.
     * 
     * @param newState
     *            the new Bluetooth state <i>after</i> the change.
     */
    public abstract void onBluetoothStateChanged(int newState);
}
