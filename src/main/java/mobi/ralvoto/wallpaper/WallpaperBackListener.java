/*
 * On any click, calls finish on the wallpaper activity it was given.
 */
package mobi.ralvoto.wallpaper;

import android.view.View;

class WallpaperBackListener implements View.OnClickListener {
	final WallpaperOnlineActivity activity;
	
	WallpaperBackListener(WallpaperOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {  
		activity.finish();
	}
}
