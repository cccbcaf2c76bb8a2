/*
 * Screen where the user types a new lock password on a keypad view. Each completed entry is posted
 * after a short delay as a message to a PasswordHandler bound to this activity. verifyPassword
 * saves the password field through the lock settings and closes the screen with RESULT_OK or
 * RESULT_CANCELED, depending on whether the save succeeded.
 */
package cn.belrotor.launcher2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.IPhoneLockPasswordView;
import cn.belrotor.launcher2.util.PasswordListener;

public class SetIPhoneLockPasswordActivity extends MultiLanguageBaseActivity
		implements PasswordListener {
	IPhoneLockPasswordView passwordView;
	TextView titleText;
	String password;
	PasswordStage stage;
	Toast toast;
	private AccessResult lockManager = null;
	private Handler handler;

	/**
	 * Message code for a completed entry; the entered string travels in the message's obj.
	 */
	final static int msgPasswordInputCompleted = 100;

	private void initHandler() {
		handler = new PasswordHandler(this);
	}

	final void verifyPassword() {
		try {
			if (lockManager.savePassword(password)) {
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
			// If saving throws, the result is set to canceled but the screen stays open.
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_iphone_lock_password);
		getIntent();
		lockManager = Launcher.launcherGuard.getLockSettings();
		stage = PasswordStage.EnterPassword;

		titleText = (TextView) findViewById(R.id.title);
		passwordView = (IPhoneLockPasswordView) findViewById(R.id.passwordView);

		toast = Toast.makeText(this, "toast", Toast.LENGTH_SHORT);

		titleText.setText(R.string.password_input);
		passwordView.setClickable(true);

		passwordView.setListener(this);

		initHandler();
	}

	@Override
	protected void onStop() {
		super.onStop();
		toast.cancel();
	}

	@Override
	public void onPasswordEntered(String password) {
		Message msg = new Message();
		msg.what = msgPasswordInputCompleted;
		msg.obj = password;
		// Delivered 100 ms later through the handler rather than handled inside the view callback.
		handler.sendMessageDelayed(msg, 100);
	}
}
