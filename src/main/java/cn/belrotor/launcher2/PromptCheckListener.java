package cn.belrotor.launcher2;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the state of the exception prompt check box.
 * 
 */
class PromptCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ExceptionActivity activity;
	final SharedPreferences preferences;

	PromptCheckListener(ExceptionActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		preferences.edit().putBoolean("excep_prompt", isChecked).commit();
	}

}
