/*
 * Robolectric tests for the iOS-style settings activities. Each test builds a screen and finds its
 * sections as the IosLikeListContainer children of settings_content. It taps rows or their
 * switches through freshly built adapter views, then reads the values back from the preferences
 * SettingsHelper exposes. Choices made on list screens are read after the controller is paused.
 * Some tests change static launcher settings (pad mode, emblems, screen size): the fields capture
 * those values when the test instance is created, and restoreStatics writes them back after each
 * test.
 */
package cn.belrotor.launcher2.ui.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.BubbleTextView;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The iOS-style settings screens: their sections, and the settings their switches and choices store
 * in home_settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * JUnit makes a new instance for each test method, so these hold the static values as they
	 * were before that test ran.
	 */
	private final boolean padMode = LauncherConfig.padMode;
	private final boolean showEmblems = BubbleTextView.showEmblems;
	private final int screenWidth = LayoutConfig.screenWidth;
	private final int screenHeight = LayoutConfig.screenHeight;

	/** The launcher's static settings that these tests change are put back for the other tests. */
	@After
	public void restoreStatics() {
		LauncherConfig.padMode = padMode;
		BubbleTextView.showEmblems = showEmblems;
		LayoutConfig.screenWidth = screenWidth;
		LayoutConfig.screenHeight = screenHeight;
	}

	private static SharedPreferences homeSettings() {
		// The preferences the settings screens write, read back by every assertion here.
		return SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
	}

	/**
	 * Sections in layout order; children of settings_content that are not IosLikeListContainer are
	 * skipped.
	 */
	public static List<IosLikeListContainer> sections(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.settings_content);
		List<IosLikeListContainer> sections = new ArrayList<IosLikeListContainer>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof IosLikeListContainer) {
				sections.add((IosLikeListContainer) content.getChildAt(i));
			}
		}
		return sections;
	}

	private static List<String> titles(IosLikeListContainer section) {
		List<String> titles = new ArrayList<String>();
		ListView list = section.getListView();
		// Titles come from every adapter item, not only the laid-out rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((SettingItem) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Taps the switch of a row, as the user does. */
	public static void tapSwitch(IosLikeListContainer section, int position) {
		ListView list = section.getListView();
		// A null convertView makes the adapter build a new row view; its switch is clicked as the
		// user would click it.
		View row = list.getAdapter().getView(position, null, list);
		((IosLikeToggleButton) row.findViewById(R.id.item_toggle)).performClick();
	}

	private static void tapRow(IosLikeListContainer section, int position) {
		ListView list = section.getListView();
		// The row's position is passed as its id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void settingsScreenShowsItsSectionsAndPadModeDropsScaling() {
		Activity activity = Robolectric.buildActivity(IosLikeSettingActivity.class).setup().get();
		List<IosLikeListContainer> sections = sections(activity);
		// The settings screen has four sections, and the second one holds the scaling-mode row
		// until pad mode is on.
		assertEquals(4, sections.size());
		String scaling = activity.getString(R.string.settings_scaling_mode_title);
		assertTrue(titles(sections.get(1)).contains(scaling));

		// A display row opens the screen it names; a utilities row opens shortcut settings.
		tapRow(sections.get(0), 1);
		assertEquals(WidgetSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tapRow(sections.get(2), 1);
		assertEquals(ShortcutSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Pad mode is read when the screen is built, so a second activity is built after setting
		// it; restoreStatics puts it back.
		LauncherConfig.padMode = true;
		Activity pad = Robolectric.buildActivity(IosLikeSettingActivity.class).setup().get();
		assertFalse(titles(sections(pad).get(1)).contains(scaling));
	}

	@Test
	public void shortcutSwitchesStoreTheirKeys() {
		ActivityController<ShortcutSettingsActivity> controller =
				Robolectric.buildActivity(ShortcutSettingsActivity.class).setup();
		List<IosLikeListContainer> sections = sections(controller.get());

		tapSwitch(sections.get(0), 0);
		// The first switch stores shortcut_tag_switch as 16 and turns emblems off. The default of
		// 1 only makes the check fail if nothing was stored.
		assertEquals(16, homeSettings().getInt("shortcut_tag_switch", 1));
		assertFalse(BubbleTextView.showEmblems);

		// Turning shortcut_enable off hides the third section.
		tapSwitch(sections.get(1), 0);
		assertFalse(homeSettings().getBoolean("shortcut_enable", true));
		assertEquals(View.GONE, sections.get(2).getVisibility());

		// Row 1 of the fourth section is stored as shortcut_position 1, read once the screen is
		// paused.
		tapRow(sections.get(3), 1);
		controller.pause();
		assertEquals(1, homeSettings().getInt("shortcut_position", 0));
	}

	@Test
	public void advancedSwitchStoresAndPadSwitchAsksFirst() {
		// The phone flag and an 800x1280 screen are set before the screen is built. With them, the
		// first section's first row is the pad switch this test taps.
		RuntimeEnvironment.getApplication().getSharedPreferences("isPhone", Context.MODE_PRIVATE).edit()
				.putBoolean("phonevaleus", true).commit();
		LayoutConfig.screenWidth = 800;
		LayoutConfig.screenHeight = 1280;
		Activity activity = Robolectric.buildActivity(AdvanceSettingsActivity.class).setup().get();
		List<IosLikeListContainer> sections = sections(activity);

		// The last section holds the effects: animation first.
		tapSwitch(sections.get(sections.size() - 1), 0);
		assertFalse(homeSettings().getBoolean("effects_ani_switch", true));

		// The pad switch (first section) asks before anything is stored; cancel turns it back.
		ListView list = sections.get(0).getListView();
		View row = list.getAdapter().getView(0, null, list);
		IosLikeToggleButton toggle = (IosLikeToggleButton) row.findViewById(R.id.item_toggle);
		// The switch shows checked at once and the confirm dialog opens. Cancel unchecks it,
		// closes the dialog and leaves no pad_switch key at all.
		toggle.performClick();
		assertTrue(toggle.isChecked());
		Dialog dialog = AlertDialogBuilder.getDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.alert_negative).performClick();
		assertFalse(toggle.isChecked());
		assertFalse(dialog.isShowing());
		assertFalse(homeSettings().contains("pad_switch"));
	}

	@Test
	public void widgetSettingsStoreModePageAndEffect() {
		Activity widgets = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get();
		List<IosLikeListContainer> sections = sections(widgets);
		// The second section's first switch enables the widget page. Its second switch disables
		// the search page, which also hides the fourth section.
		tapSwitch(sections.get(1), 0);
		assertTrue(homeSettings().getBoolean("widget_page_enable", false));
		tapSwitch(sections.get(1), 1);
		assertFalse(homeSettings().getBoolean("searching_page_enable", true));
		assertEquals(View.GONE, sections.get(3).getVisibility());

		ActivityController<WidgetModeSettingsActivity> mode =
				Robolectric.buildActivity(WidgetModeSettingsActivity.class).setup();
		// Choosing row 1 on the mode screen finishes it, and widget_layer_mode reads 1 after the
		// pause.
		tapRow(sections(mode.get()).get(0), 1);
		assertTrue(mode.get().isFinishing());
		mode.pause();
		assertEquals(1, homeSettings().getInt("widget_layer_mode", 0));

		ActivityController<WidgetEffectSettingsActivity> effect =
				Robolectric.buildActivity(WidgetEffectSettingsActivity.class).setup();
		// Row 3 of the effect screen is stored as widget_effect_position 3.
		tapRow(sections(effect.get()).get(0), 3);
		effect.pause();
		assertEquals(3, homeSettings().getInt("widget_effect_position", 0));
	}

	@Test
	public void dialogButtonsRunTheirListenersAndClose() {
		Activity activity = Robolectric.buildActivity(ShortcutSettingsActivity.class).setup().get();
		final List<String> clicked = new ArrayList<String>();
		// The positive button runs its listener once and then closes the dialog; the negative
		// button has no listener. getDialog returns the dialog just shown.
		new AlertDialogBuilder(activity).setTitle("Title").setMessage("Message")
				.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicked.add("ok");
					}
				}).setNegativeButton(R.string.button_cancel, null).show();
		Dialog dialog = AlertDialogBuilder.getDialog();
		assertEquals("Message",
				((android.widget.TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
		dialog.findViewById(R.id.alert_positive).performClick();
		assertEquals(1, clicked.size());
		assertFalse(dialog.isShowing());
	}
}
