package cn.belrotor.launcher2;

import android.view.View;

/**
 * The small font size row: checks it.
 */
class FontSizeRow3Listener implements View.OnClickListener {
	final FontSizeSetings activity;

	FontSizeRow3Listener(FontSizeSetings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showSelectedSize(0.8f);
	}
}
