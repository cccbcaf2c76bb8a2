/*
 * Calls finish on the given lock-screen wallpaper activity on any click, the same action as the
 * back listener.
 */
package mobi.ralvoto.wallpaper;

import android.view.View;

class LockScreenCancelListener implements View.OnClickListener {
	final LockScreenWallpaperOnlineActivity activity;
	
	LockScreenCancelListener(LockScreenWallpaperOnlineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) { 
		activity.finish();
	}
}
