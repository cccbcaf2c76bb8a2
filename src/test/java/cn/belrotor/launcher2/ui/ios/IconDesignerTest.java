/*
 * Robolectric tests that drive the launcher's icon menu the way a user does. setUp installs the
 * apps and starts a Launcher, fromIconMenu opens an icon's menu dialog and taps a row, and the
 * test captures the activity that tap starts for a result. The designer or original-icon activity
 * is then built by hand from that captured intent, and its result is handed back to the launcher
 * with receiveResult. Each test checks both what was written to the customicon or favorites tables
 * and the icon the launcher's ShortcutInfo ends up holding. tearDown empties customicon and the
 * "settings" preferences, so stored rules and the theme set in one test do not reach the next.
 */
package cn.belrotor.launcher2.ui.ios;

import static cn.belrotor.launcher2.LauncherTests.findIcon;
import static cn.belrotor.launcher2.LauncherTests.runUiQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.BubbleTextView;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherTests;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.hub.HubActivity;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.ToolbarInfoManager;
import cn.belrotor.theme.manager.online.AppListActivity;
import mobi.ralvoto.launcher.StartProgram;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The icon designer and the icon redesign, started from the icon menu as the user does:
 * what they store and what they give back to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconDesignerTest {
	/**
	 * The provider tables are queried directly to check what the designer and the launcher stored:
	 * favorites holds the desktop items with their customIconPath, and customicon holds one row
	 * per designed intent.
	 */
	private static final Uri FAVORITES = Uri.parse("content://cn.belrotor.launcher2.settings/favorites");
	private static final Uri CUSTOM_ICONS = Uri.parse("content://cn.belrotor.launcher2.settings/customicon");
	private Context context;
	private Launcher launcher;

	@Before
	public void setUp() {
		// The Robolectric application context, shared by the content resolver queries and the
		// preference edits.
		context = RuntimeEnvironment.getApplication();
		ToolbarInfoManager.clearCaches();
		// Apps are installed before LauncherTests.start, so the started launcher has the Camera
		// and Mail icons that the tests look up by title.
		StartProgram.installApps(context);
		launcher = LauncherTests.start();
	}

	@After
	public void tearDown() {
		// A null selection deletes every customicon row, and clearing "settings" drops
		// current_theme; commit writes synchronously, so the next test's setUp sees the cleared
		// state.
		context.getContentResolver().delete(CUSTOM_ICONS, null, null);
		context.getSharedPreferences("settings", 0).edit().clear().commit();
	}

	/**
	 * Depth-first walk that adds the root itself if it matches, then every matching descendant. It
	 * appends to the caller's list and returns that same list, so each caller passes a fresh
	 * ArrayList.
	 */
	private static List<View> views(View view, Class<?> type, List<View> out) {
		if (type.isInstance(view)) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
		return out;
	}

	/** Opens the icon menu of the Camera icon and taps the row; returns what it starts. */
	private ShadowActivity.IntentForResult fromIconMenu(BubbleTextView camera, int row) {
		launcher.showItemMenu(camera, (ShortcutInfo) camera.getTag());
		// The menu dialog is built through the UI queue, so the queue is run before the latest
		// dialog is searched.
		runUiQueue();
		// The menu's rows are taken from the first ListView in the latest dialog's window.
		ListView list = (ListView) views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class,
				new ArrayList<View>()).get(0);
		// The row is matched by the text of the given string resource against each laid-out child.
		// The position is passed as the id too.
		String text = launcher.getString(row);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// Returns the last activity the launcher started for a result, carrying the request code
		// that the launcher later matches in receiveResult.
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	/** Taps the designer's row of the key, or its switch. */
	private static void tap(Activity designer, String key, boolean toggle) {
		// Rows are matched by SettingItem key across the whole adapter, not only the laid-out
		// children, in every ListView of the screen. getView(i, null, rows) builds a fresh row
		// view, and a toggle tap clicks the switch in that view.
		for (View view : views(designer.getWindow().getDecorView(), ListView.class, new ArrayList<View>())) {
			ListView rows = (ListView) view;
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				if (key.equals(((SettingItem) rows.getAdapter().getItem(i)).getKey())) {
					View row = rows.getAdapter().getView(i, null, rows);
					if (toggle) {
						row.findViewById(R.id.item_toggle).performClick();
					} else {
						rows.performItemClick(row, i, i);
					}
				}
			}
		}
	}

	/** The customicon row of the Camera, as the designer stored it. */
	private int[] storedRule(ShortcutInfo camera) {
		// Queued UI work is run before the query, so the designer's write is done by the time the
		// row is read.
		runUiQueue();
		// The customicon row is keyed by the intent in toUri(0) form, and exactly one row must
		// exist for it. The method returns {icon_rule, cut_fillet}.
		Cursor c = context.getContentResolver().query(CUSTOM_ICONS, null, "intent=?",
				new String[] { camera.getIntent().toUri(0) }, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return new int[] { c.getInt(c.getColumnIndexOrThrow("icon_rule")),
					c.getInt(c.getColumnIndexOrThrow("cut_fillet")) };
		} finally {
			c.close();
		}
	}

	@Test
	public void applyStoresTheRuleAndTheDesktopShowsTheIconAndRestoreBringsTheDefault() {
		// The Camera's icon in the package manager is replaced by an adaptive icon, so the
		// designer works from an adaptive drawable.
		BubbleTextView camera = findIcon(launcher.getWindow().getDecorView(), "Camera");
		// The Camera app has an adaptive icon, as apps have by default.
		shadowOf(context.getPackageManager()).addActivityIcon(
				((ShortcutInfo) camera.getTag()).getIntent().getComponent(), new AdaptiveIconDrawable(
						new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
		// On the default theme, the design row starts the designer with request code 14.
		ShadowActivity.IntentForResult design = fromIconMenu(camera, R.string.action_icon_design);
		assertEquals(14, design.requestCode);
		// setup() takes the designer through create, start and resume with the menu's intent, as
		// if the launcher had started it.
		IosLikeIconDesignerActivity designer = Robolectric
				.buildActivity(IosLikeIconDesignerActivity.class, design.intent).setup().get();

		// Scaling rule 1 and rounded corners: the preview is composed again, Apply stores the rule.
		tap(designer, "Scaling_rule", false);
		// The scaling row opens a picker for request 5. Its answer ("simple", value 1) is fed back
		// as RESULT_OK, and that value is expected later as icon_rule.
		ShadowActivity.IntentForResult scaling = shadowOf(designer).getNextStartedActivityForResult();
		assertEquals(5, scaling.requestCode);
		shadowOf(designer).receiveResult(scaling.intent, Activity.RESULT_OK, new Intent()
				.putExtra("scaling_rule_key", "simple").putExtra("scaling_rule_value_key", 1));
		// The rounded-corners switch is what makes cut_fillet 1. The preview bitmap must exist
		// before Apply.
		tap(designer, "Rounded_corners", true);
		assertNotNull(designer.renderedBitmap);
		// The title bar button applies. It finishes the designer and stores the rule: rule 1 from
		// the scaling answer and fillet 1 from the switch.
		designer.getTitleBarButton().performClick();
		assertTrue(designer.isFinishing());
		int[] rule = storedRule((ShortcutInfo) camera.getTag());
		assertEquals(1, rule[0]);
		assertEquals(1, rule[1]);
		Intent result = shadowOf(designer).getResultIntent();
		// The launcher receives the designer's result under the design request. The identity check
		// shows that the ShortcutInfo holds the designer's rendered Bitmap itself, not a redrawn
		// copy.
		shadowOf(launcher).receiveResult(design.intent, shadowOf(designer).getResultCode(), result);
		assertTrue(((ShortcutInfo) camera.getTag()).getIcon() == designer.renderedBitmap);

		// Restore (asked first) stores the defaults again.
		design = fromIconMenu(camera, R.string.action_icon_design);
		designer = Robolectric.buildActivity(IosLikeIconDesignerActivity.class, design.intent).setup().get();
		// Restore asks first. Only the positive button of the confirm dialog stores the defaults,
		// which are rule 3 with fillet 0, and restore still returns RESULT_OK.
		designer.findViewById(R.id.icon_editor_top_title_container_move_btn).performClick();
		AlertDialogBuilder.getDialog().findViewById(R.id.alert_positive).performClick();
		rule = storedRule((ShortcutInfo) camera.getTag());
		assertEquals(3, rule[0]);
		assertEquals(0, rule[1]);
		assertEquals(Activity.RESULT_OK, shadowOf(designer).getResultCode());
	}
	@Test
	public void designedIconFromAppIconsShowsWithTheRedesignRowAndRestoreGivesTheShortcutItsOwnIcon() {
		// another app's shortcut (the system's INSTALL_SHORTCUT), with its own red icon and no component
		Bitmap own = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		own.eraseColor(Color.RED);
		// The shortcut is delivered like the system's install broadcast: a dial intent with no
		// component, a name and an icon bitmap.
		launcher.handleIntent(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL))
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Dial").putExtra(Intent.EXTRA_SHORTCUT_ICON, own), null, false);
		runUiQueue();
		BubbleTextView dial = findIcon(launcher.getWindow().getDecorView(), "Dial");
		// drawn with its own icon
		LauncherTests.frames(launcher, 2);
		assertTrue(LauncherTests.pixels(launcher, dial, Color.RED) > 0);
		ComponentName mail = ((ShortcutInfo) findIcon(launcher.getWindow().getDecorView(), "Mail").getTag())
				.getIntent().getComponent();
		// Both layers of Mail's adaptive icon are blue, so any pixel of the designed icon taken
		// from it is blue.
		shadowOf(context.getPackageManager()).addActivityIcon(mail,
				new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.BLUE)));

		// designed from the Mail app's icon
		ShadowActivity.IntentForResult design = fromIconMenu(dial, R.string.action_icon_design);
		IosLikeIconDesignerActivity designer = Robolectric
				.buildActivity(IosLikeIconDesignerActivity.class, design.intent).setup().get();
		// The original-icon row opens a chooser. Its answer names request 6 and Mail's flattened
		// component, which makes Mail's icon the source of the design.
		tap(designer, "Original_icon_name", false);
		ShadowActivity.IntentForResult original = shadowOf(designer).getNextStartedActivityForResult();
		shadowOf(designer).receiveResult(original.intent, Activity.RESULT_OK, new Intent().putExtra("request", 6)
				.putExtra("application_icon_key", mail.flattenToString()));
		designer.getTitleBarButton().performClick();
		shadowOf(launcher).receiveResult(design.intent, shadowOf(designer).getResultCode(), shadowOf(designer).getResultIntent());
		// Pixel (24, 24) is read from the bitmap the launcher now holds: blue here, red again
		// after restore.
		assertEquals(Color.BLUE, ((ShortcutInfo) dial.getTag()).getIcon().getPixel(24, 24));
		// the screen shows it at once
		LauncherTests.frames(launcher, 2);
		assertTrue(LauncherTests.pixels(launcher, dial, Color.BLUE) > 0);

		// the menu offers the redesign; there, restore brings the shortcut's own icon back
		design = fromIconMenu(dial, R.string.action_icon_redesign);
		assertEquals(14, design.requestCode);
		designer = Robolectric.buildActivity(IosLikeIconDesignerActivity.class, design.intent).setup().get();
		designer.findViewById(R.id.icon_editor_top_title_container_move_btn).performClick();
		AlertDialogBuilder.getDialog().findViewById(R.id.alert_positive).performClick();
		shadowOf(launcher).receiveResult(design.intent, shadowOf(designer).getResultCode(), shadowOf(designer).getResultIntent());
		assertEquals(Color.RED, ((ShortcutInfo) dial.getTag()).getIcon().getPixel(24, 24));
		// After restore the menu offers the design row again.
		assertEquals(14, fromIconMenu(dial, R.string.action_icon_design).requestCode);
	}

	@Test
	public void redesignGivesTheShortcutTheIconOfAnotherApp() {
		BubbleTextView camera = findIcon(launcher.getWindow().getDecorView(), "Camera");
		ComponentName mail = ((ShortcutInfo) findIcon(launcher.getWindow().getDecorView(), "Mail").getTag())
				.getIntent().getComponent();
		// Mail's icon is all red, so the Camera's new icon can be checked by one pixel.
		shadowOf(context.getPackageManager()).addActivityIcon(mail,
				new AdaptiveIconDrawable(new ColorDrawable(Color.RED), new ColorDrawable(Color.RED)));
		// Under another theme the icon menu opens the redesign (the original icon screen) alone.
		context.getSharedPreferences("settings", 0).edit().putString("current_theme", "com.example.theme")
				.commit();
		ShadowActivity.IntentForResult redesign = fromIconMenu(camera, R.string.action_icon_design);
		assertEquals(13, redesign.requestCode);
		ActivityController<IosLikeIconOriginalIconActivity> controller = Robolectric
				.buildActivity(IosLikeIconOriginalIconActivity.class, redesign.intent);
		// The calling activity is set before setup, so the screen sees the launcher as its caller
		// from onCreate on.
		shadowOf(controller.get()).setCallingActivity(launcher.getComponentName());
		Activity original = controller.setup().get();
		// The application_icon row starts the app picker with request 6. Its answer carries Mail's
		// flattened component.
		tap(original, "application_icon", false);
		ShadowActivity.IntentForResult pick = shadowOf(original).getNextStartedActivityForResult();
		assertEquals(6, pick.requestCode);
		shadowOf(original).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("application_icon_key", mail.flattenToString()));

		shadowOf(launcher).receiveResult(redesign.intent, shadowOf(original).getResultCode(),
				shadowOf(original).getResultIntent());
		assertEquals(Color.RED, ((ShortcutInfo) camera.getTag()).getIcon().getPixel(24, 24));
		runUiQueue();
		Cursor c = context.getContentResolver().query(FAVORITES, null, "_id=?",
				new String[] { String.valueOf(((ShortcutInfo) camera.getTag()).getItemId()) }, null);
		try {
			c.moveToFirst();
			assertEquals("apps://" + mail.flattenToString(),
					c.getString(c.getColumnIndexOrThrow("customIconPath")));
		} finally {
			c.close();
		}
	}
	@Test
	public void hubThemeRowOpensTheThemeList() {
		// The hub's row with key "theme" must start AppListActivity, passing the Launcher class
		// name as "cls" and the default theme key as "default_theme".
		HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
		for (View view : views(hub.getWindow().getDecorView(), ListView.class, new ArrayList<View>())) {
			ListView rows = (ListView) view;
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				if ("theme".equals(((SettingItem) rows.getAdapter().getItem(i)).getKey())) {
					rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
				}
			}
		}
		Intent themes = shadowOf(hub).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), themes.getComponent().getClassName());
		assertEquals(Launcher.class.getName(), themes.getStringExtra("cls"));
		assertEquals(Launcher.defaultThemeKey, themes.getStringExtra("default_theme"));
	}
}
