/*
 * Robolectric tests drive a real Launcher through its icon menu, hand-built multi-touch events and
 * the hidden-apps settings screen, then check the garden view, the lock-pattern pad and the
 * app-lock rows that follow. setUp rebuilds the desktop with LauncherTests.freshDesktop and
 * empties ShortcutCache before each test, so shortcuts cached by an earlier test do not carry
 * over. spread builds two-pointer events with fingers and sends them to the window's decor view,
 * then draws frames so the garden settles before the asserts. The app-lock tests share
 * startWithCameraLocked, and lockRows counts the lock list through the content resolver.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherMenusTest.clickRow;
import static cn.belrotor.launcher2.LauncherTests.findIcon;
import static cn.belrotor.launcher2.LauncherTests.findView;
import static cn.belrotor.launcher2.LauncherTests.frames;
import static cn.belrotor.launcher2.LauncherTests.start;
import static cn.belrotor.launcher2.LauncherTests.touch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.ui.ios.HideAppSettingActivity;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.LockPatternView;
import cn.belrotor.launcher2.util.PatternCell;

import java.util.Arrays;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * A two-finger spread opens the garden with the hidden apps, the garden's guard is
 * switched on in the hidden-apps settings, and "Unlock app" takes an app off the lock list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GardenAndAppLockTest {
	/**
	 * The application context, used for preferences, the content resolver and the fresh desktop;
	 * it is set again before each test.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The desktop is rebuilt first and the cache emptied after, because ShortcutCache is a
		// singleton reached through getInstance and so outlives a single test.
		LauncherTests.freshDesktop(context);
		ShortcutCache.getInstance().clear();
	}

	/** Starts the Launcher and draws it for a second, as a device does, so its first page scroll ends. */
	private static Launcher startDrawn() {
		Launcher launcher = start();
		frames(launcher, 20);
		return launcher;
	}

	/** An event of one finger at (x, ys[0]) or two fingers at (x, ys[0]) and (x, ys[1]). */
	private static MotionEvent fingers(long down, long time, int action, float x, float... ys) {
		// Pointer ids follow the array index, 0 then 1, so the second finger keeps id 1 across the
		// DOWN, MOVE and UP events and the gesture can be tracked per finger.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
		for (int i = 0; i < ys.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			coords[i].y = ys[i];
		}
		// The pointer count is ys.length, so a single y gives a one-finger event; the trailing
		// arguments give no meta or button state, a precision of 1 on both axes, device 0, no edge
		// flags, source 0 and flags 0.
		return MotionEvent.obtain(down, time, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers pressed mid-screen move apart, one up and one down, and lift. */
	private static void spread(Launcher launcher) {
		View root = launcher.getWindow().getDecorView();
		float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP carry the pointer index in the action's upper
		// bits; shifting 1 into them names the second finger, index 1.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(fingers(down, down, MotionEvent.ACTION_DOWN, x, y - 20));
		root.dispatchTouchEvent(fingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | second, x, y - 20, y + 20));
		// Five moves of 30 px each way take the fingers from 40 px apart to 340 px apart: at i = 5
		// they sit at y - 170 and y + 170, the spot where the second finger lifts.
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(fingers(down, down + 10 + i * 10, MotionEvent.ACTION_MOVE, x, y - 20 - i * 30, y + 20 + i * 30));
		}
		root.dispatchTouchEvent(fingers(down, down + 70, MotionEvent.ACTION_POINTER_UP | second, x, y - 170, y + 170));
		// The last event carries only the first finger, since the second is already up.
		root.dispatchTouchEvent(fingers(down, down + 80, MotionEvent.ACTION_UP, x, y - 170));
		frames(launcher, 20);
	}

	@Test
	public void spreadOpensTheGardenWithTheHiddenApps() {
		Launcher launcher = startDrawn();
		// Each title goes to the garden through the icon menu's add_to_task row, the same path a
		// user takes.
		for (String title : new String[] {"Camera", "Notes"}) {
			BubbleTextView icon = findIcon(launcher.workspace, title);
			launcher.showItemMenu(icon, (ShortcutInfo) icon.getTag());
			clickRow(launcher, launcher.getString(R.string.add_to_task));
		}
		spread(launcher);
		// The test expects mode 2 after the spread, the same value showTaskPreview leaves in
		// LauncherMenusTest.
		assertEquals(2, launcher.gardenView.getMode());
		assertTrue(findIcon(launcher.gardenView, "Camera").isShown());
		assertTrue(findIcon(launcher.gardenView, "Notes").isShown());
	}

	@Test
	public void heldGardenIconDraggedOutOfTheBandComesBackToTheDesktop() {
		// This calls LauncherTests' own startDrawn, which returns a holder read with get(), not
		// the private helper above.
		Launcher launcher = LauncherTests.startDrawn().get();
		for (String title : new String[] {"Camera", "Notes"}) {
			BubbleTextView icon = findIcon(launcher.workspace, title);
			launcher.showItemMenu(icon, (ShortcutInfo) icon.getTag());
			frames(launcher, 3);
			clickRow(launcher, launcher.getString(R.string.add_to_task));
		}
		spread(launcher);
		View window = launcher.getWindow().getDecorView();
		// at holds the centre of the Notes icon, half its width and half its height, in the decor
		// view's coordinates.
		float[] at = LauncherTests.at(findIcon(launcher.gardenView, "Notes"), window, 0.5f, 0.5f);
		// held: edit mode starts, and the lift starts nothing
		touch(launcher, window, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Fourteen frames keep the finger down long enough for the hold to start edit mode.
		frames(launcher, 14);
		assertTrue(launcher.isEditMode());
		touch(launcher, window, MotionEvent.ACTION_UP, at[0], at[1]);
		// Drains every started intent and fails if any of them targets the Notes package, so the
		// lift after the hold must not launch the app.
		for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null;) {
			assertTrue(started.getComponent() == null
					|| !"com.example.notes".equals(started.getComponent().getPackageName()));
		}
		// pressed again, it is lifted, and dropped above the band it is back on the first page
		touch(launcher, window, MotionEvent.ACTION_DOWN, at[0], at[1]);
		frames(launcher, 4);
		// Moving to y 40 takes the held icon above the garden's band before it is dropped.
		LauncherTests.move(launcher, window, at[0], at[1], at[0], 40);
		LauncherTests.drop(launcher, window, at[0], 40);
		BubbleTextView notes = findIcon(launcher.workspace.getCellLayout(0), "Notes");
		// The dropped icon must read container -100, the value LauncherMenusTest also sees after
		// an icon is dragged out of the garden, while Camera, never dragged, stays off the
		// workspace.
		assertEquals(-100L, ((ShortcutInfo) notes.getTag()).getContainer());
		assertTrue(findIcon(launcher.workspace, "Camera") == null);
	}

	/**
	 * Returns the first adapter position whose SettingItem title equals title; it depends on the
	 * title being present, since with no match the loop keeps calling getItem past the last
	 * position.
	 */
	private static int row(ListView list, String title) {
		int row = 0;
		while (!title.equals(((SettingItem) list.getAdapter().getItem(row)).getTitle())) {
			row++;
		}
		return row;
	}

	@Test
	public void guardSwitchedOnInTheSettingsShowsItsPatternAcrossTheGarden() {
		// SettingsHelper's preferences outlive a test: the switch starts from its default here.
		SettingsHelper.getInstance(context).getPreferences().edit().remove("hide_password_switch").commit();
		// The activity is built only after the preference is removed, so the toggle reads the
		// default, which the assert expects checked, before it is clicked once.
		Activity settings = Robolectric.buildActivity(HideAppSettingActivity.class).setup().get();
		ListView list = findView(settings.getWindow().getDecorView(), ListView.class);
		int row = row(list, settings.getString(R.string.hide_password_switch));
		IosLikeToggleButton toggle = (IosLikeToggleButton) list.getAdapter().getView(row, null, list).findViewById(R.id.item_toggle);
		assertTrue(toggle.isChecked());
		toggle.performClick();

		Launcher launcher = startDrawn();
		// A four-cell pattern, (0,0) (1,1) (2,2) (2,1), is saved so the guard has a pattern set
		// when the garden opens.
		Launcher.launcherGuard.getLockSettings().savePattern(Arrays.asList(
				PatternCell.of(0, 0), PatternCell.of(1, 1), PatternCell.of(2, 2), PatternCell.of(2, 1)));
		spread(launcher);
		LockPatternView pattern = findView(launcher.gardenView, LockPatternView.class);
		assertTrue(pattern.isShown());
		// A pad to draw on across the garden, not a dot.
		assertTrue(pattern.getWidth() > launcher.workspace.getWidth() / 2);
	}

	/** Starts the Launcher and locks Camera from its icon menu, with the password 4321. */
	private Launcher startWithCameraLocked() {
		// Behind the licence check, as the project's tests begin: stored status valid.
		context.getSharedPreferences("alarm", 0).edit().putString("status", "valid")
				.putLong("lifecycle", System.currentTimeMillis() + 86400000L).commit();
		Launcher launcher = start();
		// The password is saved before the lock row is clicked, so the later Unlock app check has
		// 4321 to match.
		Launcher.appLockHelper.getLockSettings().savePassword("4321");
		BubbleTextView camera = findIcon(launcher.workspace, "Camera");
		launcher.showItemMenu(camera, (ShortcutInfo) camera.getTag());
		// After this row Camera is on the lock list, which lockRows counts as one row.
		clickRow(launcher, launcher.getString(R.string.enable_applock));
		return launcher;
	}

	@Test
	public void unlockAppWithTheRightPasswordOpensTheAppWithoutTheLock() {
		Launcher launcher = startWithCameraLocked();
		BubbleTextView camera = findIcon(launcher.workspace, "Camera");
		launcher.showItemMenu(camera, (ShortcutInfo) camera.getTag());
		clickRow(launcher, launcher.getString(R.string.disable_applock));

		// The Unlock row starts ApplockVerifyBox for a result; the test builds that activity from
		// the same intent, types 4321, presses verify and hands the box's result code and intent
		// back to the launcher.
		ShadowActivity.IntentForResult verify = shadowOf(launcher).getNextStartedActivityForResult();
		ApplockVerifyBox box = Robolectric.buildActivity(ApplockVerifyBox.class, verify.intent).setup().get();
		box.passwordBox.setText("4321");
		box.findViewById(R.id.applockverify_verify).performClick();
		shadowOf(launcher).receiveResult(verify.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());

		// With the lock taken off, a click on the icon starts Camera's main activity directly.
		camera.performClick();
		assertEquals("com.example.camera.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearAppLocksWithNoGuardSetRemovesTheLocksAndKeepsTheGarden() {
		startWithCameraLocked();
		assertEquals(1, lockRows());
		// the password is taken off, as the lock settings' "none" does; Camera stays on the list
		Launcher.appLockHelper.getLockSettings().clearLock(AccessResult.LOCK_TYPE_PASSWORD);

		// The settings screen is opened after the password is cleared, so the clear row runs with
		// no guard set.
		Activity settings = Robolectric.buildActivity(HideAppSettingActivity.class).setup().get();
		ListView list = findView(settings.getWindow().getDecorView(), ListView.class);
		int row = row(list, settings.getString(R.string.hide_app_clear_applock));
		// The row view is built afresh from the adapter and passed to performItemClick, and the
		// confirm dialog's positive button then does the clearing.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialogBuilder.getDialog().findViewById(R.id.alert_positive).performClick();
		assertEquals(0, lockRows());
		// The settings activity must stay open after the clear.
		assertFalse(settings.isFinishing());
	}

	private int lockRows() {
		// Counts every row behind AppLockContract.notifyUri, with no projection or filter, and
		// closes the cursor before returning.
		Cursor c = context.getContentResolver().query(AppLockContract.notifyUri, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
}
