/*
 * Power switch that steps through screen brightness levels and auto mode, and shows an icon for
 * the current state. System brightness settings are read or written only when the power service
 * can be found. Each toggle writes the system settings and also sets the brightness of the current
 * window so the change is visible at once.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.IPowerManager;
import android.os.ServiceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import mobi.ralvoto.launcher.R;

/**
 * A widget that cycles the screen brightness levels and the auto-brightness
 * mode.
 */
public class BrightnessSwitch extends ImageView implements PowerSwitch {
	public BrightnessSwitch(Context context) {
		this(context, null);
	}

	public BrightnessSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateIcon();
	}

	/*
	 * Acquire screen brightness from system settings.
	 */
	private static int getBrightness(Context context) {
		// 100 is returned when the setting cannot be read, so the icon then shows the
		// half-brightness image.
		int curBrightnessValue = 100;
		try {
			IPowerManager power = IPowerManager.Stub
					.asInterface(ServiceManager
							.getService(Context.POWER_SERVICE));
			if (power != null) {
				curBrightnessValue = android.provider.Settings.System
						.getInt(context.getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Exception e) {
			Log.d("BrightnessToggler", "getBrightness: " + e);
			curBrightnessValue = 100;
		}
		return curBrightnessValue;
	}

	/*
	 * Set screen brightness to system settings.
	 */
	private void toggleBrightness() {
		int curBrightnessValue = 0;
		Context context = getContext();
		try {
			IPowerManager power = IPowerManager.Stub
					.asInterface(ServiceManager
							.getService(Context.POWER_SERVICE));
			if (power != null) {
				final ContentResolver cr = context.getContentResolver();
				curBrightnessValue = android.provider.Settings.System
						.getInt(cr,
								android.provider.Settings.System.SCREEN_BRIGHTNESS);
				int brightnessMode = android.provider.Settings.System
						.getInt(cr,
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
				// The cycle is: auto, then manual at 30, then manual at 102, then manual at 255,
				// then back to auto. For example a manual value of 30 becomes 102, a value of 150
				// becomes 255, and a value of 255 switches to auto.
				int value = curBrightnessValue;

				if (brightnessMode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					brightnessMode = 0; // manual
					value = 30;
				} else if (curBrightnessValue < 102) {
					value = 102;
				} else if (curBrightnessValue < 255) {
					value = 255;
				} else {
					brightnessMode = 1; // auto
					value = 102;
				}

				android.provider.Settings.System
						.putInt(cr,
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
								brightnessMode);
				if (brightnessMode == 0) // manual
				{
					android.provider.Settings.System
							.putInt(cr,
									android.provider.Settings.System.SCREEN_BRIGHTNESS,
									value);

					// The view's context must be an Activity; otherwise this cast throws a
					// ClassCastException, which the catch below does not handle.
					WindowManager.LayoutParams lp = ((Activity) context)
							.getWindow().getAttributes();
					// Window brightness uses a 0 to 1 scale, so for example 102 becomes 0.4.
					lp.screenBrightness = (float) value * (1.0f / 255.0f);
					((Activity) context).getWindow().setAttributes(lp);

				} else {
					WindowManager.LayoutParams lp = ((Activity) context)
							.getWindow().getAttributes();
					// A negative window brightness removes the window override, so the screen
					// follows the system setting again.
					lp.screenBrightness = -1.0f;
					((Activity) context).getWindow().setAttributes(lp);
				}
			}
		} catch (android.provider.Settings.SettingNotFoundException e) {
			// Only a missing setting is caught here. Other failures, such as a refused settings
			// write, pass on to the caller.
			Log.d("BrightnessToggler", "toggleBrightness: " + e);
		}
	}

	/**
	 * Check whether system is in auto-brightness mode.
	 * 
	 * @return true if system is in auto-brightness mode, else false.
	 */
	private static boolean isBrightnessModeAuto(Context context) {
		boolean isAutoBright = false;
		try {
			IPowerManager power = IPowerManager.Stub
					.asInterface(ServiceManager
							.getService(Context.POWER_SERVICE));
			if (power != null) {
				isAutoBright = (android.provider.Settings.System
						.getInt(context.getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} catch (Exception e) {
			Log.d("BrightnessToggler", "getBrightnessMode: " + e);
		}
		return isAutoBright;
	}

	/**
	 * Update the appearance of the toggle icon.
	 */
	private void updateIcon() {
		Context context = getContext();
		// Auto mode always shows the auto icon. In manual mode, values below 100 are dim, 100 to
		// 199 are half, and 200 or more are full.
		boolean auto = isBrightnessModeAuto(context);
		int brightness = getBrightness(context);

		if (auto) {
			setImageResource(R.drawable.brightness_auto);
		} else {
			if (brightness < 100) {
				setImageResource(R.drawable.brightness_dim);
			} else if (brightness >= 100 && brightness < 200) {
				setImageResource(R.drawable.brightness_half);
			} else if (brightness >= 200) {
				setImageResource(R.drawable.brightness_full);
			} else {
				setImageResource(R.drawable.brightness_dim);
			}
		}
	}

	@Override
	public void refresh() {
		updateIcon();
	}

	@Override
	public void release() {
	}

	@Override
	public void toggle() {
		Log.d("event", "power_switch: brightness");
		toggleBrightness();
		// The icon is read back from the settings after the change, so it shows what was actually
		// stored.
		updateIcon();
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
}
