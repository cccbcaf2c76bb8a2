package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a request to the running launcher's UI handler (16 sort with the mode in arg1, 17 restore,
 * 18 backup) and brings the launcher to the front, as the newer settings screens do.
 */
final class SettingsMessages {

	private SettingsMessages() {
	}

	static void sendToLauncher(Activity activity, int what, int arg1) {
		Handler handler = ((LauncherApplication) activity.getApplication()).getLauncher().getUiHandler();
		handler.sendMessage(Message.obtain(handler, what, arg1, 0));
		activity.startActivity(new Intent(activity, Launcher.class));
	}
}
