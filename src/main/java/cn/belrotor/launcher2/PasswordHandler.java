package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the entered PIN (message 100, the text in obj) and has the activity save it.
 */
class PasswordHandler extends Handler {
	final SetIPhoneLockPasswordActivity activity;

	PasswordHandler(SetIPhoneLockPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SetIPhoneLockPasswordActivity.msgPasswordInputCompleted) {
			activity.password = (String) msg.obj;
			activity.verifyPassword();
		}
	}
}
