package cn.belrotor.ioslikeui;

import android.widget.TextView;

import cn.belrotor.launcher2.R;

public class ItemViewUtils {
	/** Shows or hides the check mark at the right of a check row's text. */
	public static void setChecked(TextView text, boolean checked) {
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? R.drawable.setting_item_check : 0, 0);
	}
}
