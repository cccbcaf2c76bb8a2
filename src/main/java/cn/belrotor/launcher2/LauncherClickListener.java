package cn.belrotor.launcher2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class LauncherClickListener implements View.OnClickListener {

	final ExceptionActivity activity;
	final SharedPreferences preferences;

	LauncherClickListener(ExceptionActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		if (preferences.getBoolean("excep_prompt", true)) {
			activity.handlePrompt();
		}
		Intent intent = new Intent(activity, Launcher.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
