/*
 * Static wrappers over AudioManager that read the ringer mode or switch vibrate on or off. They
 * return -1 when the context or the audio service is missing.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public class RingerModeHelper {

	public static int getRingerMode(Context context) {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return -1;
		}
		return am.getRingerMode();
	}
	
	public static int setVibrateMode(Context context, boolean v) {
		if(context == null ) return -1 ;
		
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if(am == null ) return -1 ;
				
		// When v is false, the target mode depends on the system setting vibrate_in_silent, which
		// defaults to 1. If it is on, the mode becomes normal; otherwise it becomes silent. The
		// mode that was applied is returned.
		boolean vibrateIn = Settings.System.getInt(context.getContentResolver(),
		           "vibrate_in_silent", 1) == 1;
		int mode = AudioManager.RINGER_MODE_SILENT;
		
		if (v) {
			mode = AudioManager.RINGER_MODE_VIBRATE;
		}else {
		    if (vibrateIn) {
		        mode = AudioManager.RINGER_MODE_NORMAL;
		    }else {
		        mode = AudioManager.RINGER_MODE_SILENT ;
		    }
		}
		am.setRingerMode(mode);
		return mode;
	}
}
