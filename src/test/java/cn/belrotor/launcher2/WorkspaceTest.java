package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screen's views as the Launcher joins them: paging, edit mode, drag and drop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WorkspaceTest {

    private Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    private static long downTime;

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the page scroller run out and the workspace settle on its page. */
    private static void settle(Workspace workspace) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        workspace.computeScroll();
        workspace.computeScroll();
    }

    @Test
    public void swipingMovesBetweenDesktopPages() {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        while (workspace.getScreenCount() < 2) {
            workspace.addEmptyScreen();
        }
        layout(workspace);
        workspace.setCurrentScreen(0);
        int width = workspace.getWidth();
        float y = workspace.getCellLayout(0).getHeight() / 2f;

        // to the left: the next page
        touch(workspace, MotionEvent.ACTION_DOWN, width * 0.8f, y);
        for (float x = width * 0.7f; x > width * 0.2f; x -= width * 0.1f) {
            touch(workspace, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(workspace, MotionEvent.ACTION_UP, width * 0.2f, y);
        settle(workspace);
        assertEquals(1, workspace.getCurrentScreen());
        assertEquals(width, workspace.getScrollX());

        // and back to the right
        touch(workspace, MotionEvent.ACTION_DOWN, width * 0.2f, y);
        for (float x = width * 0.3f; x < width * 0.8f; x += width * 0.1f) {
            touch(workspace, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(workspace, MotionEvent.ACTION_UP, width * 0.8f, y);
        settle(workspace);
        assertEquals(0, workspace.getCurrentScreen());
    }
}
