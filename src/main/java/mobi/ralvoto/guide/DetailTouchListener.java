package mobi.ralvoto.guide;

import android.view.MotionEvent;
import android.view.View;

/**
 * The detail's back strip: a touch or a swipe on it, once lifted, goes back.
 */
class DetailTouchListener implements View.OnTouchListener {
	final Detail_Activity activity;

	DetailTouchListener(Detail_Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.finish();
		}
		return true;
	}
}
