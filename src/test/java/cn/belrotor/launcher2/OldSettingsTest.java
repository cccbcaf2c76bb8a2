/*
 * Tests two older settings screens. Tapping a row in the restore list asks for confirmation, and
 * confirming deletes only that row's key from the "home_settings" preferences. The delete list
 * offers installed packages; checking one and pressing the delete button starts the system
 * uninstall intent for that package.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older settings screens: restoring one setting to its default, and deleting apps.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsTest {

	@Test
	public void restoringASettingRemovesItsStoredValue() {
		SettingsRestoreActivity activity = Robolectric.buildActivity(SettingsRestoreActivity.class).setup().get();
		SharedPreferences prefs = activity.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
		// Two keys are stored so the test can show that restoring row 0 drops "icon_sort" and
		// leaves "applock_switch"; commit writes synchronously.
		prefs.edit().putString("icon_sort", "2").putBoolean("applock_switch", false).commit();

		ListView list = activity.getListView();
		// The list has no laid-out children here, so the row view is built from the adapter and
		// handed to the click.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Icon sort"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs any work posted by the button before the preferences are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertFalse(prefs.contains("icon_sort"));
		assertTrue(prefs.contains("applock_switch"));
	}

	@Test
	public void checkedAppsAreOfferedForUninstall() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = "some.user.app";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = "some.user.app";
		// Installs a known package in the shadow package manager so the delete list has an entry
		// to find.
		shadowOf(context.getPackageManager()).installPackage(info);

		SettingsDeleteActivity activity = Robolectric.buildActivity(SettingsDeleteActivity.class).setup().get();
		ListView list = activity.getListView();
		int position = -1;
		// The loop keeps the last matching row; -1 stays only when the package is missing, which
		// the assert rejects.
		for (int i = 0; i < list.getCount(); i++) {
			if ("some.user.app".equals(list.getItemAtPosition(i))) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		list.setItemChecked(position, true);
		activity.findViewById(R.id.buttonDelete).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		// The uninstall intent carries the package as a "package:" URI.
		assertEquals("package:some.user.app", started.getDataString());
	}
}
