/*
 * Shows the lock pattern screen and tracks wrong attempts for one verification. onCreate reads
 * optional header and footer texts from the starting intent and hands the pattern view to a
 * LockPatternListener built with this activity. It then restores the wrong-attempt count and shows
 * the unlock stage. updateStage and handleLockout are static and take the activity as an argument,
 * so code holding only that reference can switch the screen between stages or lock it out.
 * failedAttempts survives activity recreation through the saved-state bundle.
 */
package cn.belrotor.launcher2;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.widget.TextView;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.LockPatternView;
import cn.belrotor.launcher2.util.PatternDisplayMode;

import com.android.internal.widget.LinearLayoutWithDefaultTouchRecepient;

/**
 * Asks for the lock pattern before a locked app opens (started by AppLockHelper.verifyLock). A
 * matching pattern finishes with RESULT_OK and the starting intent, whose extra "appIntent" is the
 * app to open; five wrong patterns start a lockout countdown (LockPatternListener).
 */
public class VerifyLockPatternActivity extends MultiLanguageBaseActivity {

	/**
	 * Optional intent extras. When either is absent, updateStage falls back to the default unlock
	 * string for the header and an empty footer.
	 */
	static final String HEADER_TEXT = "com.android.settings.ConfirmLockPattern.header";
	static final String FOOTER_TEXT = "com.android.settings.ConfirmLockPattern.footer";

	/**
	 * Number of wrong patterns so far. It is saved under "num_wrong_attempts" and read back in
	 * onCreate, so a rotation does not reset the count.
	 */
	int failedAttempts = 0;
	TextView headerText;
	TextView footerText;
	LockPatternView patternView;
	AccessResult lockPatternUtils;
	Intent resultIntent;
	private CharSequence header;
	private CharSequence footer;

	/**
	 * One shared instance, so postClearPattern can remove an already-posted clear before posting
	 * it again.
	 */
	final Runnable clearPatternRunnable = new Runnable() {
		public void run() {
			patternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_lock_pattern);

		lockPatternUtils = Launcher.launcherGuard.getLockSettings();
		resultIntent = getIntent();
		header = resultIntent.getCharSequenceExtra(HEADER_TEXT);
		footer = resultIntent.getCharSequenceExtra(FOOTER_TEXT);

		headerText = (TextView) findViewById(R.id.headerText);
		footerText = (TextView) findViewById(R.id.footerText);
		patternView = (LockPatternView) findViewById(R.id.lockPattern);
		((LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout))
				.setDefaultTouchRecepient(patternView);
		patternView.setTactileFeedbackEnabled(lockPatternUtils.isTactileFeedbackEnabled());
		patternView.setOnPatternListener(new LockPatternListener(this));

		// Restored before updateStage runs, so the count is correct from the first stage.
		if (savedInstanceState != null) {
			failedAttempts = savedInstanceState.getInt("num_wrong_attempts");
		}
		updateStage(this, UnlockState.NeedToUnlock);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("num_wrong_attempts", failedAttempts);
	}

	/**
	 * Clears a wrong pattern 2 s after it was drawn.
	 */
	void postClearPattern() {
		// Removing the pending clear first restarts the 2 s wait. For example, wrong patterns
		// drawn at 0 s and 1.5 s are cleared at 3.5 s, not at 2 s.
		patternView.removeCallbacks(clearPatternRunnable);
		patternView.postDelayed(clearPatternRunnable, 2000);
	}

	/**
	 * Only the two NeedToUnlock stages set the labels and re-enable input. LockedOut only clears
	 * the pattern and disables the view, so whatever text was last shown stays on screen.
	 */
	static void updateStage(VerifyLockPatternActivity activity, UnlockState state) {
		switch (state) {
		case NeedToUnlock:
			if (activity.header != null) {
				activity.headerText.setText(activity.header);
			} else {
				activity.headerText.setText(R.string.lockpattern_need_to_unlock);
			}
			if (activity.footer != null) {
				activity.footerText.setText(activity.footer);
			} else {
				activity.footerText.setText("");
			}
			activity.patternView.setEnabled(true);
			activity.patternView.enableInput();
			break;
		case NeedToUnlockWrong:
			activity.headerText.setText(R.string.lockpattern_need_to_unlock_wrong);
			activity.footerText.setText(R.string.lockscreen_wrong_pattern);
			// Marks the drawn pattern as wrong. postClearPattern is what removes it two seconds
			// later.
			activity.patternView.setDisplayMode(PatternDisplayMode.Wrong);
			activity.patternView.setEnabled(true);
			activity.patternView.enableInput();
			break;
		case LockedOut:
			activity.patternView.clearPattern();
			activity.patternView.setEnabled(false);
			break;
		}
	}

	/**
	 * Locks the pattern view until the deadline (elapsedRealtime time), counting down the seconds.
	 */
	static void handleLockout(VerifyLockPatternActivity activity, long deadline) {
		updateStage(activity, UnlockState.LockedOut);
		// The timer runs for the time left until the deadline and ticks once per second. For
		// example, a deadline 30000 ms after now gives a 30 s countdown with 1000 ms steps.
		long now = SystemClock.elapsedRealtime();
		new LockoutCountDownTimer(activity, deadline - now, 1000L).start();
	}
}
