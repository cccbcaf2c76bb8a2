/*
 * Checks the App Hub folder list, built from the apps that an AppHubFeedServer in the test offers.
 * setUp gives the server four feed entries and one icon and points HubConfig.serverBase at it. It
 * then registers Mail and Notes as installed in the shadow package manager and drops the
 * process-wide App Hub singletons, so each test's getInstance starts from nothing. AsyncTask work
 * runs inline on the calling thread. Idling the main looper then delivers the listener callbacks,
 * which pile up in events. tearDown stops the server and resets the manager again, so no test sees
 * another's manager.
 */
package cn.belrotor.launcher2.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.stubs.apphub.AppHubFeedServer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The App Hub folder: the recommended apps of the feed (served by the stand-in feed server),
 * without installed ones and those removed lately, an installed app with an update marked, with
 * the App Hub item last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class AppHubManagerTest {
	private AppHubFeedServer server;
	private Context context;
	/**
	 * Listener callbacks in arrival order, as plain strings, so a test can look for "refresh" or
	 * "icon <title>" without keeping the ShortcutInfo objects.
	 */
	private final List<String> events = new ArrayList<String>();

	private final HubListener listener = new HubListener() {
		public void onRefresh() {
			events.add("refresh");
		}

		public void onShortcutAction(ShortcutInfo sc) {
			events.add("icon " + sc.getTitle());
		}
	};

	/** A feed entry (an app of type recommend or upgrade), in AppHubFeedServer.COLUMNS order. */
	public static String[] app(String type, String pack, String name) {
		// The icon name is the package plus ".png", the same key that addIcon uses in setUp, so
		// only the Game entry has icon bytes on the server.
		return new String[] {type, pack, name, "short", "author", pack + ".png", "eai", "1.0",
				"30", "http://apps.example/" + pack + ".apk", "changes", "4"};
	}

	@Before
	public void setUp() throws Exception {
		// AsyncTask background work now runs on the calling thread, so the feed fetch is done by
		// the time idleMainLooper delivers its callbacks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		server = new AppHubFeedServer("YOUR_SIGNING_SALT");
		server.addApp(app("recommend", "com.example.game", "Game"));
		server.addApp(app("recommend", "com.example.chat", "Chat"));
		server.addApp(app("upgrade", "com.example.mail", "Mail"));
		server.addApp(app("recommend", "com.example.notes", "Notes"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed to PNG gives real image bytes for the one icon the server
		// can return.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.addIcon("com.example.game.png", png.toByteArray());
		// Set before reset and before any getInstance, so the manager that a test creates fetches
		// from this server.
		HubConfig.serverBase = server.base();

		// Mail and Notes are installed: Notes leaves the folder, Mail comes as an upgrade.
		install("com.example.mail");
		// Installing comes before reset, so the new manager sees both packages as installed when
		// it filters the feed.
		install("com.example.notes");
		reset(context);
	}

	/** Drops the App Hub's process-wide singletons, which an earlier test made with its own files. */
	public static void reset(Context context) throws Exception {
		AppHubManager.reset();
		SettingsHelper.getInstance(context).getPreferences().edit().clear().commit();
		// The helper's static instance field is private, so reflection sets it to null; the next
		// use then creates a fresh helper.
		java.lang.reflect.Field store = RecommendDbHelper.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
	}

	/**
	 * Registers the package and also a launcher activity for it, so the app shows as installed
	 * both to package lookups and to launcher-intent queries.
	 */
	private void install(String pack) {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		shadowOf(context.getPackageManager()).installPackage(info);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pack);
		android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = pack;
		ri.activityInfo.name = pack + ".Main";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(launch, ri);
	}

	@After
	public void tearDown() {
		server.stop();
		AppHubManager.reset();
	}

	private static List<String> titles(List shortcuts) {
		List<String> t = new ArrayList<String>();
		for (Object o : shortcuts) {
			t.add(String.valueOf(((ShortcutInfo) o).getTitle()));
		}
		return t;
	}

	@Test
	public void listsFeedWithoutInstalledAppsAndRemembersRemovals() {
		AppHubManager hub = AppHubManager.getInstance(context, listener);
		// The refresh callback is posted to the main thread, so it only reaches events after this
		// idle.
		ShadowLooper.idleMainLooper();
		assertTrue(events.contains("refresh"));
		assertTrue(server.requests().get(0).startsWith("/index.php/tools/fetch_app_update_info.php"));

		ArrayList shortcuts = hub.buildShortcuts(context);
		String appHub = context.getString(R.string.app_name);
		// The feed order is kept. Notes is left out as installed, Mail stays because its entry is
		// an upgrade, and the App Hub item comes last.
		assertEquals(java.util.Arrays.asList("Game", "Chat", "Mail", appHub), titles(shortcuts));
		// Mail is the third item; its sort key being unknownBadgeValue is what marks it as having
		// an update.
		assertEquals(AppHubManager.unknownBadgeValue, ((ShortcutInfo) shortcuts.get(2)).getSortKey());
		assertEquals(AppHubManager.hubUrl, ((ShortcutInfo) shortcuts.get(3)).getCustomIconPath());

		hub.removeShortcut((ShortcutInfo) shortcuts.get(1));
		// A second getInstance still leaves Chat out, so the removal outlasts the list that the
		// first call built.
		hub = AppHubManager.getInstance(context, listener);
		assertEquals(java.util.Arrays.asList("Game", "Mail", appHub), titles(hub.buildShortcuts(context)));
	}

	@Test
	public void wlanOnlyKeepsOffMobileData() {
		// With the WLAN-only switch on, no request reaches the server and the list holds only the
		// App Hub item.
		SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("app_hub_wlan_switch", true).commit();
		AppHubManager hub = AppHubManager.getInstance(context, listener);
		ShadowLooper.idleMainLooper();
		assertEquals(0, server.requests().size());
		assertEquals(1, hub.buildShortcuts(context).size());
	}
}
