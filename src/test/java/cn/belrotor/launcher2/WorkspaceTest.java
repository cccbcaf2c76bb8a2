package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherTests.frames;
import static cn.belrotor.launcher2.LauncherTests.sleep;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;


import mobi.ralvoto.launcher.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Editing the home screen through the views as the Launcher joins them: in edit mode a
 * press and a move drag an icon to another cell, and an icon dropped onto another makes a folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkspaceTest {
    private Launcher launcher;
    private Workspace workspace;
    private long downTime;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // the process-wide state of an earlier test
        LauncherModel.sWorkspaceItems.clear();
        Workspace.flags = 0;
        StartProgram.installApps(context);
        // edit mode shakes the icons without end; frames come every 16 ms as on a device, and
        // the tests use the first three icons that the loader puts on page 0
        launcher = LauncherTests.startDrawn().get();
        workspace = launcher.workspace;
        launcher.setEditMode(true);
        workspace.refreshCurrentPage();
    }

    /** Gives the loader and database worker thread real time, then runs the UI queue. */
    private void waitForWorker() {
        sleep();
        frames(launcher, 1);
    }

    /** Plays the drop animation of the drag image to its end, as the next frames would. */
    private void finishDrop() {
        View image = DragController.getInstance().dragImageView;
        Animation animation = image == null ? null : image.getAnimation();
        if (animation != null) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 10000,
                    new Transformation());
        }
        frames(launcher, 2);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        // the root DragLayer gets the events, as from the window; the workspace is at its origin
        ((View) workspace.getParent()).dispatchTouchEvent(event);
        event.recycle();
        frames(launcher, 3);
    }

    /** Presses the icon at index from, moves to the middle of the icon at index to and lifts. */
    private void drag(CellLayout page, int from, int to, float toFraction) {
        View source = page.getItemAt(from);
        View target = page.getItemAt(to);
        float x = source.getLeft() + source.getWidth() / 2f;
        // below the delete emblem at the icon's top left
        float y = source.getTop() + source.getHeight() * 0.8f;
        float tx = target.getLeft() + target.getWidth() * toFraction;
        float ty = target.getTop() + target.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y + (ty - y) * i / 5);
        }
        // resting on the target lets the controller drop there
        for (int i = 0; i < 5; i++) {
            touch(MotionEvent.ACTION_MOVE, tx, ty);
        }
        touch(MotionEvent.ACTION_UP, tx, ty);
        finishDrop();
    }

    @Test
    public void dragMovesAnIconToAnotherCell() {
        CellLayout page = workspace.getCellLayout(0);
        View first = page.getItemAt(0);
        ShortcutInfo info = (ShortcutInfo) first.getTag();

        // dropped on the left edge of the third icon: it takes that icon's cell
        drag(page, 0, 2, 0.1f);

        assertSame(first, page.getItemAt(2));
        assertEquals(View.VISIBLE, first.getVisibility());
        workspace.saveEditState();
        assertEquals(2, info.getCellX());
        // the new cell is written to the favorites table on the worker thread
        long end = System.currentTimeMillis() + 5000;
        while (storedCellX(info) != 2 && System.currentTimeMillis() < end) {
            waitForWorker();
        }
        assertEquals(2, storedCellX(info));
    }

    private int storedCellX(ShortcutInfo info) {
        Cursor c = launcher.getContentResolver().query(ShortcutUris.getItemUri(info.getItemId(), false),
                new String[] { "cellX" }, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void droppingAnIconOntoAnotherMakesAFolder() {
        CellLayout page = workspace.getCellLayout(0);
        int count = page.getItemCount();
        ShortcutInfo dragged = (ShortcutInfo) page.getItemAt(0).getTag();

        drag(page, 0, 1, 0.5f);

        assertEquals(count - 1, page.getItemCount());
        FolderInfo folder = (FolderInfo) page.getItemAt(0).getTag();
        assertNotNull(folder);
        assertEquals(2, folder.getCount());
        assertTrue(folder.getItems().contains(dragged));
    }
}
