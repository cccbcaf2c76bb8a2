/*
 * Robolectric tests for two screens. The plugin test registers a fake plugin package and service
 * in the shadow package manager, with the plugin action and category filter and metadata naming a
 * settings activity. It then checks that PluginSettingActivity lists it, that its toggle stores
 * plugin_page_enable_<package> and broadcasts a state, and that refresh builds the rows again. The
 * rows are built off the main thread, so waitForRows polls the main looper. The About test points
 * ClientIdUtils.updateServer at a local UpdateServer and waits the same way for the update dialog;
 * the static is restored in finally.
 */
package cn.belrotor.launcher2.ui.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.base.util.UpdateServer;
import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.PluginPrefs;

import mobi.ralvoto.launchercommon.plugin.PluginManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin settings screen with one plugin app installed, and the About screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class PluginAndAboutTest {
	private static final String PKG = "com.example.lockplugin";

	/** Runs the main looper until a worker thread's query has built the rows anew. */
	private static ViewGroup waitForRows(Activity activity, View oldRow) throws InterruptedException {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.plugins_list_layout);
		for (int i = 0; i < 100 && (list.getChildCount() == 0 || list.getChildAt(0) == oldRow); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void pluginScreenListsTogglesOpensSettingsAndRefreshes() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ServiceInfo service = new ServiceInfo();
		service.packageName = PKG;
		service.name = PKG + ".PluginService";
		service.nonLocalizedLabel = "Lock plugin";
		// setting_enable gives the row a settings entry. setting_activity is a name relative to
		// the package, so "SettingActivity" opens PKG + ".SettingActivity". setting_isRequest
		// "yes" makes it open for a result.
		service.metaData = new Bundle();
		service.metaData.putBoolean("setting_enable", true);
		service.metaData.putString("setting_activity", "SettingActivity");
		service.metaData.putString("setting_isRequest", "yes");
		service.applicationInfo = new ApplicationInfo();
		service.applicationInfo.packageName = PKG;
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.versionName = "2.1";
		info.applicationInfo = service.applicationInfo;
		pm.installPackage(info);
		pm.addOrUpdateService(service);
		// The service is found only through this action and category filter, added after the
		// package and service are registered.
		IntentFilter filter = new IntentFilter("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
		filter.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		pm.addIntentFilterForService(new ComponentName(PKG, service.name), filter);
		// The same "plugin_toggle" store the screen writes, read here to check each toggle.
		PluginPrefs prefs = PluginPrefs.getInstance(RuntimeEnvironment.getApplication(), "plugin_toggle");

		PluginSettingActivity activity = Robolectric.buildActivity(PluginSettingActivity.class).setup().get();
		ViewGroup list = waitForRows(activity, null);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Lock plugin", ((TextView) row.findViewById(R.id.detailTitleView)).getText().toString());
		IosLikeToggleButton toggle = (IosLikeToggleButton) row.findViewById(R.id.detailTextView);
		View settingsRow = row.findViewById(R.id.plugin_layout);
		// The plugin starts off with its settings row hidden.
		assertFalse(toggle.isChecked());
		assertEquals(View.GONE, settingsRow.getVisibility());

		// On: stored, the plugin is told (state 1), its settings row shows.
		toggle.performClick();
		assertTrue(prefs.getBoolean("plugin_page_enable_" + PKG, false));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The latest broadcast carries state 1 when the plugin is switched on.
		Intent told = sent.get(sent.size() - 1);
		assertEquals("com.fm.lock.ReceiverBroadcastTest", told.getAction());
		assertEquals(1, told.getIntExtra("state", 0));
		assertEquals(View.VISIBLE, settingsRow.getVisibility());

		// The settings row opens the plugin's own screen; its answer "off" is stored and shown.
		settingsRow.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(new ComponentName(PKG, PKG + ".SettingActivity"), opened.getComponent());
		// The plugin screen answers with "key" false. The screen stores false, unchecks the toggle
		// and hides the settings row again.
		shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("key", false));
		assertFalse(prefs.getBoolean("plugin_page_enable_" + PKG, true));
		assertFalse(toggle.isChecked());
		assertEquals(View.GONE, settingsRow.getVisibility());

		// Refresh builds the list again, still one row per plugin.
		activity.findViewById(R.id.refresh_plugin_btn).performClick();
		// Waits until the first row is a new view, not the old one, and still exactly one row for
		// the one plugin.
		assertEquals(1, waitForRows(activity, row).getChildCount());
		assertTrue(list.getChildAt(0) != row);
		// The stored flag and the PluginManager are cleared so no later test starts with this
		// plugin's state.
		prefs.remove("plugin_page_enable_" + PKG);
		PluginManager.release(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the ListView of the first IosLikeListContainer in settings_content, and fails with
	 * an AssertionError if there is none.
	 */
	private static ListView aboutList(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.settings_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof IosLikeListContainer) {
				return ((IosLikeListContainer) content.getChildAt(i)).getListView();
			}
		}
		throw new AssertionError("no list");
	}

	private static void tapRow(ListView list, int position) {
		// Builds a fresh row view for the position and clicks it, with the id equal to the
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aboutUpdateCheckOffersTheDownloadAndSixTapsShowTheBuild() throws Exception {
		// The local server offers version "9.0" with the message "Faster pages" and a three-byte
		// file, for this app's package.
		UpdateServer server = new UpdateServer(RuntimeEnvironment.getApplication().getPackageName(), "9.0",
				"Faster pages", new byte[] {1, 2, 3});
		String updateServer = ClientIdUtils.updateServer;
		ClientIdUtils.updateServer = server.baseUrl();
		try {
			Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
			ListView list = aboutList(activity);
			// Row 1 starts the update check. The query to the server and the dialog it leads to
			// finish off the main thread, so the looper is polled until the dialog shows, for up
			// to 100 rounds of 50 ms.
			tapRow(list, 1);
			Dialog dialog = null;
			for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				dialog = AlertDialogBuilder.getDialog();
			}
			// The first query sends the current version as "1.0" and a channelID beginning "el-".
			assertEquals("1.0", server.queries.get(0).get("version"));
			assertTrue(server.queries.get(0).get("channelID").startsWith("el-"));
			assertEquals("Faster pages",
					((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
			// The positive button opens a VIEW intent for baseUrl/files/<package>.apk and
			// dismisses the dialog.
			dialog.findViewById(R.id.alert_positive).performClick();
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.baseUrl() + "/files/" + activity.getPackageName() + ".apk",
					download.getDataString());
			assertFalse(dialog.isShowing());

			// Version: six quick taps show who built it.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			// Row 0 is the version row; six taps in a row must end in a toast beginning "Builder:
			// ".
			for (int i = 0; i < 6; i++) {
				tapRow(list, 0);
			}
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Builder: "));
		} finally {
			// Restored even when an assertion fails, so later tests use the real update server
			// URL, and the local server is stopped.
			ClientIdUtils.updateServer = updateServer;
			server.stop();
		}
	}
}
