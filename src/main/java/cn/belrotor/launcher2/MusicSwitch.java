/*
 * Image button for the music controls that turns clicks into calls on one MusicController shared
 * by every instance. Outside player mode it dispatches by view id to previous, next, or opening
 * the music browser, and it shows touches with the pressed state. In player mode it toggles
 * between play and pause and shows touches through drawable levels. The playing flag is kept by
 * the view itself and flipped on each player-mode action, not read back from the player.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.MusicController;

public class MusicSwitch extends ImageView implements SwitchView {
	/**
	 * Static, so the context of the first instance built is the one passed to the controller.
	 */
	protected static MusicController musicController = null;
	protected boolean isPlaying;
	protected boolean isPlayerMode;
	protected Context context;

	public MusicSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (musicController == null) {
			musicController = new MusicController(context);
		}
		this.context = context;
	}

	private void launchMusicBrowser() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setClassName("com.android.music",
				"com.android.music.MusicBrowserActivity");
		try {
			this.context.startActivity(intent);
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	@Override
	public void updateState() {
		int id = this.getId();

		if (id == R.id.music_play) {
			isPlayerMode = true;
		}
	}

	@Override
	public void cleanUp() {
	}

	@Override
	public void performAction() {

		if (!isPlayerMode) {

			switch (this.getId()) {
			case R.id.music_lock:
				Log.d("A", "===================== music_lock clicked");
				break;
			case R.id.music_prev:
				Log.d("A", "===================== music_prev clicked");
				musicController.previous();
				break;
			case R.id.music_play:
				Log.d("A", "===================== music_play clicked");
				break;
			case R.id.music_next:
				Log.d("A", "===================== music_next clicked");
				musicController.next();
				break;
			case R.id.music_icon:
				Log.d("A", "===================== music_icon clicked");
				launchMusicBrowser();
				break;
			}
		} else {
			switch (this.getId()) {
			case R.id.music_play:
				if (isPlaying) {
					Log.d("A", "===================== music_pause clicked");
					musicController.pause();
				} else {
					Log.d("A", "===================== music_play clicked");
					musicController.play();
				}
				break;
			}

			// Flipped after every player-mode action, whatever the view id.
			this.isPlaying = !isPlaying;
		}
	}

	public void onTouchDown() {
		if (!isPlayerMode) {
			this.setPressed(true);
		} else {
			if (isPlaying) {
				// Drawable levels: while the flag says paused, 0 is idle and 1 is touched; while
				// it says playing, 2 is idle and 3 is touched.
				this.getDrawable().setLevel(3);
			} else {
				this.getDrawable().setLevel(1);
			}
		}
	}

	public void onTouchUp() {
		if (!isPlayerMode) {
			this.setPressed(false);
		} else {

			if (isPlaying) {
				this.getDrawable().setLevel(2);
			} else {
				this.getDrawable().setLevel(0);
			}
		}
	}
}
