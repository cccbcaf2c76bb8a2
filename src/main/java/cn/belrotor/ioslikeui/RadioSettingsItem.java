package cn.belrotor.ioslikeui;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * The settings row that the lists hold: a switch or arrow row bound to a callback, or a check row
 * with its state in {@link #value}.
 */
public class RadioSettingsItem extends SettingItem {

	public RadioSettingsItem(String key, int type, Drawable icon, String title, ValueCallback callback) {
		this.key = key;
		this.type = type;
		this.title = title;
		this.callback = callback;
		drawables[0] = icon;
	}

	public RadioSettingsItem(String key, int type, Drawable icon, String title, String value, Intent target) {
		this.key = key;
		this.type = type;
		this.title = title;
		this.value = value;
		drawables[0] = icon;
		if (target != null && target.getComponent() != null) {
			this.target = target.getComponent().getClassName();
		}
	}

	public void setValueText(String text) {
		setSummary(text);
	}

	public void setDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		setIconDrawables(left, top, right, bottom);
	}

	public String getLabel() {
		return getTitle();
	}
}
