/*
 * Shows the launcher's current font colour and size, taken straight from Launcher.fontColor and
 * Launcher.fontScale rather than from any pending choice. The rows come from the
 * font_settings_item XML, and clicks go to FontSettingsItemClickListener.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.lib.BitmapUtils;
import mobi.ralvoto.launcher.R;

import java.util.List;

public class FontSettings extends AbsSettingsActivity {

	/**
	 * Radio row being labelled; refreshValues moves it to each radio item before it reads the key.
	 */
	private RadioSettingsItem valueItem;

	/**
	 * Labels the colour and size rows by key. The colour branches cross orange and green between
	 * fontColorValues and fontColorIcons. A colour that matches none leaves the label unchanged
	 * and sets a drawable built from a null bitmap.
	 */
	private void refreshValues(List settingItems) {
		Resources res = getResources();
		for (int i = 0, count = settingItems.size(); i < count; i++) {
			if (settingItems.get(i) instanceof RadioSettingsItem) {
				valueItem = ((RadioSettingsItem) settingItems.get(i));
			}

			if (((SettingItem) settingItems.get(i)).getKey().equals("font_colors")) {
				Bitmap b = null;
				if (Launcher.fontColor == -1) {
					b = BitmapFactory.decodeResource(res,
							FontColorSettings.fontColorIcons[0]);
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_color_white));
				} else if (Launcher.fontColor == FontColorSettings.fontColorValues[1]) {
					b = BitmapFactory.decodeResource(res,
							FontColorSettings.fontColorIcons[1]);
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_color_black));
				} else if (Launcher.fontColor == FontColorSettings.fontColorValues[2]) {
					b = BitmapFactory.decodeResource(res,
							FontColorSettings.fontColorIcons[2]);
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_color_blue));
				} else if (Launcher.fontColor == FontColorSettings.fontColorValues[4]) {
					b = BitmapFactory.decodeResource(res,
							FontColorSettings.fontColorIcons[3]);
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_color_green));
				} else if (Launcher.fontColor == FontColorSettings.fontColorValues[3]) {
					b = BitmapFactory.decodeResource(res,
							FontColorSettings.fontColorIcons[4]);
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_color_orange));
				} else if (Launcher.fontColor == FontColorSettings.fontColorValues[5]) {
					b = BitmapFactory.decodeResource(res,
							FontColorSettings.fontColorIcons[5]);
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_color_purple));
				}

				BitmapDrawable bm = BitmapUtils.toDrawable(b);
				valueItem.setDrawables(bm, null, null, null);
			}

			if (((SettingItem) settingItems.get(i)).getKey().equals("font_sizes")) {
				// Scales 1.0f, 1.2f and 0.8f map to middle, big and small; any other value, 0.0f
				// included, shows the larger label.
				if (Launcher.fontScale == 1.0f) {
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_size_middle));
				} else if (Launcher.fontScale == 1.2f) {
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_size_big));
				} else if (Launcher.fontScale == 0.8f) {
					valueItem
							.setValueText(res.getString(R.string.settings_font_icon_font_size_small));
				} else {
					valueItem.setValueText(res
							.getString(R.string.settings_font_icon_font_size_larger));
				}
			}

		}
	}

	@Override
	protected void setupContent() {
		setTitle(R.string.settings_font_title_font_settings_title);
		ItemFactory itemFactory = ItemFactory.getInstance(this, R.xml.theme_name_prefs,
				R.xml.theme_items_prefs);
		IosLikeListContainer container = new IosLikeListContainer(this);
		refreshValues(itemFactory.parseItems(R.xml.font_settings_item));
		container.setItems(itemFactory.parseItems(R.xml.font_settings_item));
		addView(container);
		// Click handling lives in FontSettingsItemClickListener, which is given this activity.
		container.getListView().setOnItemClickListener(new FontSettingsItemClickListener(this));
	}

}
