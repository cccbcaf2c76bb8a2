package cn.belrotor.launcher2;

import android.view.View;

/**
 * The largest font size row: checks it.
 */
class FontSizeRow1Listener implements View.OnClickListener {
	final FontSizeSetings activity;

	FontSizeRow1Listener(FontSizeSetings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showSelectedSize(1.2f);
	}
}
