package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherTests.findView;
import static cn.belrotor.launcher2.LauncherTests.frames;
import static cn.belrotor.launcher2.LauncherTests.sleep;
import static cn.belrotor.launcher2.LauncherTests.at;
import static cn.belrotor.launcher2.LauncherTests.drag;
import static cn.belrotor.launcher2.LauncherTests.drop;
import static cn.belrotor.launcher2.LauncherTests.move;
import static cn.belrotor.launcher2.LauncherTests.touch;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.launcher2.ui.ios.SettingsScreensTest;
import cn.belrotor.launcher2.ui.ios.ShortcutSettingsActivity;
import cn.belrotor.launcher2.ui.ios.WidgetSettingsActivity;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * Widgets moved and removed on the widget page and icons moved into and out of
 * the dock; both come back after a restart. The dock's order and edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetAndDockTest {
    private Context context;
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherTests.freshDesktop(context);
        Workspace.flags = 0;
        start();
    }

    /** The home settings that these tests switch live as long as the process: they are unset again. */
    @After
    public void tearDown() {
        SettingsHelper.getInstance(context).getPreferences().edit().clear().commit();
    }

    /** Starts the Launcher (again after a restart) and waits for the loader's icons. */
    private void start() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // what a new process starts without
            LauncherModel.sWorkspaceItems.clear();
            Workspace.flags = 0;
            ReflectionHelpers.setStaticField(DragController.class, "instance", null);
        }
        controller = LauncherTests.startDrawn();
        launcher = controller.get();
    }

    /** The row of the favorites table for id as {screen, cellX, cellY} once its field index has value (index -1: once it is gone). */
    private int[] storedRow(long id, int index, int value) {
        long end = System.currentTimeMillis() + 5000;
        int[] row;
        do {
            sleep();
            frames(launcher, 1);
            row = null;
            Cursor c = context.getContentResolver().query(ShortcutUris.getItemUri(id, false),
                    new String[] { "screen", "cellX", "cellY" }, null, null, null);
            if (c.moveToFirst()) {
                row = new int[] { c.getInt(0), c.getInt(1), c.getInt(2) };
            }
            c.close();
        } while ((index < 0 ? row != null : row == null || row[index] != value) && System.currentTimeMillis() < end);
        return row;
    }

    /** Picks a one-cell widget in the system's picker (with a configure screen when given); its id. */
    private int pickWidget(ComponentName configure) {
        launcher.pickWidget();
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        clock.configure = configure;
        clock.minWidth = 1;
        clock.minHeight = 1;
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(id, clock);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        frames(launcher, 3);
        return id;
    }

    @Test
    public void widgetMovesToAnotherCellComesBackAfterARestartAndIsRemoved() {
        int id = pickWidget(null);
        LauncherAppWidgetHostView widget = findView(launcher.workspace.getWidgetContainer(), LauncherAppWidgetHostView.class);
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) widget.getTag();
        assertNotNull(storedRow(info.getItemId(), 1, 0));

        // a long press lifts it; a press on it and a move of one cell carry it there
        launcher.workspace.snapToScreen(-1);
        frames(launcher, 10);
        widget.performLongClick();
        View root = (View) launcher.workspace.getParent();
        float[] at = at(widget, root, 0.5f, 0.5f);
        drag(launcher, root, at[0], at[1], at[0] + widget.getWidth(), at[1]);
        assertEquals(1, ((WidgetContainer.WidgetLayoutParams) widget.getLayoutParams()).cellX);
        // back leaves editing; the new cell is stored
        launcher.onBackPressed();
        assertEquals(1, storedRow(info.getItemId(), 1, 1)[1]);

        start();
        widget = findView(launcher.workspace.getWidgetContainer(), LauncherAppWidgetHostView.class);
        assertEquals(id, ((LauncherAppWidgetInfo) widget.getTag()).appWidgetId);
        assertEquals(1, ((WidgetContainer.WidgetLayoutParams) widget.getLayoutParams()).cellX);

        // held on the lifted widget without moving: it is removed, with its row
        launcher.workspace.snapToScreen(-1);
        frames(launcher, 10);
        widget.performLongClick();
        root = (View) launcher.workspace.getParent();
        at = at(widget, root, 0.5f, 0.5f);
        touch(launcher, root, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertNull(findView(launcher.workspace.getWidgetContainer(), LauncherAppWidgetHostView.class));
        assertNull(storedRow(info.getItemId(), -1, 0));
    }

    @Test
    public void iconDraggedIntoTheDockAndOutIsStoredAndComesBackAfterARestart() {
        Workspace workspace = launcher.workspace;
        View root = (View) workspace.getParent();
        CellLayout page = workspace.getCellLayout(0);
        CellLayout dock = workspace.getCellLayout(-1);
        // an app's icon (the launcher's own shortcuts are put back in their places at each start)
        View icon = LauncherTests.findIcon(page, "Mail");
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        String title = info.getTitle().toString();
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
        frames(launcher, 2);

        float[] from = at(icon, root, 0.5f, 0.8f);
        float[] to = at(dock, root, 1f, 0.5f);
        drag(launcher, root, from[0], from[1], to[0] - 5, to[1]);
        frames(launcher, 4);
        assertNotNull(LauncherTests.findIcon(dock, title));
        launcher.onBackPressed();
        // the dock is stored as screen 0, the pages from 1
        assertEquals(0, storedRow(info.getItemId(), 0, 0)[0]);

        start();
        workspace = launcher.workspace;
        root = (View) workspace.getParent();
        dock = workspace.getCellLayout(-1);
        icon = LauncherTests.findIcon(dock, title);
        assertNotNull(icon);
        info = (ShortcutInfo) icon.getTag();

        // and out of it again, onto the first page
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
        frames(launcher, 2);
        page = workspace.getCellLayout(0);
        // onto the left part of the second icon (resting at the screen edge would scroll)
        View second = page.getItemAt(1);
        from = at(icon, root, 0.5f, 0.8f);
        to = at(second, root, 0.1f, 0.5f);
        drag(launcher, root, from[0], from[1], to[0], to[1]);
        frames(launcher, 4);
        assertSame(icon, page.getItemAt(1));
        launcher.onBackPressed();
        assertEquals(1, storedRow(info.getItemId(), 0, 1)[0]);
        assertEquals(1, storedRow(info.getItemId(), 1, 1)[1]);
    }

    @Test
    public void iconRestingAtTheScreenEdgeGoesToTheNextPage() {
        Workspace workspace = launcher.workspace;
        View root = (View) workspace.getParent();
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
        frames(launcher, 2);
        View icon = workspace.getCellLayout(0).getItemAt(0);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        float[] from = at(icon, root, 0.5f, 0.8f);
        touch(launcher, root, MotionEvent.ACTION_DOWN, from[0], from[1]);
        frames(launcher, 3);
        move(launcher, root, from[0], from[1], root.getWidth() - 3, from[1]);
        // resting at the right edge scrolls to the next page
        for (int i = 0; i < 20 && workspace.getCurrentScreen() == 0; i++) {
            touch(launcher, root, MotionEvent.ACTION_MOVE, root.getWidth() - 3, from[1]);
        }
        move(launcher, root, root.getWidth() - 3, from[1], root.getWidth() / 2, from[1]);
        drop(launcher, root, root.getWidth() / 2, from[1]);
        assertSame(workspace.getCellLayout(1), icon.getParent());
        launcher.onBackPressed();
        assertEquals(2, storedRow(info.getItemId(), 0, 2)[0]);
    }

    /** Presses view at its middle for a long press and lifts. */
    private void longPress(View view, View root) {
        float[] at = at(view, root, 0.5f, 0.5f);
        LauncherTests.longPress(launcher, root, at[0], at[1]);
    }

    /**
     * Switches the widget page on in the widget settings, goes to it, and puts the dial shortcut
     * there through its add menu (a long press on a free cell). Its icon.
     */
    private BubbleTextView dialOnWidgetPage() {
        SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("widget_page_enable", true).commit();
        start();
        launcher.workspace.snapToScreen(-1);
        frames(launcher, 10);
        Intent started = pickShortcutOnWidgetPage(new ComponentName(launcher, CreateDialShortcut.class));
        CreateDialShortcut dial = Robolectric.buildActivity(CreateDialShortcut.class, started).setup().get();
        return shortcutCreated(started, shadowOf(dial).getResultIntent(), launcher.getString(R.string.shortcut_dial));
    }

    /**
     * A long press on a free cell of the widget page opens its add menu; its first row picks a
     * shortcut, and the picker answers with the app's screen picked, which is started. That intent.
     */
    private Intent pickShortcutOnWidgetPage(ComponentName picked) {
        View root = (View) launcher.workspace.getParent();
        longPress(launcher.workspace.getWidgetContainer(), root);
        ListView rows = findView(AlertDialogBuilder.getDialog().getWindow().getDecorView(), ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(picked));
        return shadow.getNextStartedActivityForResult().intent;
    }

    /** The started screen answers with the shortcut created; its icon titled title on the widget page. */
    private BubbleTextView shortcutCreated(Intent started, Intent created, String title) {
        ShadowActivity shadow = shadowOf(launcher);
        shadow.receiveResult(started, Activity.RESULT_OK, created);
        frames(launcher, 3);
        while (shadow.getNextStartedActivity() != null) {
            // the picker's screens, started above
        }
        return LauncherTests.findIcon(launcher.workspace.getWidgetContainer(), title);
    }

    /** A long press lifts the icon and a plain tap on it opens its menu; the row titled row is used. */
    private void useMenuRow(BubbleTextView icon, int row) {
        View root = (View) launcher.workspace.getParent();
        longPress(icon, root);
        float[] at = at(icon, root, 0.5f, 0.5f);
        touch(launcher, root, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(launcher, root, MotionEvent.ACTION_UP, at[0], at[1]);
        ListView rows = findView(launcher.listDialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (launcher.getString(row).equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        frames(launcher, 3);
    }

    /** How many icons the widget page shows (a loaded shortcut takes the title of its app). */
    private int widgetPageIcons() {
        return LauncherTests.icons(launcher.workspace.getWidgetContainer(), new java.util.ArrayList<BubbleTextView>()).size();
    }

    @Test
    public void widgetPageShortcutShowsOnceAfterEachRestart() {
        dialOnWidgetPage();
        start();
        start();
        assertEquals(1, widgetPageIcons());
    }

    @Test
    public void widgetPageShortcutHidesInTheGardenAfterARestart() {
        ShortcutCache.getInstance().clear();
        dialOnWidgetPage();
        start();
        launcher.workspace.snapToScreen(-1);
        frames(launcher, 10);
        BubbleTextView icon = LauncherTests.icons(launcher.workspace.getWidgetContainer(), new java.util.ArrayList<BubbleTextView>()).get(0);
        useMenuRow(icon, R.string.add_to_task);
        assertEquals(0, widgetPageIcons());
        assertTrue(ShortcutCache.getInstance().getAllShortcuts().contains(icon.getTag()));
    }

    @Test
    public void widgetPageIconMenuClosesOnBackAndOnATouchOutside() {
        BubbleTextView icon = dialOnWidgetPage();
        View root = (View) launcher.workspace.getParent();
        for (boolean back : new boolean[] { true, false }) {
            longPress(icon, root);
            float[] at = at(icon, root, 0.5f, 0.5f);
            touch(launcher, root, MotionEvent.ACTION_DOWN, at[0], at[1]);
            touch(launcher, root, MotionEvent.ACTION_UP, at[0], at[1]);
            android.app.Dialog menu = launcher.listDialog;
            assertTrue(menu.isShowing());
            if (back) {
                menu.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                menu.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                long now = SystemClock.uptimeMillis();
                menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            }
            frames(launcher, 3);
            assertFalse(menu.isShowing());
            // the icon is down, out of edit mode
            assertFalse(launcher.workspace.getWidgetContainer().isDragging());
            assertFalse(launcher.isEditMode());
        }
    }

    @Test
    public void restoreGivesBackAWidgetPageShortcutAndItsCopyOnTheDesktop() {
        // two items that start the same
        useMenuRow(dialOnWidgetPage(), R.string.to_desktop);
        int icons = LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>()).size();
        RestartAndRestoreTest.backUp(launcher);
        RestartAndRestoreTest.restore(launcher);
        assertEquals(1, widgetPageIcons());
        assertEquals(icons, LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>()).size());
        start();
        assertEquals(1, widgetPageIcons());
        assertEquals(icons, LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>()).size());
    }

    /** A tap on the delete emblem at the top left corner of icon (in edit mode). */
    private void tapEmblem(View icon) {
        View root = (View) launcher.workspace.getParent();
        float[] emblem = at(icon, root, 0, 0);
        touch(launcher, root, MotionEvent.ACTION_DOWN, emblem[0] + 3, emblem[1] + 3);
        touch(launcher, root, MotionEvent.ACTION_UP, emblem[0] + 3, emblem[1] + 3);
    }

    /** What the icons under view start, in view order (a loaded shortcut takes its app's title). */
    private static List<String> intents(View view) {
        List<String> intents = new java.util.ArrayList<String>();
        for (BubbleTextView icon : LauncherTests.icons(view, new java.util.ArrayList<BubbleTextView>())) {
            intents.add(((ShortcutInfo) icon.getTag()).getIntent().toUri(0));
        }
        return intents;
    }

    /** How many items the backup file holds. */
    private int backedUpItems() {
        java.io.File file = new java.io.File(LauncherApplication.getUtilHelper().getStoragePath(1), ".ralvoto_launcher_backup");
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").split("<item ").length - 1;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The dial shortcut, then Mail's own shortcut titled title (it starts Mail as its icon on page 0 does) on the widget page; its icon. */
    private BubbleTextView mailShortcutOnWidgetPage(String title) {
        dialOnWidgetPage();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        Intent started = pickShortcutOnWidgetPage(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        return shortcutCreated(started, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(mail)), title);
    }

    @Test
    public void restoreGivesBackPageZeroTheDockAndTheWidgetPageShortcutsOfItsApps() {
        mailShortcutOnWidgetPage("Mail inbox");
        launcher.workspace.snapToScreen(0);
        frames(launcher, 10);
        List<String> firstPage = RestartAndRestoreTest.firstPage(launcher);
        List<String> dock = intents(launcher.workspace.getCellLayout(-1));
        List<String> widgetPage = intents(launcher.workspace.getWidgetContainer());
        RestartAndRestoreTest.backUp(launcher);
        int items = backedUpItems();

        // a delete with its emblem in edit mode, then the restore
        launcher.setEditMode(true);
        launcher.workspace.refreshCurrentPage();
        frames(launcher, 3);
        tapEmblem(LauncherTests.findIcon(launcher.workspace.getCellLayout(0), "Online wallpapers"));
        launcher.onBackPressed();
        frames(launcher, 4);
        RestartAndRestoreTest.restore(launcher);
        for (int restart = 0; restart < 3; restart++) {
            assertEquals(firstPage, RestartAndRestoreTest.firstPage(launcher));
            assertEquals(dock, intents(launcher.workspace.getCellLayout(-1)));
            assertEquals(widgetPage, intents(launcher.workspace.getWidgetContainer()));
            if (restart == 0) {
                // each item once in a backup right after the restore
                RestartAndRestoreTest.backUp(launcher);
                assertEquals(items, backedUpItems());
                // the home screen started again in the same process
                controller.pause().stop().destroy();
                controller = LauncherTests.startDrawn();
                launcher = controller.get();
            } else if (restart == 1) {
                start();
            }
        }
    }

    /** Page 0 and the dock are as given, and Mail's icon (cell 4) has item type mailType. */
    private void assertDesktop(List<String> firstPage, List<String> dock, int mailType) {
        assertEquals(firstPage, RestartAndRestoreTest.firstPage(launcher));
        assertEquals(dock, intents(launcher.workspace.getCellLayout(-1)));
        assertEquals(mailType, ((ItemInfo) launcher.workspace.getCellLayout(0).getItemAt(4).getTag()).getItemType());
    }

    @Test
    public void restoreGivesBackAnAppIconAndItsCopySentToTheDesktopEachInItsCell() {
        // the widget page's Mail sends a copy to page 0, beside Mail's icon
        useMenuRow(mailShortcutOnWidgetPage("Mail"), R.string.to_desktop);
        launcher.workspace.snapToScreen(0);
        frames(launcher, 10);
        List<String> firstPage = RestartAndRestoreTest.firstPage(launcher);
        assertEquals("7 Mail", firstPage.get(7));
        List<String> dock = intents(launcher.workspace.getCellLayout(-1));
        RestartAndRestoreTest.backUp(launcher);
        RestartAndRestoreTest.restore(launcher);
        assertDesktop(firstPage, dock, 0);
        // the home screen started again in the same process, then as a new process
        controller.pause().stop().destroy();
        controller = LauncherTests.startDrawn();
        launcher = controller.get();
        assertDesktop(firstPage, dock, 0);
        start();
        assertDesktop(firstPage, dock, 0);

        // Mail locked with the app lock from its icon's menu (behind the licence check): a backup
        // then gives Mail's icon back locked, stored as type 1
        context.getSharedPreferences("alarm", 0).edit().putString("status", "valid")
                .putLong("lifecycle", System.currentTimeMillis() + 86400000L).commit();
        Launcher.appLockHelper.getLockSettings().savePassword("4321");
        BubbleTextView mail = (BubbleTextView) launcher.workspace.getCellLayout(0).getItemAt(4);
        launcher.showItemMenu(mail, (ShortcutInfo) mail.getTag());
        frames(launcher, 3);
        LauncherMenusTest.clickRow(launcher, launcher.getString(R.string.enable_applock));
        RestartAndRestoreTest.backUp(launcher);
        RestartAndRestoreTest.restore(launcher);
        assertDesktop(firstPage, dock, 1);
    }

    @Test
    public void shortcutAddedOnTheWidgetPageOpensTheIconMenuAgainAndComesBackAfterARestart() {
        BubbleTextView icon = dialOnWidgetPage();
        String title = icon.getText().toString();
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        assertEquals(-2, storedRow(info.getItemId(), 0, -2)[0]);

        // a long press lifts it, a tap on the lifted icon opens its menu; after its row the icon
        // is down, and lifts and opens its menu again
        useMenuRow(icon, R.string.to_desktop);
        assertFalse(launcher.workspace.getWidgetContainer().isDragging());
        useMenuRow(icon, R.string.to_desktop);
        List<BubbleTextView> icons = LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>());
        int count = 0;
        for (BubbleTextView each : icons) {
            count += title.equals(each.getText().toString()) ? 1 : 0;
        }
        assertEquals(3, count);
        // Send to desktop: the copies go to the pages, not into the dock, and are stored
        assertNull(LauncherTests.findIcon(launcher.workspace.getCellLayout(-1), title));

        start();
        assertEquals(1, widgetPageIcons());
        assertEquals(icons.size(), LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>()).size());
    }

    @Test
    public void shortcutHiddenFromTheWidgetPageLeavesItForTheGarden() {
        ShortcutCache.getInstance().clear();
        BubbleTextView icon = dialOnWidgetPage();
        useMenuRow(icon, R.string.add_to_task);
        assertNull(LauncherTests.findIcon(launcher.workspace.getWidgetContainer(), icon.getText().toString()));
        assertTrue(ShortcutCache.getInstance().getAllShortcuts().contains(icon.getTag()));
        // it stays in the garden after a restart
        start();
        assertEquals(0, widgetPageIcons());
        assertEquals(1, ShortcutCache.getInstance().getAllShortcuts().size());
    }

    @Test
    public void quickTapOnAWidgetPageShortcutStartsIt() {
        BubbleTextView icon = dialOnWidgetPage();
        View root = (View) launcher.workspace.getParent();
        float[] at = at(icon, root, 0.5f, 0.5f);
        // shorter than the tap timeout
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        frames(launcher, 2);
        assertEquals(Intent.ACTION_DIAL, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    /** The pixels of the shortcut emblem's colour that icon shows on the screen. */
    private int emblemPixels(View icon) {
        int emblem = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.allapps_shortcut_tag).getPixel(12, 12);
        return LauncherTests.pixels(launcher, icon, emblem);
    }

    @Test
    public void pagesAndEmblemsFollowTheirSwitchesWhenTheHomeScreenComesBack() {
        // the launcher's own shortcuts carry the emblem, which is on while its switch is unset
        View settings = LauncherTests.findIcon(launcher.workspace, "Settings");
        assertTrue(emblemPixels(settings) > 0);
        assertFalse(launcher.workspace.isWidgetPageShown());

        // the user turns the widget page on, the search page and the emblems off, and goes home
        controller.pause();
        List<IosLikeListContainer> widgets = SettingsScreensTest.sections(
                Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get());
        SettingsScreensTest.tapSwitch(widgets.get(1), 0);
        SettingsScreensTest.tapSwitch(widgets.get(1), 1);
        SettingsScreensTest.tapSwitch(SettingsScreensTest.sections(
                Robolectric.buildActivity(ShortcutSettingsActivity.class).setup().get()).get(0), 0);
        controller.resume();
        frames(launcher, 3);
        assertTrue(launcher.workspace.isWidgetPageShown());
        assertEquals(View.GONE, launcher.workspace.getSearchBar().getVisibility());
        assertEquals(0, emblemPixels(settings));
    }

    @Test
    public void swipesFromTheWidgetPageReachTheSearchPageAndPageZero() {
        SettingsHelper.getInstance(context).getPreferences().edit().putBoolean("widget_page_enable", true).commit();
        start();
        // page 0, then right: the widget page, the search page; then left: back, and on to page 0
        int[] screens = { -1, -2, -1, 0 };
        float[] swipes = { 200, 200, -200, -200 };
        for (int i = 0; i < screens.length; i++) {
            BarsTest.swipe(launcher, swipes[i] > 0 ? 50 : 270, 200, swipes[i]);
            assertEquals(screens[i], launcher.workspace.getCurrentScreen());
        }
    }

    @Test
    public void dockFillsInTheOrderOfItsArrayKeepsItsCellsInEditModeAndItsEmblemRemoves() {
        CellLayout dock = launcher.workspace.getCellLayout(-1);
        View phone = dock.getItemAt(0);
        View music = dock.getItemAt(1);
        // the dial app first, as default_toolbar_phone lists it
        assertEquals("Phone", ((ShortcutInfo) phone.getTag()).getTitle().toString());
        assertEquals("Music", ((ShortcutInfo) music.getTag()).getTitle().toString());

        // in edit mode the dock's icons keep their cells, and the emblem of one removes it with its row
        LauncherTests.findIcon(launcher.workspace, "Camera").performLongClick();
        frames(launcher, 4);
        assertTrue(phone.getWidth() > 0 && music.getLeft() >= phone.getRight());
        tapEmblem(phone);
        assertNull(phone.getParent());
        assertNull(storedRow(((ShortcutInfo) phone.getTag()).getItemId(), -1, 0));
    }

    @Test
    public void widgetsTakeFreeCellsAndOneWithAConfigureScreenAppearsAfterItsOk() {
        pickWidget(null);
        pickWidget(null);
        ComponentName settings = new ComponentName("com.example.clock", "com.example.clock.Settings");
        int id = pickWidget(settings);
        ShadowActivity.IntentForResult configure = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(settings, configure.intent.getComponent());
        shadowOf(launcher).receiveResult(configure.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        frames(launcher, 3);
        java.util.Set<String> cells = new java.util.HashSet<String>();
        collectWidgets(launcher.workspace.getWidgetContainer(), cells);
        assertEquals(3, cells.size());
    }

    /** Adds "cellX,cellY" of each widget under view to cells. */
    private static void collectWidgets(View view, java.util.Set<String> cells) {
        if (view instanceof LauncherAppWidgetHostView) {
            WidgetContainer.WidgetLayoutParams lp = (WidgetContainer.WidgetLayoutParams) view.getLayoutParams();
            cells.add(lp.cellX + "," + lp.cellY);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectWidgets(((android.view.ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    @Test
    public void aFullWidgetPageHasNoFreeSpot() {
        cn.belrotor.launcher2.grid.OccupancyGrid grid = new cn.belrotor.launcher2.grid.OccupancyGrid(4, 4);
        grid.mark(0, 0, 4, 4);
        int[] spot = grid.findFreeSpot(1, 1, 2, 1);
        assertEquals(-1, spot[0]);
        assertEquals(-1, spot[1]);
    }
}
