package cn.belrotor.launcher2;

import android.view.View;

/**
 * Saves the checked font size and restarts the launcher.
 */
class ApplyButtonListener implements View.OnClickListener {
	final FontSizeSetings activity;

	ApplyButtonListener(FontSizeSetings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveAndRestart();
	}
}
