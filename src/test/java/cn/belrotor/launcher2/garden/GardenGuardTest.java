/*
 * Drives the garden's pattern guard through touch events on its LockPatternView. A pattern is
 * saved through the static Launcher.launcherGuard, and a GardenGuardView built on a plain activity
 * is given a fixed 480 by 480 layout. The test then draws a wrong pattern five times and a right
 * one once. Robolectric's main looper is advanced by set amounts of time, so the lockout can start
 * and end within the test.
 */
package cn.belrotor.launcher2.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.AppLockHelper;
import cn.belrotor.launcher2.util.LockPatternView;
import cn.belrotor.launcher2.util.PatternCell;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The garden's guard: with a pattern lock set it asks for the pattern, lets a right one in and
 * locks out after five wrong ones.
 */
@RunWith(RobolectricTestRunner.class)
public class GardenGuardTest {

	/**
	 * Touches the centre of each (row, column) cell of a 3 by 3 grid. On a 480 px view each cell
	 * is 160 px, so (0, 1) becomes x 240, y 80. The first pair is a DOWN and the rest are MOVEs,
	 * and the final UP ends the gesture wherever it lands.
	 */
	private static void draw(LockPatternView view, int... rowCols) {
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < rowCols.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (rowCols[i + 1] + .5f) * w, (rowCols[i] + .5f) * h, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void patternGuardLetsTheRightPatternInAndLocksOutAfterFiveMisses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The guard reads home_settings through SettingsHelper, whose instance outlives a test.
		SettingsHelper.getInstance(host).getPreferences().edit().putBoolean("hide_password_switch", false).commit();
		// The guard view gets its lock settings from this static field, so the pattern has to be
		// saved here before the view is built.
		Launcher.launcherGuard = new AppLockHelper(host, "garedn", null);
		Launcher.launcherGuard.getLockSettings().savePattern(Arrays.asList(
				PatternCell.of(0, 0), PatternCell.of(1, 1), PatternCell.of(2, 2), PatternCell.of(2, 1)));

		GardenGuardView guard = new GardenGuardView(host);
		final boolean[] dismissed = new boolean[1];
		guard.setLister(new GuardCallback() {
			public void onDismiss() {
				dismissed[0] = true;
			}
		});
		assertTrue(guard.showGuardView());
		host.setContentView(guard);
		guard.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		// Without measure and layout the pattern view has zero size, and draw would put every
		// touch at the origin.
		guard.layout(0, 0, 480, 480);

		// Four misses bring only the wrong-pattern toast; the view stays enabled and the guard
		// stays up.
		for (int i = 0; i < 4; i++) {
			draw(guard.lockPatternView, 0, 0, 0, 1, 0, 2);
		}
		assertFalse(dismissed[0]);
		assertEquals(host.getString(R.string.lockscreen_wrong_pattern), ShadowToast.getTextOfLatestToast());
		draw(guard.lockPatternView, 0, 0, 0, 1, 0, 2);
		// The fifth miss plus one second of looper time leaves the pattern view disabled, with the
		// lockout toast showing.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(guard.lockPatternView.isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Too many wrong attempts"));

		// After 31 more seconds the lockout has ended and the view takes input again.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertTrue(guard.lockPatternView.isEnabled());
		// The same four cells, in the same order as the saved pattern, dismiss the guard through
		// the callback.
		draw(guard.lockPatternView, 0, 0, 1, 1, 2, 2, 2, 1);
		assertTrue(dismissed[0]);
	}
}
