/*
 * Shows an edit screen with left and right menu labels taken from string resources, plus an
 * inflated form containing one EditText. Tapping the right menu item logs the entered text and
 * closes the screen. Failed resource lookups leave a label null, and a failed inflation leaves the
 * form out entirely.
 */
package cn.belrotor.launcher2.ui.ios;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.IconUtils;

public class HomePageEditActivity extends AbsSettingsActivity{
	private EditText etLabel ;

	@Override
	protected void setupContent() {
		setTitle(R.string.home_page_edit_setting_title);
		String headerString = null;
		try {
			headerString = getResources().getString(R.string.ios_icon_header_title_label);
		} catch (Exception e) {
		}
		setLeftMenu( true, headerString);
		String footerString = null;
		try {
			footerString = getResources().getString(R.string.ios_icon_footer_title_label);
		} catch (Exception e) {
		}
		// Passes this activity as the right menu's click handler, so taps reach onClick below.
		setRightMenu( true, footerString, this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View formView = null;
		try {
			formView = layoutInflater.inflate(R.layout.form, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(formView != null){
			try {
				etLabel = (EditText) formView.findViewById(R.id.et_label);
			} catch (Exception e) {
				e.printStackTrace();
				etLabel = null;
			}
			// Example: 10 dp becomes 10 × the display density in pixels. This value is used for
			// the left, top and right margins, while the bottom margin stays 0.
			int pid = IconUtils.dpToPx(this, 10.0f);
			LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(pid, pid, pid, 0);
			addViewWithParams(formView, layoutParams);
		}
	}
	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view. This override acts only on right_menu_item.
		super.onClick(v);
		int id = v.getId();
		if(R.id.right_menu_item == id){
			if(etLabel != null){
				Log.d("jordan", "=================>");
				Log.d("jordan", etLabel.getText().toString());
				Log.d("jordan", "<=================");
			}
			// The screen closes even when etLabel is null and nothing was logged.
			finish();
		}
	}
	
	
}
