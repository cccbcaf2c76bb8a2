/*
 * Screen where the user enters the app-lock password. It gets the lock settings from
 * Launcher.launcherGuard and wires the verify and cancel buttons to listener classes that receive
 * this activity.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.util.AccessResult;
import mobi.ralvoto.launcher.R;

public class ApplockVerifyBox extends MultiLanguageBaseActivity
{

	EditText passwordBox;
	AccessResult verifier = null;
	Toast toast = null;

	@Override
	public void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.applockverifybox);
		Button btnVerify = (Button) findViewById(R.id.applockverify_verify);
		passwordBox = (EditText) findViewById(R.id.applocktext_password);
		verifier = Launcher.launcherGuard.getLockSettings();
		// A single Toast is created here for the whole screen, so the code that shows it can reuse
		// one instance instead of stacking several.
		toast = Toast.makeText(this, "toast", Toast.LENGTH_SHORT);
		
		btnVerify.setOnClickListener(new VerifyClickListener(this));

		((Button)findViewById(R.id.applockverify_cancel)).setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the toast when the screen stops keeps a pending message from showing after
		// the user has left.
		if (toast != null)
			toast.cancel();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(this.passwordBox.getWindowToken(), 0);
		return false;
	}
}
