/*
 * Estimates the screen diagonal in inches from the display metrics of an Activity and maps it,
 * with the pixel size, to a screen level from 0 to 3. Above 5.7 inches the device counts as a pad
 * and gets level 2 or 3; smaller screens get 0 to 3 by width and height limits.
 */
package cn.belrotor.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceSizeDetector {

	// screen level 0..3, growing with the screen resolution
	private static int screenLevel = 2;
	
	public static int getScreenLevel()
	{
		return screenLevel;
	}

	public static void detect(Context context) {
		if (context == null)
			return;

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		
		int densityDPI = dm.densityDpi;
		
		// use the larger of the reported dpi and the density dpi
		float xdpi = dm.xdpi > densityDPI ? dm.xdpi : densityDPI;
		float ydpi = dm.ydpi > densityDPI ? dm.ydpi : densityDPI;
		
		double x = Math.pow(dm.widthPixels / xdpi, 2);
		double y = Math.pow(dm.heightPixels / ydpi, 2);

		double size = Math.sqrt(y + x);
		LogUtil.d("DeviceSizeDetector", "=================dm.xdpi=" + dm.xdpi
				+ "==dm.ydpi=" + dm.ydpi + "==densityDPI==" + densityDPI
				+ "====" + dm.scaledDensity + "===size1==" + size);

		// in the borderline range recompute the diagonal from the reported dpi only
		if (size >= 4.6f && size <= 5.7f) {
			size = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
					+ Math.pow(dm.heightPixels / dm.ydpi, 2));
		}

		boolean isPad = (size > 5.7f);

		if (isPad) {
			if (dm.widthPixels <= 620 && dm.heightPixels <= 1280)
				screenLevel = 2;
			else
				screenLevel = 3;
		} else if (dm.widthPixels <= 320 && dm.heightPixels <= 480)
			screenLevel = 0;
		else if (dm.widthPixels <= 430 && dm.heightPixels <= 800)
			screenLevel = 1;
		else if (dm.widthPixels <= 620 && dm.heightPixels <= 1280)
			screenLevel = 2;
		else
			screenLevel = 3;
		
		LogUtil.d("DeviceSizeDetector", "Pad:" + isPad + " size:" + screenLevel);
	}
}
