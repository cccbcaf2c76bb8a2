/*
 * Lets the user pick one of four font scales and returns it to FontAndIconSettings under
 * "fontsizes" with RESULT_OK. getScaleIndex finds the current scale, pending or saved, and ticks
 * its row. A click on a different scale finishes the screen, while backing out leaves
 * RESULT_CANCELED.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;
import mobi.ralvoto.launcher.R;

import java.util.List;

public class FontSizeSetting extends AbsSettingsActivity implements
		AdapterView.OnItemClickListener {

	private List settingItems;
	private RadioSettingsItem valueItem;
	private Intent launchIntent;
	/**
	 * Scale in effect when the screen opened, set as a side effect of getScaleIndex; onItemClick
	 * compares against it.
	 */
	private float currentScale;

	/**
	 * Sets value "true" on the radio row at selectedIndex and "false" on the others; non-radio
	 * rows are left untouched.
	 */
	private void markSelected(List settingItems, int selectedIndex) {
		for (int i = 0, count = settingItems.size(); i < count; i++) {

			SettingItem settingItem = (SettingItem) settingItems.get(i);
			if (settingItem instanceof RadioSettingsItem) {
				valueItem = ((RadioSettingsItem) settingItem);

				((RadioSettingsItem) settingItem).value = i == selectedIndex ? "true"
						: "false";
			}

		}
	}

	@Override
	protected void setupContent() {
		launchIntent = getIntent();
		setTitle(R.string.settings_font_title);
		ItemFactory itemFactory = ItemFactory.getInstance(this, R.xml.theme_name_prefs,
				R.xml.theme_items_prefs);
		this.settingItems = itemFactory.parseItems(R.xml.font_size_actions_item);
		
		// getScaleIndex is evaluated as the argument even when the extra is present, so
		// currentScale is always set before any click.
		markSelected(settingItems,
				launchIntent.getIntExtra("scaling_rule_value_key", getScaleIndex()));
		IosLikeListContainer container = new IosLikeListContainer(this);
		container.setItems(settingItems);
		container.getListView().setOnItemClickListener(this);
		addView(container);
		setResult(RESULT_CANCELED, launchIntent);
	}
	
	public void finishWithScale(float scale) {
		Bundle b = new Bundle();
		b.putFloat("fontsizes", scale);
		Intent intent = new Intent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		int ClickedFontSize = 0;
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		// Keys 1 to 4 return 1.2f, 1.0f, 0.8f and 0.0f, which match rows 0 to 3; clicking the
		// current scale does nothing.
		ClickedFontSize = Integer.valueOf(item.getKey());
		switch (ClickedFontSize) {
		case 1:
			if (currentScale != 1.2f)
				finishWithScale(1.2f);
			break;
		case 2:
			if (currentScale != 1.0f)
				finishWithScale(1.0f);
			break;
		case 3:
			if (currentScale != 0.8f)
				finishWithScale(0.8f);
			break;
		case 4:
			if (currentScale != 0.0f)
				finishWithScale(0.0f);
			break;
		}
	}

	/**
	 * Uses FontAndIconSettings.fontScale, or Launcher.fontScale when that holds the 2.0f sentinel.
	 * Example: Launcher.fontScale 0.8f gives row 2, while an unlisted scale such as 1.5f gives row
	 * 1, the middle size.
	 */
	int getScaleIndex() {
		currentScale = FontAndIconSettings.fontScale;
		int scaleIndex = 0;
		if (currentScale == 2.0f) {
			currentScale = Launcher.fontScale;
		}
		if (currentScale == 1.2f) {
			scaleIndex = 0;
		} else if (currentScale == 1.0f) {
			scaleIndex = 1;
		} else if (currentScale == 0.8f) {
			scaleIndex = 2;
		} else if (currentScale == 0.0f) {
			scaleIndex = 3;
		} else {
			scaleIndex = 1;
		}
		return scaleIndex;
	}

}
