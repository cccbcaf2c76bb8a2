/*
 * Robolectric tests of the lock screens. Each test puts a new AppLockHelper into the static
 * Launcher.launcherGuard, then drives the chooser and verify activities by dispatching synthetic
 * touches at computed cell or key centres, or by typing and clicking. The assertions cover the
 * activity's stage, header text, toasts and result, and which patterns and passwords the guard's
 * lock settings accept. The verify tests first save a credential, then call verifyLock on the host
 * and build the activity it started from that same intent, so the extras carry over.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.belrotor.launcher2.util.AppLockHelper;
import cn.belrotor.launcher2.util.IPhoneLockPasswordView;
import cn.belrotor.launcher2.util.LockPatternView;
import cn.belrotor.launcher2.util.PatternCell;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The locks: choosing a pattern, a password and a PIN, verifying them before an app opens, and
 * the lockout after five wrong patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class LocksTest {

	/**
	 * The plain Activity that serves as the guard's context and whose started intents the verify
	 * tests inspect.
	 */
	private Activity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// The tests reach the lock settings only through this static field, so it gets a new
		// helper before every test.
		Launcher.launcherGuard = new AppLockHelper(host, "locks_test", null);
	}

	/** Draws the given cells ((row, column) pairs) on the pattern view with one finger. */
	private static void draw(LockPatternView view, int... rowCols) {
		// Splits the view into a 3×3 grid; a cell's centre is at ((column + .5)·w, (row + .5)·h).
		// In a 300×300 view, cell (1, 2) is at x 250, y 150.
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		// A zero size means layout has not run, and every touch would land at 0, 0.
		assertTrue(w > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < rowCols.length; i += 2) {
			// The first pair is the finger going down; every later pair is a move, all with the
			// same timestamp.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (rowCols[i + 1] + .5f) * w, (rowCols[i] + .5f) * h, 0));
		}
		int n = rowCols.length;
		// Lifts at the last cell. At least one pair is required, or the indexes go negative.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (rowCols[n - 1] + .5f) * w, (rowCols[n - 2] + .5f) * h, 0));
	}

	private static List cells(int... rowCols) {
		// Integer division drops a trailing odd value.
		PatternCell[] list = new PatternCell[rowCols.length / 2];
		for (int i = 0; i < list.length; i++) {
			list[i] = PatternCell.of(rowCols[2 * i], rowCols[2 * i + 1]);
		}
		return Arrays.asList(list);
	}

	private SetLockPatternActivity startPatternChooser() {
		Intent intent = new Intent(host, SetLockPatternActivity.class).putExtra("confirm_credentials", false);
		return Robolectric.buildActivity(SetLockPatternActivity.class, intent).setup().get();
	}

	@Test
	public void patternIsDrawnConfirmedAndSaved() {
		SetLockPatternActivity activity = startPatternChooser();
		// Four cells: across the top row, then down to (1, 2).
		draw(activity.patternView, 0, 0, 0, 1, 0, 2, 1, 2);
		assertEquals(PatternStage.FirstChoiceValid, activity.stage);
		// The right footer button moves from a valid first choice to confirmation, and from a
		// confirmed choice to saving and finishing.
		activity.rightFooterButton.performClick();
		assertEquals(PatternStage.NeedToConfirm, activity.stage);
		draw(activity.patternView, 0, 0, 0, 1, 0, 2, 1, 2);
		assertEquals(PatternStage.ChoiceConfirmed, activity.stage);
		activity.rightFooterButton.performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Type 0 after a pattern, against type 1 after a password further down.
		assertEquals(0, Launcher.launcherGuard.getLockType());
		assertTrue(Launcher.launcherGuard.getLockSettings().checkPattern(cells(0, 0, 0, 1, 0, 2, 1, 2)));
		// A three-cell prefix of the saved pattern is refused, so the match must be exact.
		assertFalse(Launcher.launcherGuard.getLockSettings().checkPattern(cells(0, 0, 0, 1, 0, 2)));
	}

	@Test
	public void shortPatternAndWrongConfirmationAreRefused() {
		SetLockPatternActivity activity = startPatternChooser();
		// Three diagonal cells are too short; the header text is formatted with the minimum, 4.
		draw(activity.patternView, 0, 0, 1, 1, 2, 2);
		assertEquals(PatternStage.ChoiceTooShort, activity.stage);
		assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short, 4),
				activity.headerText.getText().toString());

		draw(activity.patternView, 0, 0, 1, 0, 2, 0, 2, 1);
		activity.rightFooterButton.performClick();
		// Same as the first choice except that the last cell is (2, 2) instead of (2, 1).
		draw(activity.patternView, 0, 0, 1, 0, 2, 0, 2, 2);
		assertEquals(PatternStage.ConfirmWrong, activity.stage);
		assertEquals(activity.getString(R.string.lockpattern_need_to_unlock_wrong),
				activity.headerText.getText().toString());
		assertFalse(activity.isFinishing());
		// A wrong confirmation saves nothing.
		assertFalse(Launcher.launcherGuard.getLockSettings().isPatternSet());
	}

	@Test
	public void unequalPasswordsAreRefusedEqualOnesSaved() {
		SetLockPasswordActivity activity = Robolectric.buildActivity(SetLockPasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.password)).setText("secret");
		((EditText) activity.findViewById(R.id.password_repeat)).setText("secreT");
		activity.findViewById(R.id.password_confirm).performClick();
		assertEquals(activity.getString(R.string.password_unequal), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(Launcher.launcherGuard.getLockSettings().isPasswordSet());

		((EditText) activity.findViewById(R.id.password_repeat)).setText("secret");
		activity.findViewById(R.id.password_confirm).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1, Launcher.launcherGuard.getLockType());
		assertTrue(Launcher.launcherGuard.getLockSettings().checkPassword("secret"));
	}

	/** Taps the key of the PIN pad that shows the digit (digits 0-4 on the second row, 5-9 on the third). */
	private static void tap(IPhoneLockPasswordView pad, int digit) {
		// Treats the pad as 3 rows of 5 keys, with the digits on rows 1 and 2. For digit 7 this
		// gives column 2 and row 2: x is 2.5·width/5, y is 2.5·height/3.
		float x = (digit % 5 + .5f) * pad.getWidth() / 5f, y = (1 + digit / 5 + .5f) * pad.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void pinFromThePadIsSaved() {
		SetIPhoneLockPasswordActivity activity = Robolectric.buildActivity(SetIPhoneLockPasswordActivity.class).setup().get();
		assertTrue(activity.passwordView.getWidth() > 0);
		tap(activity.passwordView, 1);
		tap(activity.passwordView, 0);
		tap(activity.passwordView, 7);
		tap(activity.passwordView, 3);
		// Lets delayed work on the main looper run before the finish and the saved PIN are
		// checked.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(Launcher.launcherGuard.getLockSettings().checkPassword("1073"));
	}

	private VerifyLockPatternActivity startVerify(Intent app) {
		// A saved pattern makes verifyLock start the pattern screen rather than the password box
		// used further down.
		Launcher.launcherGuard.getLockSettings().savePattern(cells(0, 0, 1, 1, 2, 2, 2, 1));
		assertTrue(Launcher.launcherGuard.verifyLock(host, 4, app, null, null));
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(VerifyLockPatternActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(VerifyLockPatternActivity.class, started).setup().get();
	}

	@Test
	public void rightPatternOpensTheLockedApp() {
		Intent app = new Intent().setComponent(new ComponentName("some.app", "some.app.Main"));
		VerifyLockPatternActivity activity = startVerify(app);
		draw(activity.patternView, 0, 0, 1, 1, 2, 2, 2, 1);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The app intent passed to verifyLock comes back under "appIntent" in the result, so the
		// caller can open the app.
		Intent appIntent = shadowOf(activity).getResultIntent().getParcelableExtra("appIntent");
		assertEquals("some.app.Main", appIntent.getComponent().getClassName());
	}

	@Test
	public void fiveWrongPatternsStartTheLockout() {
		VerifyLockPatternActivity activity = startVerify(null);
		// Four wrong three-cell patterns leave the view enabled; the fifth starts the lockout.
		for (int i = 0; i < 4; i++) {
			draw(activity.patternView, 0, 0, 0, 1, 0, 2);
			assertTrue(activity.patternView.isEnabled());
		}
		assertEquals(activity.getString(R.string.lockpattern_need_to_unlock_wrong), activity.headerText.getText().toString());
		draw(activity.patternView, 0, 0, 0, 1, 0, 2);
		// 1.5 s of looper time lets the delayed switch to the lockout run.
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

		// The lockout keeps the screen open and disables drawing rather than finishing.
		assertFalse(activity.isFinishing());
		assertFalse(activity.patternView.isEnabled());
		assertEquals(activity.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_header),
				activity.headerText.getText().toString());
		// After 30 s the lockout is over: drawing is enabled again and the failure count is back
		// at 0.
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(activity.patternView.isEnabled());
		assertEquals(0, activity.failedAttempts);
	}

	@Test
	public void appLockRefusesAWrongPassword() {
		Launcher.launcherGuard.getLockSettings().savePassword("4321");
		Intent app = new Intent().setComponent(new ComponentName("some.app", "some.app.Main"));
		assertTrue(Launcher.launcherGuard.verifyLock(host, 4, app, null, null));
		Intent started = shadowOf(host).getNextStartedActivity();
		// With a password saved, verifyLock starts ApplockVerifyBox instead of the pattern screen.
		assertEquals(ApplockVerifyBox.class.getName(), started.getComponent().getClassName());
		ApplockVerifyBox box = Robolectric.buildActivity(ApplockVerifyBox.class, started).setup().get();

		box.passwordBox.setText("1234");
		box.findViewById(R.id.applockverify_verify).performClick();
		assertFalse(box.isFinishing());
		assertEquals(box.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
		// A wrong password clears the field for the next try.
		assertEquals("", box.passwordBox.getText().toString());

		box.passwordBox.setText("4321");
		box.findViewById(R.id.applockverify_verify).performClick();
		assertTrue(box.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
	}

	@Test
	public void lockSetupStaysClosedWithoutALicence() {
		SettingsLockActivity activity = Robolectric.buildActivity(SettingsLockActivity.class).setup().get();
		// Calls the preference's click listener directly with its own preference. With this test's
		// setup it starts no activity and shows the applock_disable_information toast instead.
		activity.getPreferenceScreen().findPreference("setlock_pattern").getOnPreferenceClickListener()
				.onPreferenceClick(activity.findPreference("setlock_pattern"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(activity.getString(R.string.applock_disable_information), ShadowToast.getTextOfLatestToast());
	}
}
