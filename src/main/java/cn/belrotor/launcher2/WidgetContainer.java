package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.belrotor.fmquicksearch.ui.SearchView;
import cn.belrotor.launcher2.garden.ScrollContainer;

/**
 * The widget page left of the desktop pages: pages of WidgetLayout, each a grid of
 * LayoutConfig.minColumns x minRows cells. A long press starts a widget drag (startDrag); while
 * dragging, a press on the drag target and a move carry it to another free cell (updateDropCell),
 * and finishDrag ends the drag.
 */
public class WidgetContainer extends ScrollContainer implements View.OnLongClickListener {
    /** Rows at the bottom of a page that may hold only part of a widget; they get a fade. */
    static int extraRows;
    /** Pixels the pages are moved up by when the icon layer mode is off. */
    static int statusBarOffset;

    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SEARCH_EDIT = 2;
    private static final int STATE_DRAG_MOVING = 8;
    private static final int STATE_PRESS_ON_TARGET = 16;

    View dragTarget;
    Workspace workspace;
    boolean searchVisible;
    TextView searchEdit;
    View searchButton;
    int pendingFlags;

    private int widgetState;
    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    private int cellLeftMargin;
    private int cellTopMargin;

    private int dragDownX;
    private int dragDownY;
    private int dragCurX;
    private int dragCurY;
    private int dragLeft;
    private int dragTop;
    private int dragWidth;
    private int dragHeight;

    private View.OnLongClickListener pageLongClickListener;
    private final Paint shadowPaint = new Paint();
    private final Runnable invalidator = new WidgetInvalidateRunnable(this);
    private final Runnable pendingAction = new WidgetPendingActionRunnable(this);

    public WidgetContainer(Context context) {
        super(context);
    }

    /**
     * Shows or hides the soft keyboard for the search box as it gains or loses focus.
     */
    static void updateInputFocus(WidgetContainer container, View view, boolean lostFocus) {
        InputMethodManager imm = (InputMethodManager) container.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (lostFocus) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            container.clearWidgetState(~STATE_SEARCH_EDIT);
        } else {
            imm.showSoftInput(view, 0);
            container.addWidgetState(STATE_SEARCH_EDIT);
        }
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Leaves one empty page and goes to it.
     */
    public void reset() {
        removeAllViews();
        addPage();
        resetPageCache();
        setCurrentScreenImmediately(0);
    }

    private WidgetLayout addPage() {
        WidgetLayout page = new WidgetLayout(getContext());
        page.init(workspace, this);
        page.setIndex(getChildCount());
        page.setOnLongClickListener(pageLongClickListener);
        addView(page);
        resetPageCache();
        return page;
    }

    private WidgetLayout getPage(int index) {
        while (getChildCount() <= index) {
            addPage();
        }
        return (WidgetLayout) getChildAt(index);
    }

    /**
     * Places a bound widget, or a shortcut's icon, at cellIndex of the given page, or at the
     * nearest free cells.
     */
    public boolean addWidget(View hostView, int page, int cellIndex, ItemInfo info) {
        final int columns = LayoutConfig.minColumns;
        int spanX = Math.min(info.getSpanX(), columns);
        int spanY = Math.min(info.getSpanY(), LayoutConfig.minRows);
        WidgetLayout layout = getPage(Math.max(page, 0));
        int[] cell = layout.getMapGrid().findFreeSpot(cellIndex % columns, cellIndex / columns,
                spanX, spanY);
        if (layout.getMapGrid().isOccupied(cell[0], cell[1], spanX, spanY)) {
            return false;
        }
        hostView.setTag(info);
        addWidgetAt(hostView, indexOfChild(layout), cell[0], cell[1], spanX, spanY, true);
        return true;
    }

    /**
     * Adds the view on page pageIndex at cell (cellX, cellY) with the given spans.
     */
    public void addWidgetAt(View view, int pageIndex, int cellX, int cellY, int spanX, int spanY,
            boolean keepPage) {
        WidgetLayout layout = getPage(pageIndex);
        WidgetLayoutParams lp = new WidgetLayoutParams(cellX, cellY, spanX, spanY);
        layout.addWidget(view, -1, lp);
        view.setOnLongClickListener(this);
        if (!keepPage) {
            setCurrentScreenImmediately(pageIndex);
        }
        requestLayout();
    }

    /**
     * The listener that the workspace gives (the Launcher) goes on to the pages too, as the
     * workspace gives it to its own pages: a long press on a free cell reaches it.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        pageLongClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(listener);
        }
    }

    /** A long press on a widget lifts it for moving. */
    public boolean onLongClick(View view) {
        workspace.onWidgetDragStart(view);
        return true;
    }

    public void removeDragView(View view) {
        if (view == dragTarget) {
            setDragTargetView(null);
        }
        if (view.getParent() instanceof WidgetLayout) {
            ((WidgetLayout) view.getParent()).removeWithAnimation(view);
        }
    }

