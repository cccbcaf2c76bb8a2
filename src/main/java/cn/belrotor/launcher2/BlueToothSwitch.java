/*
 * Power switch for Bluetooth whose icon follows the adapter state. A static BluetoothStateManager
 * is created on first use and shared by all instances. Each switch registers with it as a listener
 * and must call release to unregister. State changes are posted back to the view, and toggle and
 * refresh query the default adapter directly.
 */
package cn.belrotor.launcher2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.BluetoothStateListener;
import cn.belrotor.launcher2.util.BluetoothStateManager;
import cn.belrotor.launcher2.util.DebugLog;
import mobi.ralvoto.launcher.R;

public class BlueToothSwitch extends ImageView implements PowerSwitch,
		BluetoothStateListener {

	/**
	 * Static, so the manager is tied to the context of the first switch ever built and is reused
	 * by every later switch.
	 */
	private static BluetoothStateManager manager;

	public BlueToothSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (manager == null)
			manager = BluetoothStateManager.getInstance(context);
		manager.addListener(this);
	}

	/**
	 * The two transitional states share one "working" icon. Any other state value leaves the
	 * current icon unchanged.
	 */
	final void setIconForState(int state) {
		switch (state) {
		case BluetoothAdapter.STATE_ON:
			setImageResource(R.drawable.bluetooth_on);
			break;
		case BluetoothAdapter.STATE_OFF:
			setImageResource(R.drawable.bluetooth_off);
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
		case BluetoothAdapter.STATE_TURNING_OFF:
			setImageResource(R.drawable.bluetooth_working);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBluetoothStateChanged(final int state) {

		// In case notifications can be dispatched in non-UI thread.
		post(new BluetoothSwitchTask(this, state));
	}

	@Override
	public void refresh() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// A device without a Bluetooth adapter always shows the off icon.
			setImageResource(manager.isBluetoothEnabled(adapter) ? R.drawable.bluetooth_on
					: R.drawable.bluetooth_off);
		} else {
			setImageResource(R.drawable.bluetooth_off);
		}
	}

	@Override
	public void release() {
		// Without this call the static manager keeps a reference to the view, and through it to
		// its context.
		manager.removeListener(this);
	}

	@Override
	public void toggle() {
		DebugLog.log("event", "power_switch: bluetooth");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// The icon is set right away to the target state. The transitional icons appear only
			// when the state callback arrives.
			if (manager.isBluetoothEnabled(adapter)) {
				manager.disableBluetooth(adapter);
				setImageResource(R.drawable.bluetooth_off);
			} else {
				manager.enableBluetooth(adapter);
				setImageResource(R.drawable.bluetooth_on);
			}
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
}
