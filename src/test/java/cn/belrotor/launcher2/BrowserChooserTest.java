/*
 * Installs a package labelled "Web" whose activity handles browsable http links, opens the
 * settings screen and clicks the first row of its third list section. The dialog that appears must
 * list exactly that one browser. After the dialog's checkbox is cleared and the browser is
 * clicked, the choice and the cleared option must be in the settings preferences, the dialog must
 * be closed and the browser must not have been started. Both preferences are removed at the end.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.launcher2.ui.ios.IosLikeSettingActivity;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The settings' browser row: Launcher.showHomeChooser lists the installed browsers, and the one
 * chosen is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserChooserTest {
	private static final String PKG = "com.example.browser";

	@Test
	public void choosingABrowserStoresIt() {
		Context context = RuntimeEnvironment.getApplication();
		LauncherTests.freshDesktop(context);
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		// The label comes from nonLocalizedLabel, so the chooser's row must read "Web".
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		info.applicationInfo.nonLocalizedLabel = "Web";
		pm.installPackage(info);
		ComponentName browser = new ComponentName(PKG, PKG + ".Browse");
		pm.addActivityIfNotPresent(browser);
		// A VIEW filter with the BROWSABLE category and the http scheme, which browsers declare.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, filter);
		Robolectric.buildActivity(Launcher.class).setup().get();

		// The utilities section's first row opens the chooser.
		Activity settings = Robolectric.buildActivity(IosLikeSettingActivity.class).setup().get();
		ViewGroup content = (ViewGroup) settings.findViewById(R.id.settings_content);
		int sections = 0;
		ListView utilities = null;
		// Counts only IosLikeListContainer children; the third one is the utilities section, and
		// the loop stops once it is found.
		for (int i = 0; i < content.getChildCount() && utilities == null; i++) {
			if (content.getChildAt(i) instanceof IosLikeListContainer && ++sections == 3) {
				utilities = ((IosLikeListContainer) content.getChildAt(i)).getListView();
			}
		}
		// Clicks row 0 as the list would on a tap, with the row's own view.
		utilities.performItemClick(utilities.getAdapter().getView(0, null, utilities), 0, 0);

		Dialog dialog = AlertDialogBuilder.getDialog();
		assertTrue(dialog.isShowing());
		ListView browsers = (ListView) dialog.findViewById(R.id.dialog_listview);
		assertEquals(1, browsers.getAdapter().getCount());
		assertEquals("Web", ((TextView) browsers.getAdapter().getView(0, null, browsers)
				.findViewById(R.id.app_label)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(false);
		browsers.performItemClick(browsers.getAdapter().getView(0, null, browsers), 0, 0);

		SharedPreferences prefs = SettingsHelper.getInstance(context).getPreferences();
		// With a default of true, false can only come from a stored value.
		assertFalse(prefs.getBoolean("ralvoto_home_page", true));
		// The browser is stored as an intent string whose component appears in short form,
		// package/.Browse.
		assertTrue(prefs.getString("ralvoto_page_browser", "").contains("component=" + PKG + "/.Browse"));
		assertFalse(dialog.isShowing());
		// Chosen from the settings: stored, not started.
		for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null;) {
			assertFalse(browser.equals(started.getComponent()));
		}
		// Removes both preferences so later tests do not see this choice.
		prefs.edit().remove("ralvoto_home_page").remove("ralvoto_page_browser").commit();
	}
}
