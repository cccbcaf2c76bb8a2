/*
 * Sorts the display into a static screen level by its pixel width and height. For levels 4 to 7 it
 * then loads a grid size array from resources into gridSizes. Both values are shared statics, so
 * initScreenConfig must run with an Activity before anything reads them.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenConfig {
	private static int screenLevel = 2;
	public static int[] gridSizes = null;
	
	static public int getScreenLevel() {
		return screenLevel;
	}
	
	static public void initScreenConfig(Context context) {
		// A null context clears gridSizes but keeps the previous screen level.
		if (context == null) {
			gridSizes = null;
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();  
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Exact sizes are tested before the ranges, so 320x480 gives 6 rather than 1. Sizes are
        // compared as reported, so a landscape 480x320 falls to level 2.
        if (dm.widthPixels == 240 && dm.heightPixels == 320) { //ldpi 5
            screenLevel = 5;           
        } else if (dm.widthPixels == 320 && dm.heightPixels == 480) { //mdpi 6
            screenLevel = 6;           
        } else if (dm.widthPixels == 480 && dm.heightPixels == 800) { //hdpi 7
            screenLevel = 7;           
        } else if (dm.widthPixels <= 320 && dm.heightPixels <= 480) { //low
            screenLevel = 1;           
        } else if (dm.widthPixels <= 480 && dm.heightPixels <= 854) { //hdpi
            screenLevel = 2;
        } else if (dm.widthPixels <= 540 && dm.heightPixels <= 960) { //xhdpi
            screenLevel = 3;           
        } else if (dm.widthPixels == 640 && dm.heightPixels == 960) { //xhdpi
            screenLevel = 4;           
        } else {
        	screenLevel = 2;           
        }
        
        Resources resources = context.getResources();
        if ( resources == null) {
        	gridSizes = null;
    		return;
        }
        
        // Levels 1 to 3, and any failed lookup, leave gridSizes null.
        try {
	        if (screenLevel == 4) { // xhdpi
	        	gridSizes = resources.getIntArray(R.array.xhdpi_grid_sizes);	                				        	
	        } else if (screenLevel == 5 || screenLevel == 6 || screenLevel == 7) { // ldpi/mdpi/hdpi
	        	gridSizes = resources.getIntArray(R.array.ldpi_grid_sizes);	                				
	        } else {
	        	gridSizes = null; //do not change as original
	        }            
        } catch(Exception e) {
        	gridSizes = null;
        }
	}
}
