package cn.belrotor.launcher2;

import android.view.View;

/**
 * The normal font size row: checks it.
 */
class FontSizeRow2Listener implements View.OnClickListener {
	final FontSizeSetings activity;

	FontSizeRow2Listener(FontSizeSetings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showSelectedSize(1.0f);
	}
}
