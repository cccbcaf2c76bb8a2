/*
 * Covers hiding apps in the garden through the hidden-apps cache and the two settings screens,
 * with no Launcher running. setUp builds a plain host activity and sets the static
 * Launcher.launcherGuard. It then fills the ShortcutCache singleton with one shortcut for the
 * component some.app/some.app.Main. Each test sets the garden_switch preference and the lock as
 * needed, taps a list row on HideAppSetting or MoveFlowerActivity, and reads the switch, the cache
 * and the lock state back.
 */
package cn.belrotor.launcher2.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import cn.belrotor.launcher2.HideAppSetting;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.SettingsLockActivity;
import cn.belrotor.launcher2.ShortcutCache;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.util.AppLockHelper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/**
 * Hiding apps in the garden and showing them again, as far as it goes without the home screen:
 * the hidden-apps cache and the hidden-apps settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GardenTest {

	private Activity host;
	private ShortcutInfo app;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// HideAppSetting and MoveFlowerActivity read the lock through this static field, so each
		// test needs a fresh one.
		Launcher.launcherGuard = new AppLockHelper(host, "garedn", null);
		// Item type 0 and id 7 give the cache a shortcut that it can match by this component.
		app = new ShortcutInfo(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("some.app", "some.app.Main")));
		app.setItemType(0);
		app.setItemId(7);
		ArrayList items = new ArrayList();
		items.add(app);
		// The cache is a singleton that outlives a test, so it is cleared before it is refilled.
		ShortcutCache.getInstance().clear();
		ShortcutCache.getInstance().setItems(items);
	}

	@Test
	public void resetShowsEveryHiddenAppAndDropsTheLock() {
		// Marks the app's component as hidden in the cache.
		ShortcutCache.getInstance().addByComponent(new ComponentName("some.app", "some.app.Main"));
		assertTrue(ShortcutCache.getInstance().hasComponent(new ComponentName("some.app", "some.app.Main")));
		Launcher.launcherGuard.getLockSettings().savePassword("1234");
		SharedPreferences prefs = host.getSharedPreferences("home_settings", 0);
		prefs.edit().putBoolean("garden_switch", true).commit();

		HideAppSetting settings = Robolectric.buildActivity(HideAppSetting.class).setup().get();
		ListView list = settings.getListView();
		// Row 0 of the hidden-apps settings is the reset entry. Tapping it finishes the screen,
		// turns the garden switch off, empties the cache and marks it dirty, and clears the lock.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		assertTrue(settings.isFinishing());
		assertFalse(prefs.getBoolean("garden_switch", true));
		assertEquals(0, ShortcutCache.getInstance().getAllShortcuts().size());
		assertTrue(ShortcutCache.getInstance().isDirty());
		assertFalse(Launcher.launcherGuard.isLockVerifyReady());
	}

	@Test
	public void lockingTheGardenTurnsItOnOnlyWhenALockWasSet() {
		SharedPreferences prefs = host.getSharedPreferences("home_settings", 0);
		HideAppSetting settings = Robolectric.buildActivity(HideAppSetting.class).setup().get();
		ListView list = settings.getListView();
		// Row 1 starts SettingsLockActivity for a result instead of changing the switch at once.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(SettingsLockActivity.class.getName(), started.getComponent().getClassName());

		// A cancelled lock screen leaves the switch off; only the RESULT_OK round below turns it
		// on.
		shadowOf(settings).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertFalse(prefs.getBoolean("garden_switch", true));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		started = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("garden_switch", false));
	}

	@Test
	public void appsTickedInMoveFlowerAreHiddenAndTheSwitchOffDropsTheLock() {
		// A launcher resolve info plus an installed package with this activity, so that
		// MoveFlowerActivity lists the app as row 0 of its app list.
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "some.app";
		ri.activityInfo.name = "some.app.Main";
		ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "some.app";
		android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
		pkg.packageName = "some.app";
		pkg.applicationInfo = ri.activityInfo.applicationInfo;
		pkg.activities = new ActivityInfo[] {ri.activityInfo};
		shadowOf(host.getPackageManager()).installPackage(pkg);
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
		SharedPreferences prefs = host.getSharedPreferences("home_settings", 0);
		prefs.edit().putBoolean("garden_switch", true).commit();
		Launcher.launcherGuard.getLockSettings().savePassword("1234");

		ActivityController<MoveFlowerActivity> controller = Robolectric.buildActivity(MoveFlowerActivity.class).setup();
		MoveFlowerActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(cn.belrotor.launcher2.R.id.appList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The ticked app is in the cache once the activity has paused.
		controller.pause();
		assertTrue(ShortcutCache.getInstance().hasComponent(new ComponentName("some.app", "some.app.Main")));

		// Turning the toggle off clears both the garden switch and the lock.
		activity.findViewById(cn.belrotor.launcher2.R.id.toggle).performClick();
		assertFalse(prefs.getBoolean("garden_switch", true));
		assertFalse(Launcher.launcherGuard.isLockVerifyReady());
	}
}
