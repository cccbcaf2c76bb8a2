/*
 * Wraps a widget host view in a page-filling container. Every instance reads the same static
 * CellInfo, hit-area bitmap and workspace. Children are offset by that state's cell values and
 * stretched to fill the space that is left. A press that starts and ends inside the hit area's
 * top-left rectangle removes the host view from the workspace. While the shared state is dirty,
 * the box takes every touch away from its children.
 */
package cn.belrotor.launcher2;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class WidgetBox extends ViewGroup {
    private AppWidgetHostView hostView;
    private static Bitmap hitArea;
    private static Workspace workspace;
    private static CellInfo state;
    private static boolean touchInside;

    protected WidgetBox() {
        super((Context)null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on a dirty state sends the whole gesture to onTouchEvent instead of the
        // children.
        return state.dirty ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i=0; i<count; i++) {
            final View view = getChildAt(i);
            // All children share one offset taken from the static state, so they stack at the same
            // point.
            final int vleft = state.cellY;
            final int vtop = state.cellX;
            view.layout(vleft, vtop,
                        vleft+view.getMeasuredWidth(), vtop+view.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wmode = MeasureSpec.getMode(widthMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int hmode = MeasureSpec.getMode(heightMeasureSpec);
        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        if (count > 0) {
            // Child size is what is left after subtracting the offset and span. For example,
            // specWidth 400, cellY 10 and spanY 20 give 370.
            int cw = specWidth - state.cellY - state.spanY;
            int ch = specHeight - state.cellX - state.spanX;
            // If either size is zero or negative, the children keep their previous measurement.
            if (cw > 0 && ch > 0) {
                cw = MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY);
                ch = MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY);
                for (int i=0; i<count; i++) {
                    final View child = getChildAt(i);
                    child.measure(cw, ch);
                }
            }
        }
        // The box always reports the full spec size, whatever happened to the children.
        setMeasuredDimension(specWidth, specHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();

        switch (action & android.view.MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // The hit area is the rectangle from the origin to the bitmap's width and height.
            if (x < hitArea.getWidth() && y < hitArea.getHeight()) {
                state.pending = false;
                touchInside = true;
            } else
                state.pending = true;
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        case MotionEvent.ACTION_UP:
            // No pending event and touch in hit area?
            if (!state.pending &&
                x < hitArea.getWidth() && y < hitArea.getHeight()) {
                // Only a completed gesture whose last point is inside removes the widget.
                workspace.removeWidgetView(hostView);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // No pending event?
            if (!state.pending) {
                // touchInside changes only when the finger crosses the hit-area edge, and a redraw
                // is requested only then.
                if (x < hitArea.getWidth() && y < hitArea.getHeight()) {
                    if (!touchInside) {
                        touchInside = true;
                        postInvalidate();
                    }
                } else {
                    if (touchInside) {
                        touchInside = false;
                        postInvalidate();                        
                    }
                }
            }
            break;
        }
        // Unless the state is dirty, fall back to the parent's touch handling.
        if (!state.dirty)
            return super.onTouchEvent(event);
        return true;
    }

    /**
     * Forwards the listener to each child present now; this box itself keeps none, and children
     * added later do not get it.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        int num = getChildCount();
        for (int i=0; i<num; i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

}
