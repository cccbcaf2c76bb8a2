/*
 * Drives FontAndIconSettings through its sub-screens as Robolectric activities. open taps a row by
 * key and returns the started-for-result intent, choose taps a different row on the sub-screen and
 * reads its result, and receiveResult hands that result back to the settings screen. The test
 * confirms the change, then checks the preference files, the LayoutConfig statics, the desktop
 * cells in the favorites table and the started activities. A process kill plus a Launcher start
 * marks a restart. tearDown clears the preference files and puts back the static grid values,
 * since both outlive a test.
 */
package cn.belrotor.launcher2.ui.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherTests;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutUris;
import cn.belrotor.launcher2.ToolbarInfoManager;
import cn.belrotor.theme.manager.online.ChangedIconSizeActivity;
import mobi.ralvoto.launcher.StartProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

/**
 * Font and icon settings: a choice made on a sub-screen, then confirmed, is stored where
 * LayoutConfig and Launcher read it, and the launcher restarts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontAndIconTest {
	/**
	 * The preference files the settings write to, cleared after each test.
	 */
	private static final String[] PREFS = { "iconcolumn", "iconrows", "iconsizesettting", "isbestfit",
			"size", "font_color", "settings" };
	private Context context;
	/**
	 * LayoutConfig's static grid values as they were before the test, saved when the test instance
	 * is made and put back in tearDown.
	 */
	private final int columns = LayoutConfig.iconColumnSetting;
	private final int rows = LayoutConfig.iconRowSetting;
	private final int sizeMode = LayoutConfig.iconSizeMode;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ToolbarInfoManager.clearCaches();
		StartProgram.installApps(context);
	}

	@After
	public void tearDown() {
		for (String name : PREFS) {
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
		}
		LayoutConfig.iconColumnSetting = columns;
		LayoutConfig.iconRowSetting = rows;
		LayoutConfig.iconSizeMode = sizeMode;
		// Without this, a kill recorded by one test would let the next test's
		// assertLauncherRestarted pass on its own.
		ShadowProcess.clearKilledProcesses();
	}

	/**
	 * Twenty rounds of 20 ms sleeps with main looper idles give the loader thread time to finish
	 * and its results time to bind. The started activities are then cleared, so later checks see
	 * only what the settings start.
	 */
	private Launcher startLauncher() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();
		for (int i = 0; i < 20; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
				}
			});
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return launcher;
	}

	private static ListView list(Activity activity) {
		return findList(activity.findViewById(R.id.settings_content));
	}

	/**
	 * Returns the first ListView found depth first, or null if there is none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the row of the key on the settings screen and returns the sub-screen it asks for. */
	private static ShadowActivity.IntentForResult open(FontAndIconSettings settings, String key) {
		ListView list = list(settings);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((SettingItem) list.getAdapter().getItem(i)).getKey())) {
				tap(list, i);
			}
		}
		return shadowOf(settings).getNextStartedActivityForResult();
	}

	/** Taps on the sub-screen the first row whose choice differs from the current one. */
	private static Intent choose(Activity screen, String current) {
		ListView list = list(screen);
		for (int i = 0; i < list.getAdapter().getCount() && !screen.isFinishing(); i++) {
			if (!current.equals(((SettingItem) list.getAdapter().getItem(i)).getKey())) {
				tap(list, i);
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	/**
	 * A restart shows as a Launcher start together with a kill of this process.
	 */
	private static void assertLauncherRestarted() {
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void newColumnCountIsStoredAndReappliesTheThemeAndRestarts() {
		// more apps than a page of the new grid holds
		for (int i = 0; i < 8; i++) {
			// Eight extra apps, so the desktop has pages beyond the first to lay out again in the
			// new grid.
			LauncherTests.install(context, "com.example.app" + i, "App " + i, null);
		}
		startLauncher();
		FontAndIconSettings settings = Robolectric.buildActivity(FontAndIconSettings.class).setup().get();
		ShadowActivity.IntentForResult request = open(settings, "icon_columns_setting_values");
		// The columns screen is asked for with request code 2; font sizes below use 4.
		assertEquals(2, request.requestCode);
		// back from the columns screen: no result data
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// The columns screen runs with the intent the settings sent, so it knows the current count
		// it is offered.
		Activity columnsScreen = Robolectric.buildActivity(ColumnNumbersActivity.class, request.intent)
				.setup().get();
		Intent result = choose(columnsScreen, String.valueOf(LayoutConfig.columnCount));
		int chosen = result.getIntExtra("iconcolumn", 0);
		assertNotEquals(LayoutConfig.columnCount, chosen);
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, result);

		// A grid change asks first; OK stores the columns, resizes the grid and re-applies the theme.
		settings.findViewById(R.id.confirm).performClick();
		// The grid change is confirmed through the positive button of the last dialog shown.
		AlertDialogBuilder.getDialog().findViewById(R.id.alert_positive).performClick();
		assertEquals(chosen, context.getSharedPreferences("iconcolumn", Context.MODE_PRIVATE)
				.getInt("iconcolumnvalues", 0));
		assertEquals(chosen, LayoutConfig.iconColumnSetting);
		// each desktop page of the new grid holds columns times rows cells
		Cursor c = context.getContentResolver().query(ShortcutUris.notifyUri, new String[] { "cellX" },
				"container=-100 and screen>0", null, null);
		// There must be items on pages after the first, or the loop below would check nothing.
		assertTrue(c.getCount() > 0);
		while (c.moveToNext()) {
			assertTrue(c.getInt(0) < LayoutConfig.columnCount * LayoutConfig.rowCount);
		}
		c.close();
		// The next started activity is ChangedIconSizeActivity, told through its cls extra to
		// return to Launcher.
		Intent reapply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChangedIconSizeActivity.class.getName(), reapply.getComponent().getClassName());
		assertEquals(Launcher.class.getName(), reapply.getStringExtra("cls"));
		Robolectric.buildActivity(ChangedIconSizeActivity.class, reapply).setup();
		// Running ChangedIconSizeActivity stores the base theme as current_theme before the
		// launcher restarts.
		assertEquals("mobi.ralvoto.launcher/base_theme",
				context.getSharedPreferences("settings", 0).getString("current_theme", null));
		assertLauncherRestarted();
	}

	@Test
	public void fontSizeOnlyIsStoredAndRestarts() {
		startLauncher();
		FontAndIconSettings settings = Robolectric.buildActivity(FontAndIconSettings.class).setup().get();
		ShadowActivity.IntentForResult request = open(settings, "font_sizes");
		assertEquals(4, request.requestCode);
		Activity sizeScreen = Robolectric.buildActivity(FontSizeSetting.class, request.intent).setup().get();
		Intent result = choose(sizeScreen, "2");
		// The chosen size comes back as a float extra; 2.0 is used if the extra is missing.
		float chosen = result.getFloatExtra("fontsizes", 2.0f);
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, result);

		// A font-size-only change is stored and restarts the launcher at once; no dialog is
		// confirmed first.
		settings.findViewById(R.id.confirm).performClick();
		assertEquals(chosen, context.getSharedPreferences("size", Context.MODE_PRIVATE)
				.getFloat("sizevalues", 2.0f), 0f);
		assertLauncherRestarted();
	}
}
