package cn.belrotor.ioslikeui;

import android.content.Context;

/**
 * Reads and writes the value that a settings row shows. The context is the Activity that hosts the
 * row.
 */
public interface ValueCallback {
	Object getValue(Context context, RadioSettingsItem item);

	void setValue(Context context, RadioSettingsItem item, Object value);
}
