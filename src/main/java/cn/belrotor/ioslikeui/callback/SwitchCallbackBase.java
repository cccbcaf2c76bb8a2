package cn.belrotor.ioslikeui.callback;

import android.content.Context;

import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.ValueCallback;

/**
 * Callback of a switch row: the value is a Boolean, stored and read by the subclass.
 */
public abstract class SwitchCallbackBase implements ValueCallback {

	protected abstract void setSwitchValue(Context context, RadioSettingsItem item, Boolean value);

	protected abstract boolean getSwitchValue(Context context, RadioSettingsItem item);

	@Override
	public Object getValue(Context context, RadioSettingsItem item) {
		return Boolean.valueOf(getSwitchValue(context, item));
	}

	@Override
	public void setValue(Context context, RadioSettingsItem item, Object value) {
		setSwitchValue(context, item, (Boolean) value);
	}
}
