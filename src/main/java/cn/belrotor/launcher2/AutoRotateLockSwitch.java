/*
 * Power switch that turns auto-rotation on or off by writing the system ACCELEROMETER_ROTATION
 * setting. It shows rotationlock_on while auto-rotation is enabled.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.DebugLog;
import mobi.ralvoto.launcher.R;

public class AutoRotateLockSwitch extends ImageView implements
		PowerSwitch {

	public AutoRotateLockSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAutoRotateEnabled() {
		// lean on setting values to
		// judge whether is auto rotate.
		return Settings.System.getInt(getContext()
				.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	@Override
	public void refresh() {
		// Resyncs the icon with the setting, for example after another app has changed it.
		setImageResource(isAutoRotateEnabled() ? R.drawable.rotationlock_on
				: R.drawable.rotationlock_off);
	}

	@Override
	public void release() {
	}

	@Override
	public void toggle() {
		DebugLog.log("event", "power_switch: rotatelock");
		// The icon is changed before the setting is written. Writing system settings needs the
		// matching permission, so if the write fails the icon no longer matches the setting until
		// refresh runs.
		if (!isAutoRotateEnabled()) {
			setImageResource(R.drawable.rotationlock_on);
			Settings.System.putInt(getContext()
					.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		} else {
			setImageResource(R.drawable.rotationlock_off);
			Settings.System.putInt(getContext()
					.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
}
