package cn.belrotor.launcher2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {

	final ExceptionActivity activity;
	final SharedPreferences preferences;

	SettingsClickListener(ExceptionActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		if (preferences.getBoolean("excep_prompt", true)) {
			activity.handlePrompt();
		}
		Intent intent = new Intent("android.settings.SETTINGS");
		activity.startActivity(intent);
		activity.finish();
	}

}
