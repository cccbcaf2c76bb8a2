/*
 * Toggle that shows and flips the system auto-rotate setting, drawing itself pressed while
 * rotation is locked, that is, while auto-rotate is off.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;

import cn.belrotor.launcher2.util.DebugLog;

public class MusicAutoRotateLockSwitch extends MusicSwitch {

	public MusicAutoRotateLockSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		isPlayerMode = true;
	}
	
	public boolean isAutoRotateEnabled(){
		 // A missing setting reads as 0, so it counts as disabled.
		 if( android.provider.Settings.System.getInt(getContext().getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
			return true;
		}
		return false;
	}
	
	@Override
	public void updateState() {
		if (!isAutoRotateEnabled()) {
			setPressed(true);
		} else {
			setPressed(false);
		}
	}
	
	@Override
	public void performAction() {
		
		DebugLog.log("event", "power_switch: rotatelock");
		// Writes the opposite of the current value and sets the pressed state to match that new
		// value, without reading the setting back.
		if (!isAutoRotateEnabled()) {
			setPressed(false);
			android.provider.Settings.System.putInt(getContext()
					.getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION,
					1);
		} else {
			setPressed(true);
			android.provider.Settings.System.putInt(getContext()
					.getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION,
					0);
		}
		
	}

}
