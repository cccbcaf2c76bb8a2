package cn.belrotor.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.android.browser";
		ri.activityInfo.name = "com.android.browser.BrowserActivity";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "com.android.browser";
		ri.nonLocalizedLabel = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), ri);

		Show show = Robolectric.buildActivity(Show.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.test_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// the browser's icon comes from the base theme
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(android.R.id.icon)).getDrawable()).getBitmap());

		TestThirdThemeActivity third = Robolectric.buildActivity(TestThirdThemeActivity.class).setup().get();
		assertEquals(1, ((GridView) third.findViewById(R.id.theme_grid)).getAdapter().getCount());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView entries = main.getListView();
		assertEquals(3, entries.getAdapter().getCount());
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		assertEquals(AppListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
