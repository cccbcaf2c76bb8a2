/*
 * Builds the launcher's top-level settings screen as four grouped lists (display, general,
 * utilities, other) loaded from XML. Taps in the last two go to the home chooser or open
 * sub-screens. ItemFactory.reset runs before the lists are built and again on every resume. In pad
 * mode the scaling-mode entry is taken out of the general list before it is shown.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import java.util.List;

public class IosLikeSettingActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {
	private Resources resources;
	private SharedPreferences preferences;
	private String padSettingKey="ispad_setting";

	@Override
	protected void setupContent() {
		resources = getResources();
		setTitle(R.string.settings_settings_title);
		// Resets the factory's shared state before create; onResume repeats the reset.
		ItemFactory.reset();
		ItemFactory itemfactory = ItemFactory.create(this, R.xml.tab_common_normal, R.xml.params_default);
		preferences = SettingsHelper.getInstance(IosLikeSettingActivity.this).getPreferences();

		// The display and general containers get no click listener here, so their taps never reach
		// onItemClick.
		IosLikeListContainer container2 = new IosLikeListContainer(this);
		List items = itemfactory.getItems(R.xml.setting_display);
		container2.setItems(items);
		addView(container2);

		IosLikeListContainer container3 = new IosLikeListContainer(this);
		List items1 = itemfactory.getItems(R.xml.setting_general);
		// the scaling mode item is not offered in pad mode
		if(LauncherConfig.padMode) {
			for(int g=0; g<items1.size(); g++) {
				// The entry is matched by its displayed title against the localized scaling-mode
				// string, not by key.
				if(((SettingItem)items1.get(g)).getTitle().equals(getString(R.string.settings_scaling_mode_title))) {
					items1.remove(g);
				}
			}
		}
		container3.setItems(items1);
		addView(container3);

		IosLikeListContainer container5 = new IosLikeListContainer(this);
		List items3 = itemfactory.getItems(R.xml.setting_utilities);
		container5.setItems(items3);
		addView(container5);
		container5.getListView().setOnItemClickListener(this);

		IosLikeListContainer container6 = new IosLikeListContainer(this);
		List items4 = itemfactory.getItems(R.xml.setting_other);
		container6.setItems(items4);
		addView(container6);
		container6.getListView().setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		String key = item.getKey();
		
		// Keys that match none of the three branches are ignored.
		if ("settings_browser_shortcut".equals(key)) {
			((LauncherApplication) getApplication()).getLauncher().showHomeChooser(this, null, false);
		}else if("shortcut_settings".equals(key)){
			startActivity(new Intent(this, ShortcutSettingsActivity.class));
		}else if("advance_settings_item".equals(key)){
			startActivity(new Intent(this, AdvanceSettingsActivity.class));
		}


	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		ItemFactory.reset();
	}

}
