/*
 * Calls finish on the given wallpaper activity on any click, the same action as the back listener.
 */
package mobi.ralvoto.wallpaper;

import android.view.View;

class WallpaperCancelListener implements View.OnClickListener {
	final WallpaperOnlineActivity activity;
	
	WallpaperCancelListener(WallpaperOnlineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) { 
		activity.finish();
	}
}