    public void startDrag(View view) {
        setDragTargetView(view);
        prepareDragTarget();
        widgetState |= STATE_DRAGGING;
        if (workspace != null) {
            workspace.setAllowWidgetDrag(true);
        }
        scheduleInvalidate(2);
    }

    public void finishDrag() {
        cancelPendingRemove();
        widgetState = 0;
        setDragTargetView(null);
        if (workspace != null) {
            workspace.setAllowWidgetDrag(false);
        }
        invalidate();
    }

    public boolean isEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((ViewGroup) getChildAt(i)).getChildCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the page and cell of every widget back to the widget store.
     */
    public void syncItemPositions() {
        for (int page = 0; page < getChildCount(); page++) {
            ViewGroup layout = (ViewGroup) getChildAt(page);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child.getTag() instanceof LauncherAppWidgetInfo) {
                    WidgetLayoutParams lp = (WidgetLayoutParams) child.getLayoutParams();
                    AppWidgetDatabase.getInstance(getContext()).updateWidgetCell(
                            (LauncherAppWidgetInfo) child.getTag(), page, lp.cellX, lp.cellY);
                }
            }
        }
    }

    public void cancelPendingRemove() {
        removeCallbacks(pendingAction);
    }

    public void moveToFirstPage() {
        setCurrentScreenImmediately(0);
    }

    public void moveToLastPage() {
        setCurrentScreenImmediately(getScreenCount() - 1);
    }

    @Override
    public int getScreenCount() {
        return getChildCount();
    }

    @Override
    public int getScreenLimit() {
        return Launcher.maxScreenCount;
    }

    /**
     * Shows the container's own page in the workspace indicator.
     */
    public void notifyPageChanged() {
        if (workspace != null) {
            workspace.scrollIndicator.update(-1, workspace.getScreenCount(), 0);
        }
    }

    @Override
    public View getPageView(int index) {
        return getChildAt(index);
    }

    @Override
    public int indexOfPage(View pageView) {
        return indexOfChild(pageView);
    }

    @Override
    protected void onCurrentScreenChanged(int currentScreen) {
        // Called from the base constructor too, before the fields are set.
        if (workspace != null && workspace.getCurrentScreen() == -1) {
            notifyPageChanged();
        }
    }

    @Override
    public void onCenterChanged(int centerX) {
    }

    /** Pulled right past the first page: the search page slides in from the left. */
    @Override
    protected void onOverscrollStart(float distance) {
        workspace.setOverscroll(distance);
        workspace.invalidate();
    }

    /** Pulled left past the last page: page 0 slides in from the right. */
    @Override
    protected void onOverscrollEnd(float distance) {
        workspace.setOverscroll(-distance);
        workspace.invalidate();
    }

    /** Let go after a pull past the first page: far enough, the search page shows. */
    @Override
    protected void onEdgeReleaseStart(boolean far, int distance) {
        workspace.setOverscroll(0);
        if (far) {
            workspace.snapToScreen(-2);
        }
    }

    /** Let go after a pull past the last page: far enough, page 0 shows. */
    @Override
    protected void onEdgeReleaseEnd(boolean far, int distance) {
        workspace.setOverscroll(0);
        if (far) {
            workspace.snapToScreen(0);
        }
    }

    public void scrollByPage(int pages) {
        scrollToScreen(getCurrentScreen() + pages, 0, false);
    }

    /**
     * Runs the search for the text of the search box. Returns false when there was nothing to
     * search.
     */
    public boolean onSearchSubmit(int source) {
        if (searchEdit == null || searchEdit.getText().length() == 0) {
            return false;
        }
        try {
            SearchView.search(getContext(), searchEdit.getText().toString());
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
        return true;
    }

    public boolean isScrollLocked() {
        return (widgetState & STATE_DRAGGING) != 0;
    }

    void clearWidgetState(int mask) {
        widgetState &= mask;
    }

    void addWidgetState(int bits) {
        widgetState |= bits;
    }

    void setDragTargetView(View view) {
        if (dragTarget != null && dragTarget != view) {
            dragTarget.clearAnimation();
        }
        dragTarget = view;
    }

    /**
     * Lifts the drag target a little, so it shows that it can be moved.
     */
    void prepareDragTarget() {
        if (dragTarget != null) {
            ScaleAnimation lift = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            lift.setDuration(150);
            lift.setFillAfter(true);
            dragTarget.startAnimation(lift);
            scheduleInvalidate(2);
        }
    }

    boolean isDragOverlayShown() {
        return (widgetState & STATE_DRAG_MOVING) != 0;
    }

    View getDragTarget() {
        return dragTarget;
    }

    boolean isDragging() {
        return (widgetState & STATE_DRAGGING) != 0;
    }

    boolean isAnimating() {
        return dragTarget != null && dragTarget.getAnimation() != null
                && !dragTarget.getAnimation().hasEnded();
    }

    boolean isDragFlagSet() {
        return (widgetState & STATE_DRAG_MOVING) != 0;
    }

    /**
     * The press is over: the drag target stays lifted until the next press or finishDrag.
     */
    void endDrag() {
        cancelPendingRemove();
        widgetState &= ~(STATE_DRAG_MOVING | STATE_PRESS_ON_TARGET);
        invalidate();
    }

    /**
     * A press on a view while dragging: that view becomes the drag target, lifted, and follows the
     * finger. The lifted target is not lifted again, so a tap on it is not taken for a release
     * while the lift plays.
     */
    void beginDropAnimation(View view) {
        if (view != dragTarget) {
            setDragTargetView(view);
            dragLeft = view.getLeft();
            dragTop = view.getTop();
            dragWidth = view.getMeasuredWidth();
            dragHeight = view.getMeasuredHeight();
            prepareDragTarget();
        }
        widgetState |= STATE_DRAG_MOVING;
        // Held on the lifted target without moving: it is removed.
        if ((widgetState & STATE_PRESS_ON_TARGET) != 0) {
            postDelayed(pendingAction, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * Moves the drag target to the free cells nearest to where the finger has carried it.
     */
    void updateDropCell() {
        if (dragTarget == null || !(dragTarget.getParent() instanceof WidgetLayout)
                || cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        WidgetLayout layout = (WidgetLayout) dragTarget.getParent();
        WidgetLayoutParams lp = (WidgetLayoutParams) dragTarget.getLayoutParams();
        int left = dragLeft + dragCurX - dragDownX - cellLeftMargin;
        int top = dragTop + dragCurY - dragDownY - cellTopMargin;
        int x = Math.max(0, Math.min((left + cellWidth / 2) / (cellWidth + widthGap),
                LayoutConfig.minColumns - lp.spanX));
        int y = Math.max(0, Math.min((top + cellHeight / 2) / (cellHeight + heightGap),
                LayoutConfig.minRows - lp.spanY));
        if (x == lp.cellX && y == lp.cellY) {
            return;
        }
        layout.getMapGrid().clear(lp.cellX, lp.cellY, lp.spanX, lp.spanY);
        if (layout.getMapGrid().isOccupied(x, y, lp.spanX, lp.spanY)) {
            layout.getMapGrid().mark(lp.cellX, lp.cellY, lp.spanX, lp.spanY);
            return;
        }
        layout.getMapGrid().mark(x, y, lp.spanX, lp.spanY);
        // The layout puts dragLeft/Top at the new cell: the press point moves with it.
        dragDownX += (x - lp.cellX) * (cellWidth + widthGap);
        dragDownY += (y - lp.cellY) * (cellHeight + heightGap);
        lp.cellX = x;
        lp.cellY = y;
        layout.requestLayout();
    }

    boolean isOverlapping(int x, int y, int left, int top) {
        return x >= left && x < left + dragWidth && y >= top && y < top + dragHeight;
    }

    Paint getShadowPaint() {
        return shadowPaint;
    }

    private void scheduleInvalidate(int bits) {
        if (pendingFlags == 0) {
            post(invalidator);
        }
        pendingFlags |= bits;
    }

    int getCellWidth() { return cellWidth; }
    int getCellHeight() { return cellHeight; }
    int getWidthGap() { return widthGap; }
    int getHeightGap() { return heightGap; }
    int getCellLeftMargin() { return cellLeftMargin; }
    int getCellTopMargin() { return cellTopMargin; }
    int getDragCurX() { return dragCurX; }
    int getDragCurY() { return dragCurY; }
    void setDragCurX(int x) { dragCurX = x; }
    void setDragCurY(int y) { dragCurY = y; }
    void setDragDownX(int x) { dragDownX = x; }
    void setDragDownY(int y) { dragDownY = y; }
    int getDragLeft() { return dragLeft; }
    int getDragTop() { return dragTop; }
    void setDragLeft(int left) { dragLeft = left; }
    void setDragTop(int top) { dragTop = top; }
    void setDragWidth(int width) { dragWidth = width; }
    void setDragHeight(int height) { dragHeight = height; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int pageHeight = Math.max(height - getPaddingTop() - getPaddingBottom(), 0);
        cellWidth = width / Math.max(LayoutConfig.minColumns, 1);
        cellHeight = pageHeight / Math.max(LayoutConfig.minRows, 1);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
        resetPageCache();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * Grid position of a widget view, and its pixel frame once setPosition has run.
     */
    public static class WidgetLayoutParams extends ViewGroup.LayoutParams {
        int cellX;
        int cellY;
        int spanX;
        int spanY;
        /** Left edge in pixels. */
        int left;
        /** Top edge in pixels. */
        int top;
        /** Set when the view needs a new id from its cell. */
        boolean needsCellId;

        public WidgetLayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        void setPosition(int cellWidth, int cellHeight, int widthGap, int heightGap,
                int leftMargin, int topMargin) {
            width = spanX * cellWidth + (spanX - 1) * widthGap;
            height = spanY * cellHeight + (spanY - 1) * heightGap;
            left = leftMargin + cellX * (cellWidth + widthGap);
            top = topMargin + cellY * (cellHeight + heightGap);
        }
    }
}
