package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static cn.belrotor.launcher2.LauncherTests.touch;
import static cn.belrotor.launcher2.LauncherTests.frames;
import static cn.belrotor.launcher2.LauncherTests.sleep;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;


import mobi.ralvoto.launcher.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Folders and the delete emblem and leaving edit mode, through
 * the views as the Launcher joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderAndDeleteTest {
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private Workspace workspace;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherModel.sWorkspaceItems.clear();
        Workspace.flags = 0;
        StartProgram.installApps(context);
        controller = LauncherTests.startDrawn();
        launcher = controller.get();
        workspace = launcher.workspace;
    }

    private void waitForWorker() {
        sleep();
        frames(launcher, 1);
    }

    /** A quick tap: the release comes before a press would start a drag. */
    private void tap(View root, float x, float y) {
        LauncherTests.send(root, MotionEvent.ACTION_DOWN, x, y);
        touch(launcher, root, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the icon at index from of page onto the middle of the icon at index to. */
    private void dragOnto(CellLayout page, int from, int to) {
        View source = page.getItemAt(from);
        View target = page.getItemAt(to);
        drag(source.getLeft() + source.getWidth() / 2f, source.getTop() + source.getHeight() * 0.8f,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
    }

    /** Presses at x, y, moves to tx, ty, rests there (the controller drops) and lifts. */
    private void drag(float x, float y, float tx, float ty) {
        View root = (View) workspace.getParent();
        touch(launcher, root, MotionEvent.ACTION_DOWN, x, y);
        // held until the drag image shows
        frames(launcher, 3);
        for (int i = 1; i <= 5; i++) {
            touch(launcher, root, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y + (ty - y) * i / 5);
        }
        for (int i = 0; i < 5; i++) {
            touch(launcher, root, MotionEvent.ACTION_MOVE, tx, ty);
        }
        touch(launcher, root, MotionEvent.ACTION_UP, tx, ty);
        // the drop animation plays (300 ms)
        frames(launcher, 8);
    }

    /** The stored value of column of the item's favorites row (null when it has none). */
    private String stored(ItemInfo info, String column) {
        long end = System.currentTimeMillis() + 3000;
        String value;
        do {
            waitForWorker();
            Cursor c = launcher.getContentResolver().query(ShortcutUris.getItemUri(info.getItemId(), false),
                    new String[] { column }, null, null, null);
            value = c.moveToFirst() ? c.getString(0) : null;
            c.close();
        } while (value == null && System.currentTimeMillis() < end);
        return value;
    }

    /** In edit mode, drops the first icon onto the second: a folder of two opens. */
    private FolderInfo makeFolder() {
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
        dragOnto(workspace.getCellLayout(0), 0, 1);
        // the folder's opening animation
        frames(launcher, 8);
        return (FolderInfo) workspace.getCellLayout(0).getItemAt(0).getTag();
    }

    @Test
    public void folderIsRenamedClosedByBackAndOpenedByATap() {
        FolderInfo folder = makeFolder();
        FolderLayout folderLayout = launcher.folderLayout;
        assertSame(folder, folderLayout.getOpenFolder());
        // a tap on the title tab types the name; done keeps it
        View name = folderLayout.nameEdit;
        tap(folderLayout, name.getLeft() + name.getWidth() / 2f - folderLayout.getScrollX(),
                name.getTop() + name.getHeight() / 2f - folderLayout.getScrollY());
        assertTrue(name.isFocused());
        folderLayout.nameEdit.setText("Games");
        folderLayout.nameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        launcher.onBackPressed();
        frames(launcher, 10);
        assertNull(folderLayout.getOpenFolder());
        assertEquals(View.VISIBLE, workspace.getVisibility());
        // the home key leaves edit mode and stores the folder
        launcher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertTrue(!launcher.isEditMode());
        assertEquals("Games", stored(folder, "title"));

        View icon = workspace.getCellLayout(0).getItemAt(0);
        icon.performClick();
        frames(launcher, 10);
        assertSame(folder, folderLayout.getOpenFolder());
        assertSame(icon, launcher.pendingFolderView);
        assertEquals(View.VISIBLE, folderLayout.getVisibility());
        // a tap above the folder's body closes it
        tap(folderLayout, 5, 5);
        frames(launcher, 10);
        assertNull(folderLayout.getOpenFolder());
        assertEquals(View.VISIBLE, workspace.getVisibility());
    }

    @Test
    public void folderOpensAgainWhenTheHomeScreenIsCreatedAgainWhileItWasOpen() {
        tapAppHubFolder();
        assertTrue(launcher.isFolderOpened());
        // the system creates the home screen again
        controller.pause().stop().destroy();
        controller = LauncherTests.startDrawn();
        launcher = controller.get();
        workspace = launcher.workspace;
        tapAppHubFolder();
        assertTrue(launcher.isFolderOpened());
    }

    private void tapAppHubFolder() {
        View root = (View) workspace.getParent();
        float[] at = LauncherTests.at(LauncherTests.findIcon(workspace, launcher.getString(R.string.app_hub)), root, 0.5f, 0.5f);
        tap(root, at[0], at[1]);
        frames(launcher, 10);
    }

    @Test
    public void itemDraggedOutOfTheFolderGoesToTheDesktop() {
        FolderInfo folder = makeFolder();
        CellLayout page = workspace.getCellLayout(0);
        int count = page.getItemCount();
        FolderLayout folderLayout = launcher.folderLayout;
        CellLayout folderPage = (CellLayout) folderLayout.getCurrentView();
        View item = folderPage.getItemAt(0);
        ShortcutInfo info = (ShortcutInfo) item.getTag();
        float x = folderPage.getLeft() + item.getLeft() + item.getWidth() / 2f - folderLayout.getScrollX();
        float y = folderPage.getTop() + item.getTop() + item.getHeight() * 0.8f - folderLayout.getScrollY();
        // dropped above the folder's body
        drag(x, y, x, 5);
        frames(launcher, 10);
        assertNull(folderLayout.getOpenFolder());
        assertEquals(View.VISIBLE, workspace.getVisibility());
        assertEquals(-100L, info.getContainer());
        assertTrue(!folder.getItems().contains(info));
        assertEquals(count + 1, page.getItemCount());
        launcher.setEditMode(false);
        assertEquals("-100", stored(info, "container"));
    }

    @Test
    public void deleteEmblemRemovesTheIconAndItsRowAndATapOnEmptySpaceLeavesEditMode() {
        CellLayout page = workspace.getCellLayout(0);
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
        frames(launcher, 3);
        View icon = page.getItemAt(0);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        assertEquals(String.valueOf(info.getItemId()), stored(info, "_id"));
        int count = page.getItemCount();
        View root = (View) workspace.getParent();
        tap(root, icon.getLeft() + 2, icon.getTop() + 2);
        assertEquals(count - 1, page.getItemCount());
        assertTrue(icon.getParent() == null);
        // the row is deleted on the worker thread
        long end = System.currentTimeMillis() + 3000;
        int rows;
        do {
            waitForWorker();
            Cursor c = launcher.getContentResolver().query(ShortcutUris.getItemUri(info.getItemId(), false),
                    null, null, null, null);
            rows = c.getCount();
            c.close();
        } while (rows > 0 && System.currentTimeMillis() < end);
        assertEquals(0, rows);

        // below the last row of icons
        tap(root, page.getWidth() / 2f, page.getHeight() - 5);
        assertTrue(!launcher.isEditMode());
    }

    @Test
    public void iconDraggedAlongThePageEdgeAfterADeleteLandsInTheDock() {
        View root = (View) workspace.getParent();
        CellLayout page = workspace.getCellLayout(0);
        CellLayout dock = workspace.getCellLayout(-1);
        // held: edit mode starts
        float[] at = LauncherTests.at(LauncherTests.findIcon(page, "Camera"), root, 0.5f, 0.5f);
        LauncherTests.longPress(launcher, root, at[0], at[1]);
        frames(launcher, 4);
        // the delete emblem of one icon; Mail moves up to the right end of the first row, so its
        // way to the dock's free end runs along the page's edge, where a page scroll is asked
        at = LauncherTests.at(LauncherTests.findIcon(page, "Online wallpapers"), root, 0, 0);
        tap(root, at[0] + 3, at[1] + 3);
        frames(launcher, 10);
        assertNull(LauncherTests.findIcon(page, "Online wallpapers"));
        float[] from = LauncherTests.at(LauncherTests.findIcon(page, "Mail"), root, 0.5f, 0.8f);
        float[] to = LauncherTests.at(dock, root, 1f, 0.5f);
        LauncherTests.drag(launcher, root, from[0], from[1], to[0] - 5, to[1]);
        frames(launcher, 4);
        assertNotNull(LauncherTests.findIcon(dock, "Mail"));
    }

    @Test
    public void reopenedFolderLetsAHeldItemBeDraggedOutAndOpensByATapInEditMode() {
        FolderInfo folder = makeFolder();
        FolderLayout folderLayout = launcher.folderLayout;
        launcher.onBackPressed();
        frames(launcher, 10);
        launcher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        View icon = workspace.getCellLayout(0).getItemAt(0);
        View root = (View) workspace.getParent();
        frames(launcher, 10);
        tap(root, icon.getLeft() + icon.getWidth() / 2f, icon.getTop() + icon.getHeight() / 2f);
        frames(launcher, 10);
        CellLayout folderPage = (CellLayout) folderLayout.getCurrentView();
        View item = folderPage.getItemAt(0);
        ShortcutInfo info = (ShortcutInfo) item.getTag();
        float x = folderPage.getLeft() + item.getLeft() + item.getWidth() / 2f - folderLayout.getScrollX();
        float y = folderPage.getTop() + item.getTop() + item.getHeight() * 0.8f - folderLayout.getScrollY();
        // held: edit mode starts; then pressed again and dropped above the folder's body
        LauncherTests.longPress(launcher, root, x, y);
        assertTrue(launcher.isEditMode());
        drag(x, y, x, 5);
        frames(launcher, 10);
        assertEquals(-100L, info.getContainer());
        assertTrue(!folder.getItems().contains(info));

        // still in edit mode, a tap on the folder opens it
        tap(root, icon.getLeft() + icon.getWidth() / 2f, icon.getTop() + icon.getHeight() / 2f);
        frames(launcher, 10);
        assertSame(folder, folderLayout.getOpenFolder());
    }
}
