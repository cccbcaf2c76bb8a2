/*
 * Shows the icon-settings list, whose clicks go to IconSettingItemClickListener. bindValues
 * computes summary text for row, column and size entries from the current LayoutConfig values. It
 * runs on sizeItems, a list loaded separately from the one passed to setItems.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.res.Resources;
import android.widget.ListView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.R;

import java.util.List;

public class IconSettingActivity extends AbsSettingsActivity {

	private RadioSettingsItem checkedItem;
	private String TAG = "iconsizeSettingActivity";

	@Override
	protected void setupContent() {
		setTitle(R.string.ios_icon_header_title);
		ItemFactory f = ItemFactory.create(this, R.layout.item_setting_entry_layout,
				R.layout.item_setting_radio_layout);

		IosLikeListContainer listView = new IosLikeListContainer(this);
		List sizeItems = f.loadItems(R.array.icon_settings_titles);
		bindValues(sizeItems);
		listView.setItems(f.loadItems(R.array.icon_settings_titles));
		addView(listView);
		ListView settingList = listView.getListView();
		settingList.setOnItemClickListener(new IconSettingItemClickListener(this));
	}

	/**
	 * checkedItem tracks the most recent RadioSettingsItem seen. Each summary is written to that
	 * item, not to the item whose key matched. Precondition: a RadioSettingsItem must appear at or
	 * before every matching key, because checkedItem is null until then.
	 */
	private void bindValues(List itemsList) {
		Resources res = getResources();
		int rows = itemsList.size();

		for (int i = 0; i < rows; i++) {
			SettingItem settingItem = (SettingItem) itemsList.get(i);
			if (settingItem instanceof RadioSettingsItem)
				checkedItem = (RadioSettingsItem) settingItem;
			if (((SettingItem) itemsList.get(i)).getKey().equals(
					"icon_row_setting_vlaues")) {
				// An iconRowSetting above 1 is shown as is. Otherwise lastRowCount − 1 is shown;
				// for example, a lastRowCount of 6 gives "5".
				if (LayoutConfig.iconRowSetting > 1)
					checkedItem.setSummary(String
							.valueOf(LayoutConfig.iconRowSetting));
				else
					checkedItem.setSummary(String.valueOf(LayoutConfig.lastRowCount - 1));
			} else if (((SettingItem) itemsList.get(i)).getKey().equals(
					"icon_columns_setting_values")) {
				checkedItem.setSummary(String.valueOf(LayoutConfig.iconColumnSetting));
			} else if (((SettingItem) itemsList.get(i)).getKey().equals(
					"IconSizeSettings")) {
				// Mode 2 maps to medium and mode 3 to small. Every other mode value, including 1
				// and 0, shows as large.
				if (LayoutConfig.iconSizeMode == 2)
					checkedItem.setSummary(res.getString(R.string.medium));
				else if (LayoutConfig.iconSizeMode == 3)
					checkedItem.setSummary(res.getString(R.string.small));
				else
					checkedItem.setSummary(res.getString(R.string.large));
			}

		}

	}

}
