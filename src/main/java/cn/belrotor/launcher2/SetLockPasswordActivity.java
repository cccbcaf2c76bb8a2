/*
 * Form for setting the lock password: the user types it twice, and the confirm button checks that
 * it is not blank and that both fields match before saving it through the lock settings. The
 * screen finishes with RESULT_OK only when the save reports success. Blank or mismatched input
 * shows a toast and keeps the screen open, and the cancel button finishes with RESULT_CANCELED.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.util.AccessResult;

public class SetLockPasswordActivity extends MultiLanguageBaseActivity
		implements View.OnClickListener {

	private Toast toast = null;
	private AccessResult lockManager = null;

	@Override
	public void onClick(View v) {
		// The buttons are looked up again on each click so the clicked view can be matched against
		// them.
		Button confirm = (Button) findViewById(R.id.password_confirm);
		Button cancel = (Button) findViewById(R.id.password_cancel);
		if (v.equals(confirm)) {
			EditText newPasswordEditText = (EditText) findViewById(R.id.password);
			EditText newPasswordConfirmEditText = (EditText) findViewById(R.id.password_repeat);
			String newPassword = newPasswordEditText.getText().toString();
			String newPasswordComfirm = newPasswordConfirmEditText.getText()
					.toString();

			try {
				if (newPassword == null || newPassword.equals("")) {
					toast.setText(R.string.password_blank);
					// Cancelling before show restarts the single reused toast with the new text.
					toast.cancel();
					toast.show();
					setResult(Activity.RESULT_CANCELED);
				} else if (!newPassword.equals(newPasswordComfirm)) {
					toast.setText(R.string.password_unequal);
					toast.cancel();
					toast.show();
					setResult(Activity.RESULT_CANCELED);
				} else {
					boolean success = lockManager.savePassword(newPassword);
					// A false save leaves the screen open with the result unchanged.
					if (success) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				setResult(Activity.RESULT_CANCELED);
			}
		} else if (v.equals(cancel)) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_lock_password);

		Button confirm = (Button) findViewById(R.id.password_confirm);
		Button cancel = (Button) findViewById(R.id.password_cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		getIntent();
		lockManager = Launcher.launcherGuard.getLockSettings();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (toast != null) {
			toast.cancel();
		}
	}
}
