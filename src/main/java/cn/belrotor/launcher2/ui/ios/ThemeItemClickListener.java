/*
 * Returns the tapped theme to the caller. Its URI from themeList goes into the activity's intent
 * under current_theme_key, and that intent becomes the OK result before the activity finishes.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	final IosLikeIconCurrentThemeActivity activity;

	ThemeItemClickListener(IosLikeIconCurrentThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String themeUri = (String) activity.themeList.get(position);
		activity.intent.putExtra("current_theme_key", themeUri);
		activity.setResult(IosLikeIconCurrentThemeActivity.RESULT_OK, activity.intent);
		activity.finish();

	}

}
