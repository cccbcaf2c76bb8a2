/*
 * Robolectric tests that start the Launcher and check what its desktop shows, what it stores and
 * what its icons do. setUp resets the state that outlives each test and installs a phone app. Each
 * test starts a Launcher through the LauncherTests helpers, which let the loader thread and the
 * main looper run until the wanted icon appears. The checks then look up icons by title in the
 * workspace view tree. An icon counts as docked when its parent is a ToolbarLayout, and stored
 * items are counted through the favorites provider.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import mobi.ralvoto.launcher.StartProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherTests.findIcon;
import static cn.belrotor.launcher2.LauncherTests.install;
import static cn.belrotor.launcher2.LauncherTests.sleep;
import static cn.belrotor.launcher2.LauncherTests.start;
import static cn.belrotor.launcher2.LauncherTests.waitFor;

/**
 * The start and the home screen: the installed apps on the desktop and the dock, pages
 * that swipe, a tap that starts the app, and icons that follow installs and removals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the static workspace items and cached dock apps and reinstalls the StartProgram
        // apps; without this, the previous test's desktop would still be loaded at the next start.
        LauncherTests.freshDesktop(context);
        // A phone app that handles DIAL: the first default dock app.
        install(context, "com.example.phone", "Phone", Intent.ACTION_DIAL);
    }

    /** The favorites rows of title, once the worker thread wrote the expected (or after 5 s). */
    private int favoritesRows(String title, int expected) {
        // Polls every 20 ms up to a 5 s deadline, because the rows are written off the main
        // thread. On timeout it still returns the real count, so the assertion shows what was
        // found.
        long end = System.currentTimeMillis() + 5000;
        while (countRows(title) != expected && System.currentTimeMillis() < end) {
            sleep();
        }
        return countRows(title);
    }

    private int countRows(String title) {
        // Each row matching the title is one stored item with that title, so a duplicate store
        // shows up as a count of 2.
        Cursor c = context.getContentResolver().query(ShortcutUris.notifyUri, null, "title=?",
                new String[] { title }, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void startShowsTheInstalledAppsOnTheDesktopAndTheDock() {
        Launcher launcher = start();
        // The apps that StartProgram.installApps registers.
        for (String title : new String[] { "Mail", "Camera", "Notes" }) {
            waitFor(launcher, title);
            BubbleTextView icon = findIcon(launcher.workspace, title);
            assertNotNull(title, icon);
            // Only dock icons have a ToolbarLayout parent, so this proves the app landed on a
            // desktop page.
            assertFalse(title + " is not in the dock", icon.getParent() instanceof ToolbarLayout);
            // The layout is stored, so that a restart shows the same desktop.
            assertEquals(title, 1, favoritesRows(title, 1));
        }
        waitFor(launcher, "Phone");
        BubbleTextView phone = findIcon(launcher.workspace, "Phone");
        assertNotNull(phone);
        assertTrue("the default dock app is in the dock", phone.getParent() instanceof ToolbarLayout);
        // The music app answers APP_MUSIC, another default dock app.
        waitFor(launcher, "Music");
        assertTrue(findIcon(launcher.workspace, "Music").getParent() instanceof ToolbarLayout);

        // A restart reads the stored desktop: every icon comes back in its place.
        ShortcutInfo camera = (ShortcutInfo) findIcon(launcher.workspace, "Camera").getTag();
        // No freshDesktop runs between the two starts, so the second Launcher loads what the first
        // one stored.
        launcher.finish();
        Launcher restarted = start();
        ShortcutInfo again = (ShortcutInfo) findIcon(restarted.workspace, "Camera").getTag();
        assertEquals(camera.getScreen(), again.getScreen());
        assertEquals(camera.getCellX(), again.getCellX());
        assertTrue(findIcon(restarted.workspace, "Phone").getParent() instanceof ToolbarLayout);
        // Still one row after the restart: loading the stored layout must not add the items a
        // second time.
        assertEquals(1, favoritesRows("Camera", 1));
    }

    @Test
    public void swipingMovesBetweenDesktopPages() {
        // Twenty extra apps fill the desktop beyond its first page, so there is a next page to
        // swipe to.
        for (int i = 0; i < 20; i++) {
            install(context, "com.example.more" + i, "More " + i, null);
        }
        Launcher launcher = start();
        waitFor(launcher, "More 19");
        Workspace workspace = launcher.workspace;
        int page = workspace.getCurrentScreen();
        int width = workspace.getWidth();
        int y = workspace.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        // The drag goes down at 90% of the width, moves 10% left every 10 ms for eight steps and
        // lifts at 10% after 90 ms. With a width of 480 the x values are 432, 384, … 48.
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    width * (0.9f - i * 0.1f), y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        // The page scrolls on while the screen is drawn.
        View root = launcher.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 40 steps of 50 ms give 2 s of looper time, with a draw after each step so the scroll
        // animation advances to its end.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
        assertEquals(page + 1, workspace.getCurrentScreen());
        // The scroll must have settled exactly one page width in, not partway through the
        // animation.
        assertEquals(width, workspace.getScrollX());
    }

    @Test
    public void theLaunchersOwnIconsOpenItsSettingsTheHubAndTheOnlineWallpapers() {
        Launcher launcher = start();
        String[][] icons = {
            {launcher.getString(R.string.hub_row_setting), "cn.belrotor.launcher2.ui.ios.IosLikeSettingActivity"},
            {launcher.getString(R.string.hub_shortcut), "cn.belrotor.launcher2.hub.HubActivity"},
            {launcher.getString(R.string.hub_row_wallpaper_online), "mobi.ralvoto.wallpaper.WallpaperOnlineActivity"}};
        for (String[] icon : icons) {
            findIcon(launcher.workspace, icon[0]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            // Resolving the started intent through the package manager maps it to a class name, so
            // an intent that names only an action still counts.
            assertEquals(icon[1], context.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        }
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        Launcher launcher = start();
        findIcon(launcher.workspace, "Camera").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A click that starts nothing leaves getNextStartedActivity null.
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"),
                started.getComponent());
    }

    @Test
    public void installedAppGetsAnIconAndRemovedAppLosesIt() {
        Launcher launcher = start();
        // Installs com.example.maps, sends the broadcast and waits up to 5 s for the icon.
        LauncherTests.packageBroadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "Maps");
        assertNotNull(findIcon(launcher.workspace, "Maps"));

        LauncherTests.packageBroadcast(launcher, Intent.ACTION_PACKAGE_REMOVED, "Notes");
        assertEquals(null, findIcon(launcher.workspace, "Notes"));
        // The stored row is deleted too; favoritesRows waits for zero, because the delete happens
        // off the main thread.
        assertEquals(0, favoritesRows("Notes", 0));
    }
}
