package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.belrotor.launcher2.LauncherTests.at;
import static cn.belrotor.launcher2.LauncherTests.drag;
import static cn.belrotor.launcher2.LauncherTests.frames;
import static cn.belrotor.launcher2.LauncherTests.runUiQueue;
import static cn.belrotor.launcher2.LauncherTests.sleep;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first page after the home screen starts again, after apps come and go, and after a restore:
 * the launcher's own shortcuts and the App Hub folder keep their titles and
 * cells, one icon a cell, on the screen and in the favorites table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestartAndRestoreTest {
    private static final List<String> FIRST_PAGE = Arrays.asList("0 Settings", "1 Hub",
            "2 Online wallpapers", "3 Camera", "4 Mail", "5 Notes", "6 App Hub");
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherTests.freshDesktop(context);
    }

    /** Page 0 in its cells' order, each as its stored cell and the title that it shows. */
    static List<String> firstPage(Launcher launcher) {
        CellLayout page = launcher.workspace.getCellLayout(0);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < page.getItemCount(); i++) {
            View view = page.getItemAt(i);
            ItemInfo info = (ItemInfo) view.getTag();
            CharSequence title = info instanceof FolderInfo ? info.getTitle() : ((TextView) view).getText();
            items.add(info.getCellX() + " " + title);
        }
        return items;
    }

    /** The favorites rows of page 0 in the same form, once the worker wrote expected (or 5 s). */
    private List<String> storedFirstPage(List<String> expected) {
        long end = System.currentTimeMillis() + 5000;
        List<String> rows;
        do {
            sleep();
            rows = new ArrayList<String>();
            Cursor c = context.getContentResolver().query(ShortcutUris.notifyUri,
                    new String[] { "cellX", "title" }, "screen=1", null, "cellX");
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + " " + c.getString(1));
            }
            c.close();
        } while (!rows.equals(expected) && System.currentTimeMillis() < end);
        return rows;
    }

    /** The menu key opens the sort dialog; a tap on its row. */
    static void sortDialogRow(Launcher launcher, int row) {
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        launcher.onKeyUp(menu.getKeyCode(), menu);
        frames(launcher, 3);
        LauncherMenusTest.clickRow(launcher, Launcher.iconSortNames[row]);
    }

    /** The sort dialog's backup row, and the wait until the worker wrote the backup file (or 5 s). */
    static void backUp(Launcher launcher) {
        sortDialogRow(launcher, 5);
        waitForTheWorker();
    }

    /** The sort dialog's restore row, and the wait until the worker's restore task and the UI's part of it ran. */
    static void restore(Launcher launcher) {
        sortDialogRow(launcher, 4);
        waitForTheWorker();
        frames(launcher, 10);
    }

    /** Waits until the worker ran the tasks posted before (or 5 s). */
    private static void waitForTheWorker() {
        // the worker runs this after them
        final boolean[] ran = new boolean[1];
        LauncherModel.postToWorker(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!ran[0] && System.currentTimeMillis() < end) {
            runUiQueue();
        }
    }

    @Test
    public void iconsThatMoveUpAfterAnAppGoesAreStoredInTheirNewCells() {
        ActivityController<Launcher> controller = LauncherTests.startDrawn();
        LauncherTests.packageBroadcast(controller.get(), Intent.ACTION_PACKAGE_ADDED, "Maps");
        LauncherTests.packageBroadcast(controller.get(), Intent.ACTION_PACKAGE_REMOVED, "Camera");
        List<String> page = Arrays.asList("0 Settings", "1 Hub", "2 Online wallpapers", "3 Mail",
                "4 Notes", "5 App Hub", "6 Maps");
        assertEquals(page, firstPage(controller.get()));
        assertEquals(page, storedFirstPage(page));
        controller.pause().stop().destroy();
        assertEquals(page, firstPage(LauncherTests.startDrawn().get()));
    }

    @Test
    public void appHubFolderKeepsItsCellOverARestart() {
        ActivityController<Launcher> controller = LauncherTests.startDrawn();
        LauncherTests.packageBroadcast(controller.get(), Intent.ACTION_PACKAGE_ADDED, "Maps");
        List<String> page = new ArrayList<String>(FIRST_PAGE);
        page.add("7 Maps");
        assertEquals(page, firstPage(controller.get()));
        controller.pause().stop().destroy();
        // as in a new process
        LauncherModel.sWorkspaceItems.clear();
        controller = LauncherTests.startDrawn();
        assertEquals(page, firstPage(controller.get()));
        assertEquals(page, storedFirstPage(page));
        // filled again with the App Hub's items
        assertTrue(((FolderInfo) controller.get().workspace.getCellLayout(0).getItemAt(6).getTag()).getCount() > 0);
    }

    @Test
    public void sortedIconsShowInTheirStoredCellsAfterARestart() {
        ActivityController<Launcher> controller = LauncherTests.startDrawn();
        Launcher launcher = controller.get();
        // another app's shortcut, stored after the apps; the sort puts it first
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Atlas")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://atlas.example/"))));
        LauncherTests.waitFor(launcher, "Atlas");
        sortDialogRow(launcher, 0);
        frames(launcher, 10);
        List<String> page = firstPage(launcher);
        assertEquals("0 Atlas", page.get(0));
        assertEquals(page, storedFirstPage(page));
        for (int restart = 0; restart < 2; restart++) {
            controller.pause().stop().destroy();
            if (restart == 1) {
                // as in a new process
                LauncherModel.sWorkspaceItems.clear();
            }
            controller = LauncherTests.startDrawn();
            assertEquals(page, firstPage(controller.get()));
        }
    }

    @Test
    public void homeScreenStartedAgainShowsTheOwnShortcutsWithTheirTitles() {
        ActivityController<Launcher> controller = LauncherTests.startDrawn();
        assertEquals(FIRST_PAGE, firstPage(controller.get()));
        // the system recreates the home screen in the same process
        controller.pause().stop().destroy();
        controller = LauncherTests.startDrawn();
        frames(controller.get(), 10);
        assertEquals(FIRST_PAGE, firstPage(controller.get()));
        assertEquals(FIRST_PAGE, storedFirstPage(FIRST_PAGE));
    }

    @Test
    public void restoreGivesBackTheBackedUpDesktopWithOneIconACell() {
        ActivityController<Launcher> controller = LauncherTests.startDrawn();
        Launcher launcher = controller.get();
        backUp(launcher);

        // Mail into the dock
        Workspace workspace = launcher.workspace;
        View root = (View) workspace.getParent();
        CellLayout dock = workspace.getCellLayout(-1);
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
        frames(launcher, 2);
        float[] from = at(LauncherTests.findIcon(workspace.getCellLayout(0), "Mail"), root, 0.5f, 0.8f);
        float[] to = at(dock, root, 1f, 0.5f);
        drag(launcher, root, from[0], from[1], to[0] - 5, to[1]);
        launcher.onBackPressed();
        frames(launcher, 4);

        restore(launcher);
        assertNull(LauncherTests.findIcon(dock, "Mail"));
        assertEquals(FIRST_PAGE, firstPage(launcher));
        assertEquals(FIRST_PAGE, storedFirstPage(FIRST_PAGE));

        controller.pause().stop().destroy();
        controller = LauncherTests.startDrawn();
        assertEquals(FIRST_PAGE, firstPage(controller.get()));
    }
}
