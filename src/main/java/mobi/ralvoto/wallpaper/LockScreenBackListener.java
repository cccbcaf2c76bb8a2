/*
 * On any click of the view it listens to, calls finish on the lock-screen wallpaper activity it
 * was given.
 */
package mobi.ralvoto.wallpaper;

import android.view.View;

class LockScreenBackListener implements View.OnClickListener {
	final LockScreenWallpaperOnlineActivity activity;

	LockScreenBackListener(LockScreenWallpaperOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
