/*
 * The Skip button closes the guide at once and downloads nothing.
 */
package mobi.ralvoto.guide;

import android.view.View;

/**
 * Skip: leaves the guide.
 */
class GuideSkipClickListener implements View.OnClickListener {
	final Guide_Activity activity;

	GuideSkipClickListener(Guide_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
