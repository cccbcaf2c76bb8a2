/*
 * Registers one extra launcher entry with the shadow package manager, then builds three activities
 * in turn and checks what their adapters hold. Show's list must have one row per launcher activity
 * that the package manager returns, and the labelled row must carry a bitmap icon.
 * TestThirdThemeActivity's grid must have at least one entry. MainActivity's list must have three
 * entries, and clicking the first must start AppListActivity.
 */
package cn.belrotor.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.launcher2.R;
import cn.belrotor.theme.manager.online.AppListActivity;
import cn.belrotor.theme.manager.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The theme test screens: the theme icons of the launcher apps in a list and a grid, and the entry
 * list that starts the theme screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTestScreensTest {

	@Test
	public void screensShowTheirLists() {
		// The label set below is what the loop later matches against to find this entry's row.
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.android.browser";
		ri.activityInfo.name = "com.android.browser.BrowserActivity";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "com.android.browser";
		ri.nonLocalizedLabel = "Browser";
		Intent launchers = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		// addResolveInfoForIntent ties the entry to this intent, so queryIntentActivities with an
		// equal intent returns it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launchers, ri);
		// The expected row count is read back from the package manager instead of being fixed at
		// one, so it holds however many entries match.
		int apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launchers, 0).size();

		Show show = Robolectric.buildActivity(Show.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.test_list);
		assertEquals(apps, list.getAdapter().getCount());
		View row = null;
		// Every row is searched for the Browser label; if none matches, row stays null and the
		// icon assertion fails with a NullPointerException.
		for (int i = 0; i < apps; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if ("Browser".equals(((TextView) v.findViewById(android.R.id.text1)).getText().toString())) {
				row = v;
			}
		}
		// the browser's icon comes from the base theme
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(android.R.id.icon)).getDrawable()).getBitmap());

		TestThirdThemeActivity third = Robolectric.buildActivity(TestThirdThemeActivity.class).setup().get();
		// Only a lower bound is checked, so the grid may hold any number of themes beyond one.
		assertTrue(((GridView) third.findViewById(R.id.theme_grid)).getAdapter().getCount() >= 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView entries = main.getListView();
		assertEquals(3, entries.getAdapter().getCount());
		// The click uses position 0 with id 0 and the view that the adapter builds for that
		// position.
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		// getNextStartedActivity removes and returns the earliest recorded start; if nothing was
		// started it returns null and this line throws.
		assertEquals(AppListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
