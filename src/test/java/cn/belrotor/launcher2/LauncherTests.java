package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import mobi.ralvoto.launcher.StartProgram;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers that start the Launcher, let its loader and UI queue run, and find its icons. */
public final class LauncherTests {
    private LauncherTests() {
    }

    /**
     * A fresh desktop for the next start: the model's items and the cached dock apps live as long
     * as the process; the test apps are installed.
     */
    public static void freshDesktop(Context context) {
        LauncherModel.sWorkspaceItems.clear();
        ToolbarInfoManager.clearCaches();
        StartProgram.installApps(context);
    }

    /** Registers pkg as an installed app with one MAIN/LAUNCHER activity (and a filter for action). */
    public static void install(Context context, String pkg, String label, String action) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName name = new ComponentName(pkg, pkg + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_INSTALLED;
        pm.installPackage(info);
        ActivityInfo activity = pm.addActivityIfNotPresent(name);
        activity.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(name, launcher);
        if (action != null) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(name, filter);
        }
    }

    /** Installs com.example.label (or removes it), sends the system's broadcast and waits for its icon to show (or go). */
    public static void packageBroadcast(Launcher launcher, String action, String label) {
        Context context = launcher.getApplication();
        String pkg = "com.example." + label.toLowerCase();
        boolean added = Intent.ACTION_PACKAGE_ADDED.equals(action);
        if (added) {
            install(context, pkg, label, null);
        } else {
            // its activity goes with it
            shadowOf(context.getPackageManager()).clearIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"));
            shadowOf(context.getPackageManager()).removePackage(pkg);
        }
        context.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
        long end = System.currentTimeMillis() + 5000;
        while ((findIcon(launcher.workspace, label) == null) == added
                && System.currentTimeMillis() < end) {
            sleep();
            frames(launcher, 1);
        }
        frames(launcher, 10);
    }

    /** Starts a Launcher and waits until its desktop shows the Mail icon. */
    public static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();
        waitFor(launcher, "Mail");
        return launcher;
    }

    /**
     * Starts the Launcher with the choreographer's frames every 16 ms, as on a device, lets the
     * loader put three icons on page 0 and end (or 10 s pass) and draws ten frames.
     */
    public static ActivityController<Launcher> startDrawn() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup().visible();
        Launcher launcher = controller.get();
        long end = System.currentTimeMillis() + 10000;
        while ((launcher.workspace.getCellLayout(0).getItemCount() < 3 || launcher.model.loaderTask != null)
                && System.currentTimeMillis() < end) {
            sleep();
            frames(launcher, 1);
        }
        frames(launcher, 10);
        return controller;
    }

    /** Lets the loader thread and the UI queue run until an icon titled title shows (or 5 s). */
    public static void waitFor(Launcher launcher, String title) {
        long end = System.currentTimeMillis() + 5000;
        while (findIcon(launcher.workspace, title) == null && System.currentTimeMillis() < end) {
            runUiQueue();
        }
        for (int i = 0; i < 10; i++) {
            runUiQueue();
        }
    }

    /**
     * Runs the UI queue once the loader thread had a moment. An empty message first makes the
     * queue pass through idle, as a device's does, so that the tasks waiting for idle run too.
     */
    public static void runUiQueue() {
        sleep();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the UI queue and draws the window, count times 50 ms, as a device's frames do: each
     * draw gets the frame's drawing time, and none comes between a layout request and its pass (a
     * request late in a frame has its pass in the next 20 ms, so the frame still draws).
     */
    public static void frames(Launcher launcher, int count) {
        View root = launcher.getWindow().getDecorView();
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (root.isLayoutRequested()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            if (root.getWidth() > 0 && !root.isLayoutRequested()) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                        SystemClock.uptimeMillis());
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                        Bitmap.Config.ARGB_8888)));
            }
        }
    }

    private static long downTime;

    /** Sends one touch event at x, y to view and lets three frames pass. */
    public static void touch(Launcher launcher, View view, int action, float x, float y) {
        send(view, action, x, y);
        frames(launcher, 3);
    }

    /** Sends one touch event at x, y to view, at once. */
    public static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses view at x, y for a long press (its timeout and 100 ms) and lifts. */
    public static void longPress(Launcher launcher, View view, float x, float y) {
        touch(launcher, view, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(launcher, view, MotionEvent.ACTION_UP, x, y);
    }

    /** Presses view at x, y, moves in steps to tx, ty, rests there and lifts. */
    public static void drag(Launcher launcher, View view, float x, float y, float tx, float ty) {
        touch(launcher, view, MotionEvent.ACTION_DOWN, x, y);
        frames(launcher, 3);
        move(launcher, view, x, y, tx, ty);
        drop(launcher, view, tx, ty);
    }

    public static void move(Launcher launcher, View view, float x, float y, float tx, float ty) {
        for (int i = 1; i <= 5; i++) {
            touch(launcher, view, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y + (ty - y) * i / 5);
        }
    }

    /** Rests at tx, ty (the controller drops there) and lifts. */
    public static void drop(Launcher launcher, View view, float tx, float ty) {
        for (int i = 0; i < 5; i++) {
            touch(launcher, view, MotionEvent.ACTION_MOVE, tx, ty);
        }
        touch(launcher, view, MotionEvent.ACTION_UP, tx, ty);
        // the drop animation of the drag image plays to its end, as the next frames would
        View image = DragController.getInstance().dragImageView;
        if (image != null && image.getAnimation() != null) {
            image.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 10000,
                    new Transformation());
        }
        frames(launcher, 2);
    }

    /** The point at fractions fx, fy of view, in root's coordinates. */
    public static float[] at(View view, View root, float fx, float fy) {
        int[] rootAt = new int[2];
        int[] at = new int[2];
        root.getLocationInWindow(rootAt);
        view.getLocationInWindow(at);
        return new float[] { at[0] - rootAt[0] + view.getWidth() * fx, at[1] - rootAt[1] + view.getHeight() * fy };
    }

    /** Gives the worker threads 20 ms of real time. */
    public static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The pixels of color that view shows on launcher's screen. */
    public static int pixels(Launcher launcher, View view, int color) {
        View window = launcher.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int count = 0;
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                count += screen.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    /** The first icon under view titled title, or null. */
    public static BubbleTextView findIcon(View view, String title) {
        for (BubbleTextView icon : icons(view, new ArrayList<BubbleTextView>())) {
            if (title.equals(icon.getText().toString())) {
                return icon;
            }
        }
        return null;
    }

    /** Adds the icons under view to out, in view order; returns out. */
    public static List<BubbleTextView> icons(View view, List<BubbleTextView> out) {
        if (view instanceof BubbleTextView) {
            out.add((BubbleTextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                icons(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The first view of type under view, depth first, or null. */
    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
