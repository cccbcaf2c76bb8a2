/*
 * Keeps one process-wide manager that pushes the Bluetooth on/off state to registered
 * BluetoothStateListener objects and switches the adapter on or off. Registering a listener
 * immediately broadcasts the current state to every registered listener, not just the new one. The
 * enable and disable calls acquire the manager's BluetoothLock first and then act on the adapter's
 * current state. They throw IllegalStateException when isEnabled disagrees with that state or the
 * state is unknown.
 */
package cn.belrotor.launcher2.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;


public class BluetoothStateManager {
    private static BluetoothStateManager instance;
    Context context;
    /**
     * A HashSet, so each listener is held once and notification order is unspecified.
     */
    private Set listeners;
    private boolean initialized;
    private BluetoothLock lock;

    private BluetoothStateManager(Context context) {
        initialized = false;
        lock = new BluetoothLock(this);
        this.context = context;
        listeners = new HashSet();
    }

    /**
     * The first caller's Context is kept; contexts passed on later calls are ignored.
     */
    public static BluetoothStateManager getInstance(Context c) {
        if (instance == null)
            instance = new BluetoothStateManager(c);
        return instance;
    }

    public void addListener(BluetoothStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            notifyListeners((Integer) null);
        }
    }

    public void removeListener(BluetoothStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(Integer toState) {
        // A null state is replaced by the default adapter's current one: BluetoothAdapter.STATE_ON
        // (12) if enabled, otherwise STATE_OFF (10), including when there is no adapter.
        if (toState == null)
            toState = Integer.valueOf(isBluetoothEnabled(BluetoothAdapter.getDefaultAdapter()) ? 12
                    : 10);
        if (!listeners.isEmpty()) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                BluetoothStateListener listener = (BluetoothStateListener) iterator.next();
                listener.onBluetoothStateChanged(toState.intValue());
            }
        }
    }

    /**
     * A null adapter counts as disabled.
     */
    public boolean isBluetoothEnabled(BluetoothAdapter adapter) {
        return adapter != null ? adapter.isEnabled() : false;
    }

    /**
     * OFF and TURNING_OFF call enable(); ON and TURNING_ON leave the adapter as it is. The adapter
     * must be non-null, since getState is called on it directly.
     */
    public void enableBluetooth(BluetoothAdapter adapter) {
        lock.acquire();
        int currentState = adapter.getState();
        switch (currentState) {
            case BluetoothAdapter.STATE_ON:
                assertTrue(adapter.isEnabled());
                break;

            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                assertFalse(adapter.isEnabled());
                adapter.enable();
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                assertFalse(adapter.isEnabled());
                break;

            default:
                fail((new StringBuilder("enable() invalid state: state=")).append(currentState)
                        .toString());
                break;
        }
    }

    /**
     * ON and TURNING_ON call disable(), so a pending switch-on is reversed; OFF and TURNING_OFF
     * leave the adapter as it is.
     */
    public void disableBluetooth(BluetoothAdapter adapter) {
        lock.acquire();
        int currentState = adapter.getState();
        switch (currentState) {
            case BluetoothAdapter.STATE_OFF:
                assertFalse(adapter.isEnabled());
                break;

            case BluetoothAdapter.STATE_ON:
                assertTrue(adapter.isEnabled());
                adapter.disable();
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                assertFalse(adapter.isEnabled());
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                assertFalse(adapter.isEnabled());
                adapter.disable();
                break;

            default:
                fail((new StringBuilder("disable() invalid state: state=")).append(currentState)
                        .toString());
                break;
        }
    }

    /**
     * Both checks throw the same IllegalStateException message, so the message does not say which
     * state was expected.
     */
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("bluetooth state");
        }
    }

    private static void assertFalse(boolean condition) {
        assertTrue(!condition);
    }

    private static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
