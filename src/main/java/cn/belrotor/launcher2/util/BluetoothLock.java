package cn.belrotor.launcher2.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Holds the manager's hook on the Bluetooth state broadcasts: once acquired, every state change
 * (turning on, on, turning off, off) reaches the manager's listeners.
 */
public class BluetoothLock extends BroadcastReceiver {
    private final BluetoothStateManager manager;
    private boolean held;

    public BluetoothLock(BluetoothStateManager manager) {
        this.manager = manager;
    }

    public void acquire() {
        if (!held) {
            manager.context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            held = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.notifyListeners(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_OFF));
    }
}
