/*
 * Installs one theme package, with its label and an El_themeActivity activity, and then drives
 * AppListActivity. The first test checks the row's label and installed state, that a tap opens the
 * theme's activity, and that Apply returns RESULT_OK, finishes and stores BASE_THEME. It also
 * checks that ThemePrefs.loadThemeInto passes that stored theme on to a fresh AppDataManager. The
 * second test deletes the package and broadcasts the removal, and expects the list to become
 * empty. AsyncTask work runs inline, and the main looper is idled after each change so that posted
 * list updates have landed before the assertions.
 */
package cn.belrotor.theme.manager.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.launcher2.R;
import cn.belrotor.theme.manager.prefs.ThemePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The theme list: installed theme packages with their state, refreshed on package changes;
 * tapping opens the theme app, Apply stores the base theme that the launcher loads next.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
	/**
	 * The same name is used for the installed package, the expected click component and the
	 * removal broadcast's package: URI.
	 */
	private static final String THEME = "com.example.bluetheme";

	@Before
	public void setUp() {
		// Runnable::run as the executor makes AsyncTask background work run at once on the calling
		// thread instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PackageInfo pi = new PackageInfo();
		pi.packageName = THEME;
		pi.versionCode = 3;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = THEME;
		pi.applicationInfo.nonLocalizedLabel = "Blue theme";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = THEME;
		ai.name = THEME + ".El_themeActivity";
		ai.applicationInfo = pi.applicationInfo;
		// Registers the activity whose component the row click is expected to start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
	}

	/**
	 * setup drives the activity through create, start and resume; idling the main looper then runs
	 * whatever loading posted there.
	 */
	private static AppListActivity start() {
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void listsThemesOpensThemeAppAndAppliesBaseTheme() {
		AppListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.app_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Blue theme", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals(activity.getString(R.string.theme_state_installed),
				((TextView) row.findViewById(R.id.app_detail)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(THEME, THEME + ".El_themeActivity"), opened.getComponent());

		activity.findViewById(R.id.btn_apply).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals(ThemeHelper.BASE_THEME, ThemePrefs.getCurrentTheme(activity, null));

		// the launcher's icons follow the stored theme at the next load
		AppDataManager icons = new AppDataManager(activity.getApplicationContext(), 72);
		// Although "other" is passed in, the expected theme id is the stored BASE_THEME.
		ThemePrefs.loadThemeInto(activity, icons, "other");
		assertEquals(ThemeHelper.BASE_THEME, icons.getThemeId());
	}

	@Test
	public void removedThemeLeavesTheList() {
		AppListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.app_list);
		assertEquals(1, list.getAdapter().getCount());

		// The package is deleted before the broadcast so that a requery in response no longer
		// finds it.
		shadowOf(activity.getPackageManager()).deletePackage(THEME);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + THEME)));
		// Idling runs the broadcast receiver and any list update that it posts, before the count
		// is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
	}
}
