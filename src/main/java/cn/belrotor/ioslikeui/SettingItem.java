package cn.belrotor.ioslikeui;

import android.graphics.drawable.Drawable;

/**
 * One row of a settings list. Types: 0 switch, 1 arrow with a value text, 4 check mark.
 */
public class SettingItem {
	public static final int TYPE_SWITCH = 0;
	public static final int TYPE_ARROW = 1;
	public static final int TYPE_CHECK = 4;

	protected String key;
	protected int type;
	protected String title;
	/** The text shown at the right of the row. */
	protected String summary;
	protected String description;
	protected ValueCallback callback;
	/** Class name of the screen that the row opens when the list has no click listener of its own. */
	protected String target;
	protected Drawable[] drawables = new Drawable[4];
	/** Checked state of check and switch rows without a callback: "true" or "false". */
	public String value = "false";

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ValueCallback getCallback() {
		return callback;
	}

	public String getTarget() {
		return target;
	}

	public boolean isChecked() {
		return "true".equals(value);
	}

	public void setChecked(boolean checked) {
		value = String.valueOf(checked);
	}

	/** Left, top, right and bottom drawables of the row's title. */
	public void setIconDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		drawables = new Drawable[] { left, top, right, bottom };
	}

	public Drawable[] getIconDrawables() {
		return drawables;
	}
}
