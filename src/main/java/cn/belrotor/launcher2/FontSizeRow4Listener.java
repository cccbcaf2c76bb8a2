package cn.belrotor.launcher2;

import android.view.View;

/**
 * The smallest font size row: checks it.
 */
class FontSizeRow4Listener implements View.OnClickListener {
	final FontSizeSetings activity;

	FontSizeRow4Listener(FontSizeSetings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showSelectedSize(0.0f);
	}
}
