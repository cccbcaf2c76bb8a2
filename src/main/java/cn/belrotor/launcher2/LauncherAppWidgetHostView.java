/*
 * Widget host view that detects a long press on the widget. A touch down posts a LongPressChecker
 * after the system long-press timeout, and an up or cancel removes it. Once pendingLongPress is
 * set, the next touch event is taken away from the widget's children. A widget that fails to load
 * shows the appwidget_error layout.
 */
package cn.belrotor.launcher2;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    private LayoutInflater inflater;
    boolean pendingLongPress;
    private LongPressChecker longPressChecker;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private void scheduleLongPress() {
        // Clears any earlier result and records the current attach count before posting the check.
        pendingLongPress = false;
        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker(this);
        }
        longPressChecker.recordAttachCount();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        pendingLongPress = false;
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    @Override
    protected View getErrorView() {
        return inflater.inflate(R.layout.appwidget_error, this, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // A detected long press consumes exactly one intercepted event, because the flag is reset
        // before returning true.
        if (pendingLongPress) {
            pendingLongPress = false;
            return true;
        }
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                scheduleLongPress();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pendingLongPress = false;
                if (longPressChecker != null) {
                    removeCallbacks(longPressChecker);
                }
                break;

        }
        // Apart from a pending long press, events always pass through to the widget.
        return intercept;
    }

    // LongPressChecker, a separate class of this package, compares the attach counts.
    @Override
    protected int getWindowAttachCount() {
        // Redeclaring the method here makes it reachable from classes of this package, which
        // View's protected method alone would not allow.
        return super.getWindowAttachCount();
    }

}
