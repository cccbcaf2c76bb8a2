/*
 * Robolectric tests start the Launcher on a fresh desktop and drive its menus: the icon menu's
 * rows, the sort dialog behind the menu key, the shortcut and widget pickers, the add menu,
 * shortcuts broadcast by other apps, and backup and restore of the desktop. No other app answers
 * here: tests read the intent the launcher started from its ShadowActivity and feed a result back
 * with receiveResult, sometimes after building the target activity themselves. clickRow, also used
 * by other test classes, clicks a row of the launcher's list dialog by its text. Worker-thread
 * results are awaited with waitFor or by looping over runUiQueue with a five-second limit.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import cn.belrotor.ioslikeui.AlertDialogBuilder;
import mobi.ralvoto.wallpaper.WallpaperOnlineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherTests.findIcon;
import static cn.belrotor.launcher2.LauncherTests.findView;
import static cn.belrotor.launcher2.LauncherTests.icons;
import static cn.belrotor.launcher2.LauncherTests.runUiQueue;
import static cn.belrotor.launcher2.LauncherTests.start;
import static cn.belrotor.launcher2.LauncherTests.waitFor;

/**
 * The home screen's menus: the icon menu, sorting, shortcuts from the pickers and
 * from other apps, the wallpaper and the desktop backup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherMenusTest {
    /**
     * The application context, set again before each test and used for preferences, system
     * services and the content resolver.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherTests.freshDesktop(context);
    }

    /** Clicks the row of the launcher's list dialog that shows text. */
    static void clickRow(Launcher launcher, String text) {
        // Runs queued UI work first so the dialog opened by the previous call is shown and its
        // list has child views.
        runUiQueue();
        ListView list = findView(launcher.listDialog.getWindow().getDecorView(), ListView.class);
        // Only child views now attached are searched, each cast to TextView; the child index is
        // passed as both position and id, which matches the adapter position only while the list
        // is scrolled to its top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // The error names the row text, so a missing or renamed string shows in the test output.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void iconMenuOpensTheAppInTheMarketAndSendsItToTheDesktop() {
        Launcher launcher = start();
        BubbleTextView camera = findIcon(launcher.workspace, "Camera");
        launcher.showItemMenu(camera, (ShortcutInfo) camera.getTag());
        clickRow(launcher, launcher.getString(R.string.open_in_appmarket));
        // The market row starts a market: URI made from the package of the icon's component.
        Intent market = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=com.example.camera", market.getDataString());

        // The sent shortcut carries the app's icon, drawn into a bitmap: here an adaptive one.
        shadowOf(context.getPackageManager()).addActivityIcon(
                new ComponentName("com.example.camera", "com.example.camera.Main"),
                new android.graphics.drawable.AdaptiveIconDrawable(new android.graphics.drawable.ColorDrawable(
                        android.graphics.Color.BLUE), new android.graphics.drawable.ColorDrawable(android.graphics.Color.RED)));
        launcher.showItemMenu(camera, (ShortcutInfo) camera.getTag());
        clickRow(launcher, launcher.getString(R.string.to_desktop));
        runUiQueue();
        int count = 0;
        // Counts Camera icons across the whole workspace: the original plus the copy from the
        // to-desktop row make two.
        for (BubbleTextView icon : icons(launcher.workspace, new ArrayList<BubbleTextView>())) {
            count += "Camera".equals(icon.getText().toString()) ? 1 : 0;
        }
        assertEquals(2, count);
    }

    @Test
    public void designedIconIsAppliedToTheIcon() {
        Launcher launcher = start();
        BubbleTextView camera = findIcon(launcher.workspace, "Camera");
        ShortcutInfo info = (ShortcutInfo) camera.getTag();
        launcher.showItemMenu(camera, info);
        clickRow(launcher, launcher.getString(R.string.action_icon_design));
        // The design screen is started for a result, and the test pins its request code at 14.
        ShadowActivity.IntentForResult design = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(14, design.requestCode);
        // What the designer gives back: the item, its new icon and the apply rule.
        Bitmap designed = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Intent result = new Intent().putExtra("icon_shortcut_info", info)
                .putExtra("icon_shortcut_icon", designed)
                .putExtra("apply_rules_value_key", TraversalMode.TRAVERSAL_ASSIGNED_VIEW);
        shadowOf(launcher).receiveResult(design.intent, Activity.RESULT_OK, result);
        // The assert uses ==, so the applied icon must be the very Bitmap passed back in the
        // result.
        assertTrue(((ShortcutInfo) camera.getTag()).getIcon() == designed);
    }

    @Test
    public void taskViewShowsTheRunningAppsAndBackLeavesIt() {
        // Built by hand instead of through start() so the controller stays at hand to pause, stop
        // and destroy the activity at the end.
        org.robolectric.android.controller.ActivityController<Launcher> controller =
                Robolectric.buildActivity(Launcher.class).setup().visible();
        Launcher launcher = controller.get();
        waitFor(launcher, "Mail");
        // Only Camera is set as running; Mail is on the desktop but not running, so the task view
        // must list Camera and leave Mail out.
        android.app.ActivityManager.RunningAppProcessInfo camera =
                new android.app.ActivityManager.RunningAppProcessInfo("com.example.camera", 2, null);
        shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(camera));
        launcher.showTaskView();
        assertEquals(View.VISIBLE, launcher.taskScreen.getVisibility());
        assertNotNull(findIcon(launcher.taskView, "Camera"));
        assertNull(findIcon(launcher.taskView, "Mail"));
        launcher.onBackPressed();
        // Queued UI work runs before the visibility checks so the back press has finished closing
        // the task screen.
        runUiQueue();
        assertEquals(View.GONE, launcher.taskScreen.getVisibility());
        assertEquals(View.VISIBLE, launcher.workspace.getVisibility());
        // the shown switches registered the shared Wi-Fi receiver; the launcher's end releases it
        controller.pause().stop().destroy();
    }

    @Test
    public void gardenOpensOverTheDesktopAndClosesAgain() {
        Launcher launcher = start();
        launcher.showTaskPreview();
        assertEquals(View.VISIBLE, launcher.gardenView.getVisibility());
        assertEquals(2, launcher.gardenView.getMode());
        launcher.hideTaskPreview();
        // Mode 1: the closing animation runs; the garden hides when it ends.
        assertEquals(1, launcher.gardenView.getMode());
    }

    @Test
    public void iconMenuHidesTheAppInTheGardenAndDraggingItOutBringsItBack() {
        Launcher launcher = start();
        BubbleTextView camera = findIcon(launcher.workspace, "Camera");
        ShortcutInfo info = (ShortcutInfo) camera.getTag();
        launcher.showItemMenu(camera, info);
        clickRow(launcher, launcher.getString(R.string.add_to_task));
        // After add_to_task the item leaves the workspace, its container reads -200 and
        // ShortcutCache holds it.
        assertNull(findIcon(launcher.workspace, "Camera"));
        assertEquals(-200L, info.getContainer());
        assertTrue(ShortcutCache.getInstance().getAllShortcuts().contains(info));

        // Dragged out of the garden: the garden drops it from its list, the desktop shows it.
        ShortcutCache.getInstance().removeSameId(info);
        // The cache entry is removed first, then onItemDraggedOut puts the icon back on the
        // workspace and its container reads -100.
        launcher.gardenView.onItemDraggedOut();
        assertNotNull(findIcon(launcher.workspace, "Camera"));
        assertEquals(-100L, info.getContainer());
    }

    @Test
    public void sortMessageLaysTheDesktopOutAlphabeticallyAndStoresTheOrder() {
        Launcher launcher = start();
        Handler handler = launcher.getUiHandler();
        // Message 16 with arg1 1 goes straight to the UI handler; the test expects "1" stored
        // under icon_sort in home_settings and page 0 laid out in title order.
        handler.sendMessage(Message.obtain(handler, 16, 1, 0));
        runUiQueue();
        assertEquals("1", launcher.getSharedPreferences("home_settings", 0).getString("icon_sort", null));
        CellLayout page = launcher.workspace.getCellLayout(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < page.getItemCount(); i++) {
            titles.add(((ItemInfo) page.getItemAt(i).getTag()).getTitle().toString());
        }
        List<String> sorted = new ArrayList<String>(titles);
        java.util.Collections.sort(sorted);
        // At least three titles are required so the order check compares more than one or two
        // icons.
        assertTrue(titles.size() >= 3);
        assertEquals(sorted, titles);
    }

    @Test
    public void pickedShortcutIsCreatedAndAdded() {
        Launcher launcher = start();
        launcher.pickShortcut();
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The picker's result is the chosen screen's intent; the launcher then starts that screen
        // for a result, which is checked by component before CreateDialShortcut is built from the
        // same intent.
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        // The user picks the dial shortcut; its screen gives back the shortcut.
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(new ComponentName(launcher, CreateDialShortcut.class));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, create);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(create.getComponent(), started.intent.getComponent());
        CreateDialShortcut dial = Robolectric.buildActivity(CreateDialShortcut.class, started.intent).setup().get();
        // The dial screen's own result code and intent are handed back, as the system would after
        // that screen finishes.
        shadow.receiveResult(started.intent, shadowOf(dial).getResultCode(), shadowOf(dial).getResultIntent());
        runUiQueue();
        BubbleTextView icon = findIcon(launcher.workspace, launcher.getString(R.string.shortcut_dial));
        assertNotNull(icon);
        assertEquals(Intent.ACTION_DIAL, ((ShortcutInfo) icon.getTag()).getIntent().getAction());
    }

    @Test
    public void shortcutSentByAnotherAppLandsOnTheDesktopUnlessTurnedOff() {
        Launcher launcher = start();
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, "News");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://news.example/")));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The install intent is broadcast rather than given to the activity, so it goes through
        // the launcher's receiver; waitFor then waits for an icon titled News.
        context.sendBroadcast(install);
        waitFor(launcher, "News");
        assertNotNull(findIcon(launcher.workspace, "News"));
        // one sent without an icon gets the default icon at the apps' icon size (its title fits)
        install.removeExtra(Intent.EXTRA_SHORTCUT_ICON);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Weather");
        context.sendBroadcast(install);
        waitFor(launcher, "Weather");
        // Index 1 of getCompoundDrawables is the top drawable, where these icons draw their image
        // above the title.
        assertEquals(findIcon(launcher.workspace, "Camera").getCompoundDrawables()[1].getIntrinsicHeight(),
                findIcon(launcher.workspace, "Weather").getCompoundDrawables()[1].getIntrinsicHeight());

        // With shortcut_enable false in SettingsHelper's preferences the same broadcast with a new
        // name must add nothing; one runUiQueue is enough since no icon is awaited.
        SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("shortcut_enable", false).commit();
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Sports");
        context.sendBroadcast(install);
        runUiQueue();
        assertNull(findIcon(launcher.workspace, "Sports"));
    }

    @Test
    public void pickedWidgetIsPlacedOnTheWidgetPageAndStored() {
        Launcher launcher = start();
        launcher.pickWidget();
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // The launcher allocates the widget id before starting the picker, and the result has to
        // return that same id.
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The user picks a clock widget in the system's picker.
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        clock.minWidth = 1;
        clock.minHeight = 1;
        // addBoundWidget gives the shadow manager the clock's provider info for that id, to be
        // read once the result arrives.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(id, clock);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        runUiQueue();
        View widget = findView(launcher.workspace.getWidgetContainer(), LauncherAppWidgetHostView.class);
        assertNotNull(widget);
        assertEquals(id, ((LauncherAppWidgetInfo) widget.getTag()).appWidgetId);
        // The row is written on the worker thread.
        long end = System.currentTimeMillis() + 5000;
        int rows;
        // Polls with runUiQueue until the row with itemType 4 and this id appears or five seconds
        // pass; the assert then needs exactly one such row.
        do {
            runUiQueue();
            Cursor c = context.getContentResolver().query(ShortcutUris.notifyUri, null,
                    "itemType=4 AND appWidgetId=?", new String[] { String.valueOf(id) }, null);
            rows = c.getCount();
            c.close();
        } while (rows == 0 && System.currentTimeMillis() < end);
        assertEquals(1, rows);
    }

    @Test
    public void wallpaperMessageOpensTheChooserWhichSetsTheWallpaper() {
        Launcher launcher = start();
        // Message 1 on the UI handler starts WallpaperChooser; the test builds that activity from
        // the started intent and presses its set button.
        launcher.getUiHandler().sendEmptyMessage(1);
        runUiQueue();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperChooser.class.getName(), chooser.getComponent().getClassName());
        WallpaperChooser activity = Robolectric.buildActivity(WallpaperChooser.class, chooser).setup().get();
        activity.findViewById(R.id.set).performClick();
        assertTrue(WallpaperManager.getInstance(context).hasResourceWallpaper(R.drawable.wallpaper_default));
    }

    @Test
    public void addMenuWallpaperButtonsOpenTheChooserAndTheOnlineWallpapers() {
        Launcher launcher = start();
        launcher.showAddMenu();
        // The negative button must start the online wallpapers; the add menu is then opened again
        // so the positive button can be checked against the next started activity.
        AlertDialogBuilder.getDialog().findViewById(R.id.alert_negative).performClick();
        Intent online = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperOnlineActivity.class.getName(), online.getComponent().getClassName());
        launcher.showAddMenu();
        AlertDialogBuilder.getDialog().findViewById(R.id.alert_positive).performClick();
        assertEquals(WallpaperChooser.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupMessageWritesTheDesktopToTheBackupFile() throws Exception {
        Launcher launcher = start();
        // Message 18 writes the backup off the UI thread; the loop runs queued UI work until the
        // file exists or five seconds pass, and one more run follows before the file is read.
        launcher.getUiHandler().sendEmptyMessage(18);
        File file = new File(LauncherApplication.getUtilHelper().getStoragePath(1), ".ralvoto_launcher_backup");
        long end = System.currentTimeMillis() + 5000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            runUiQueue();
        }
        runUiQueue();
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token.
        Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
        String content = scanner.next();
        scanner.close();
        assertTrue(content, content.contains("Camera"));

        // The restore (17) brings a removed icon back.
        BubbleTextView camera = findIcon(launcher.workspace, "Camera");
        launcher.removeItemView((ShortcutInfo) camera.getTag(), camera);
        assertNull(findIcon(launcher.workspace, "Camera"));
        launcher.getUiHandler().sendEmptyMessage(17);
        waitFor(launcher, "Camera");
        assertNotNull(findIcon(launcher.workspace, "Camera"));
        // Mail is checked as well, so the restore must bring the removed icon back without losing
        // the others.
        assertNotNull(findIcon(launcher.workspace, "Mail"));
    }

    @Test
    public void longPressEntersEditModeAndBackLeavesIt() {
        Launcher launcher = start();
        BubbleTextView camera = findIcon(launcher.workspace, "Camera");
        // A long click on an icon is enough to enter edit mode, with no drag or frames drawn.
        camera.performLongClick();
        assertTrue(launcher.isEditMode());
        launcher.onBackPressed();
        assertTrue(!launcher.isEditMode());
    }

    @Test
    public void menuKeySortDialogSortsTheDesktop() {
        Launcher launcher = start();
        // back closes the dialog with no choice, and icons can be dragged again
        launcher.onKeyUp(android.view.KeyEvent.KEYCODE_MENU,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        runUiQueue();
        launcher.listDialog.onBackPressed();
        runUiQueue();
        // Checked after back has closed the dialog with no row chosen.
        assertTrue(launcher.isDragAllowed());
        launcher.onKeyUp(android.view.KeyEvent.KEYCODE_MENU,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        // The row text is taken from Launcher.iconSortNames; choosing index 2 must store "2" under
        // icon_sort.
        clickRow(launcher, Launcher.iconSortNames[2]);
        assertEquals("2", launcher.getSharedPreferences("home_settings", 0).getString("icon_sort", null));
    }

    @Test
    public void sortDialogsRestoreAndBackupKeepTheIconsAndCarryTheIconRules() throws Exception {
        Launcher launcher = start();
        String storage = LauncherApplication.getUtilHelper().getStoragePath(1);
        // The backup file is deleted first so the first restore finds none.
        new File(storage, ".ralvoto_launcher_backup").delete();
        android.view.KeyEvent menu = new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                android.view.KeyEvent.KEYCODE_MENU);
        // no backup yet: the restore row leaves the desktop as it is
        launcher.onKeyUp(menu.getKeyCode(), menu);
        clickRow(launcher, Launcher.iconSortNames[4]);
        runUiQueue();
        assertNotNull(findIcon(launcher.workspace.getCellLayout(0), "Camera"));

        // an icon rule, then the backup row: the rules go to iconconfig.dat, the icons stay
        android.content.ContentValues rule = new android.content.ContentValues();
        rule.put("intent", "#Intent;component=com.example.camera/.Main;end");
        rule.put("icon_rule", 1);
        // The rule gets only intent and icon_rule; its other columns take the table's defaults.
        context.getContentResolver().insert(IconRuleUris.noNotifyUri, rule);
        launcher.onKeyUp(menu.getKeyCode(), menu);
        clickRow(launcher, Launcher.iconSortNames[5]);
        runUiQueue();
        assertNotNull(findIcon(launcher.workspace.getCellLayout(0), "Camera"));
        File rules = new File(LauncherApplication.getUtilHelper().getStoragePath(4), "iconconfig.dat");
        // The rules file, under storage path 4, must hold data after the backup row.
        assertTrue(rules.length() > 0);

        // the rule is dropped; the restore row brings it back
        context.getContentResolver().delete(IconRuleUris.noNotifyUri, null, null);
        // Waits up to five seconds for the desktop backup file in storage path 1, so the second
        // restore has something to read.
        long end = System.currentTimeMillis() + 5000;
        while (!new File(storage, ".ralvoto_launcher_backup").exists() && System.currentTimeMillis() < end) {
            runUiQueue();
        }
        launcher.onKeyUp(menu.getKeyCode(), menu);
        clickRow(launcher, Launcher.iconSortNames[4]);
        // After waitFor sees Camera, the rule table must again hold exactly the one rule deleted
        // above.
        waitFor(launcher, "Camera");
        Cursor c = context.getContentResolver().query(IconRuleUris.noNotifyUri, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
