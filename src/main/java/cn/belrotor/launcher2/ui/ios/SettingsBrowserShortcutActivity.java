/*
 * Shows only a title and a header back button, whose click is handled by a
 * BrowserCloseClickListener bound to this activity.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.res.Resources;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.launcher2.R;

public class SettingsBrowserShortcutActivity extends AbsSettingsActivity {
	private Resources resources;

	@Override
	protected void setupContent() {
		setTitle(R.string.settings_rows_1st_shortcut);
		resources = getResources();
		setHeaderButton(true, resources.getString(R.string.setting_preferences_back), new BrowserCloseClickListener(this));
	}
}
