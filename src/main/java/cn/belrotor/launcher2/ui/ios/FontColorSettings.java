/*
 * Shows six font colours as radio rows, ticks the current one and returns a newly picked colour to
 * FontAndIconSettings. The current colour is FontAndIconSettings.fontColor, or Launcher.fontColor
 * when that holds its 333333 sentinel. A click on a different colour finishes with RESULT_OK and
 * the colour under "fontcolors"; backing out returns RESULT_CANCELED with the launch intent.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.lib.BitmapUtils;
import mobi.ralvoto.launcher.R;

import java.util.List;

public class FontColorSettings extends AbsSettingsActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Colour in effect when the screen opened; clicking that colour again does nothing.
	 */
	private int currentColor = 0;
	private Intent launchIntent;
	/** Icons by row: white, black, blue, green, orange, purple. */
	public static final int[] fontColorIcons = {R.drawable.ic_fontcolor_white, R.drawable.ic_fontcolor_black,
			R.drawable.ic_fontcolor_blue, R.drawable.ic_fontcolor_green, R.drawable.ic_fontcolor_orange,
			R.drawable.ic_fontcolor_purple};
	/** Colours: white (-1), black, blue, orange, green, purple; rows 3 and 4 take values 4 and 3. */
public static final int[] fontColorValues = {-1, 0xFF000000, 0xFF1E90FF, 0xFFFF8C00, 0xFF32CD32, 0xFF9932CC};	
	private RadioSettingsItem valueItem;
	private List settingItems;
	
	/**
	 * Ticks the row at selectedIndex and sets every row's icon from fontColorIcons by position, so
	 * the XML rows must follow the icon order and be no more than six. A non-radio row puts its
	 * icon on the last radio row seen.
	 */
	private void updateColorIcons(List settingItems, int selectedIndex) {
		Resources res = getResources();
		for (int i = 0, count = settingItems.size(); i < count; i++) {
			SettingItem settingItem = (SettingItem) settingItems.get(i);
			if (settingItem instanceof RadioSettingsItem) {
				valueItem = (RadioSettingsItem) settingItem;
				((RadioSettingsItem) settingItem).value = i == selectedIndex ? "true"
						: "false";
			}
			Bitmap bitmap = BitmapFactory.decodeResource(res,
					fontColorIcons[i]);
			BitmapDrawable bitmapDrawable = BitmapUtils.toDrawable(bitmap);

			valueItem.setDrawables(bitmapDrawable,
					null, null, null);

		}
	}	
	
	@Override
	protected void setupContent() {

		currentColor = FontAndIconSettings.fontColor;
		if (currentColor == 333333) {
			currentColor = Launcher.fontColor;
		}
		launchIntent = getIntent();
		setTitle(R.string.settings_font_icon_font_color_title);

		ItemFactory itemFactory = ItemFactory.getInstance(this, R.xml.theme_name_prefs,
				R.xml.theme_items_prefs);
		settingItems = itemFactory.parseItems(R.xml.font_color_actions_item);

		// An int extra under "scaling_rule_value_key" overrides the computed row.
		updateColorIcons(settingItems,
				launchIntent.getIntExtra("scaling_rule_value_key", getColorIndex()));

		IosLikeListContainer container = new IosLikeListContainer(this);
		container.setItems(settingItems);
		container.getListView().setOnItemClickListener(this);
		addView(container);
		setResult(RESULT_CANCELED, launchIntent);
	}
	
	public void finishWithColor(int fontClor) {
		Bundle b = new Bundle();
		b.putInt("fontcolors", fontClor);
		Intent intent = new Intent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Maps the current colour to its list row, crossing orange and green because the value and
	 * icon tables order them differently. Example: 0xFF32CD32 is fontColorValues[4] and returns
	 * row 3. An unknown colour returns 0, the white row.
	 */
	public int getColorIndex() {
		int currentFontColor = FontAndIconSettings.fontColor;
		if (currentFontColor == 333333) {
			currentFontColor = Launcher.fontColor;
		}

		if (currentFontColor == fontColorValues[0]) {
			return 0;
		} else if (currentFontColor == fontColorValues[1]) {
			return 1;
		} else if (currentFontColor == fontColorValues[2]) {
			return 2;
		} else if (currentFontColor == fontColorValues[3]) {
			return 4;
		} else if (currentFontColor == fontColorValues[4]) {
			return 3;
		} else if (currentFontColor == fontColorValues[5]) {
			return 5;
		} else {
			return 0;
		}

	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int ClickedFontColor = 0;
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		// Row keys are the numbers 110 to 115, and a non-numeric key throws NumberFormatException.
		// Keys 113 and 114 pick green and orange, again crossing value indices 4 and 3.
		ClickedFontColor = Integer.valueOf(item.getKey());

		switch (ClickedFontColor) {
		case 110:
			if (currentColor != fontColorValues[0])
				finishWithColor(fontColorValues[0]);
			break;
		case 111:
			if (currentColor != fontColorValues[1])
				finishWithColor(fontColorValues[1]);
			break;
		case 112:
			if (currentColor != fontColorValues[2])
				finishWithColor(fontColorValues[2]);
			break;
		case 113:
			if (currentColor != fontColorValues[4])
				finishWithColor(fontColorValues[4]);
			break;
		case 114:
			if (currentColor != fontColorValues[3])
				finishWithColor(fontColorValues[3]);
			break;
		case 115:
			if (currentColor != fontColorValues[5])
				finishWithColor(fontColorValues[5]);
			break;
		}

	}


}
