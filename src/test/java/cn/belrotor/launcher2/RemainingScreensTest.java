/*
 * Drives screens and receivers that the launcher itself does not open. From About, the share row
 * starts a chooser around a send intent, and the guide row starts GuidedFollower, whose OK button
 * finishes it. The default-launcher list drops this launcher as the preferred home. AppPresenter
 * is resolved through its own action. The receiver tests use broadcasts and the main looper: a
 * locale change, a screen-lock event passed on to listeners, and device admin being requested and
 * removed.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;

import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.launcher2.util.ScreenLockListener;
import cn.belrotor.launcher2.util.ScreenLockReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.ralvoto.launcher.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The screens and receivers that only the manifest (or one old row) starts: About with its share
 * and guide rows, the guide, the default-launcher list, the app presenter, the device admin, the
 * screen-lock broadcast and the language change.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	/**
	 * Row views are built from the adapter because the list has no laid-out children; the position
	 * is passed as the id too.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aboutSharesAndOpensTheGuideWhoseOkCloses() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		ListView rows = about.getListView();
		// Five rows are expected; of these, row 1 shares and row 4 opens the guide.
		assertEquals(5, rows.getAdapter().getCount());

		click(rows, 1);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Any entry of share_texts is accepted, so the test does not depend on which text is
		// picked.
		assertTrue(Arrays.asList(about.getResources().getStringArray(R.array.share_texts))
				.contains(share.getStringExtra(Intent.EXTRA_TEXT)));

		click(rows, 4);
		Intent guide = shadowOf(about).getNextStartedActivity();
		assertEquals(GuidedFollower.class.getName(), guide.getComponent().getClassName());

		// Started with the very intent About sent, as the system would do.
		GuidedFollower follower = Robolectric.buildActivity(GuidedFollower.class, guide).setup().get();
		assertTrue(((Gallery) follower.findViewById(R.id.gallery_guide)).getAdapter() instanceof GuideAdapter);
		Button ok = (Button) follower.findViewById(R.id.btn_ok_guide);
		long now = SystemClock.uptimeMillis();
		// A raw ACTION_DOWN at (5, 5) is sent instead of a click so the press animation starts; a
		// click alone would not show it.
		ok.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// pressing stops the pulse (1.0 to 0.5) and lights the button up (0.5 to 1.0)
		assertEquals(1, ok.getAnimation().getRepeatCount());
		ok.performClick();
		assertTrue(follower.isFinishing());
	}

	@Test
	public void defaultLauncherListClearsThePreferenceAndAppPresenterAnswersItsAction() {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		ComponentName ours = new ComponentName(context, Launcher.class);
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Makes this launcher the preferred home activity, so the list shows one row and it is
		// checked.
		pm.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[] {ours}, ours);

		ClearPreferredLauncher chooser = Robolectric.buildActivity(ClearPreferredLauncher.class).setup().get();
		ListView rows = chooser.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(((android.widget.CheckBox) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.defaultlist_appitem_default)).isChecked());
		// The click is expected to clear the preference, start a home intent and finish the list.
		click(rows, 0);
		List<ComponentName> preferred = new ArrayList<ComponentName>();
		// Only the component list is checked; the filter list is filled and thrown away.
		pm.getPreferredActivities(new ArrayList<IntentFilter>(), preferred, context.getPackageName());
		assertTrue(preferred.isEmpty());
		assertTrue(shadowOf(chooser).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(chooser.isFinishing());

		// The action is built from the package name, so it resolves only if the manifest declares
		// that action for AppPresenter.
		Intent start = new Intent(context.getPackageName() + ".AppPresenter.START");
		assertEquals(AppPresenter.class.getName(), pm.resolveActivity(start, 0).activityInfo.name);
		AppPresenter presenter = Robolectric.buildActivity(AppPresenter.class, start).setup().get();
		assertNotNull(presenter.findViewById(R.id.main_app_list));
	}

	@Test
	public void receiversActOnTheirBroadcasts() {
		Context context = RuntimeEnvironment.getApplication();
		// a locale change drops the parsed settings rows
		ItemFactory before = ItemFactory.create(context, 0, 0);
		context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The same arguments give a different object only if the broadcast dropped the cached
		// factory.
		assertNotSame(before, ItemFactory.create(context, 0, 0));

		final List<Boolean> told = new ArrayList<Boolean>();
		// The receiver is registered before the listener is added; the listener records each flag
		// it is handed, so a single broadcast with true yields [true].
		ScreenLockReceiver.getInstance().register(context);
		ScreenLockReceiver.getInstance().addListener(new ScreenLockListener() {
			@Override
			public void onScreenLocked(boolean locked) {
				told.add(locked);
			}
		});
		context.sendBroadcast(new Intent("mobil.ralvoto.launcher.screenlocker.SCREENLOCK")
				.putExtra("screen_locked", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(true), told);

		// the device admin that the device's lock screen needs: asked for, then given up
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LockScreenAdmin.requestAdmin(host);
		ShadowActivity.IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
		// The request code expected for the admin request is 0x100.
		assertEquals(0x100, ask.requestCode);
		ComponentName admin = ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(LockScreenAdmin.class.getName(), admin.getClassName());
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Marks the admin active in the shadow so that removeAdmin has something to remove.
		shadowOf(dpm).setActiveAdmin(admin);
		LockScreenAdmin.removeAdmin(context);
		assertFalse(dpm.isAdminActive(admin));
	}
}
