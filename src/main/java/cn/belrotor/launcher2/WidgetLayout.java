/*
 * One page of a widget grid. An OccupancyGrid records which cells the children cover, and each
 * child is placed from its WidgetContainer.WidgetLayoutParams cell coordinates. onMeasure converts
 * cells to pixels through setPosition, and onLayout uses those pixels, so measure must run first.
 * init must be called before any measure, draw or touch, because the grid, container and workspace
 * are all set there. Touches feed the container's drag state. A press records the hit cell or
 * child in a reused ItemContextMenuInfo tag and may start a drop animation. Moves update the drop
 * cell. A release ends the drag and opens the item menu on a short tap. Adding and removing views
 * keeps the grid marks in step with the children.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

import cn.belrotor.launcher2.grid.OccupancyGrid;

public class WidgetLayout extends ViewGroup {

    /**
     * Records occupied cells. addWidget, the remove methods and removeAllViews keep it matched to
     * the children.
     */
    private OccupancyGrid mapGrid;

    /**
     * Last measured size, used by drawShadow.
     */
    private int layoutWidth;
    private int layoutHeight;
    private int index = 0;
    private boolean reversed = true;

    private final Rect hitRect = new Rect();
    /**
     * This single instance is reused for every touch and handed out through setTag, so anyone
     * holding the tag sees its later changes.
     */
    private final ItemContextMenuInfo dragInfo = new ItemContextMenuInfo();
    
    // Last touched cell (x, y)
    private int[] touchCell = new int[2];

    /**
     * Pixel point of the last press on a child while dragging. Zero means no press recorded, which
     * disables the tap check in onTouchEvent.
     */
    private int downX = 0;
    private int downY = 0;

    /**
     * Maximum movement, per axis, for a release to still count as a tap.
     */
    private int touchSlop;
    
    private Paint shadowPaint;
    private Matrix shadowMatrix;
    private Shader shadowShader;

    private WidgetContainer container;
    Workspace workspace;

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public WidgetLayout(Context context) {
        this(context, null);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public WidgetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
     */
    public WidgetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAlwaysDrawnWithCacheEnabled(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        shadowPaint = new Paint();
        shadowMatrix = new Matrix();
        // A vertical gradient from opaque black to transparent. With DST_OUT it erases what lies
        // beneath in proportion to its alpha, so the page bottom fades out rather than darkening.
        shadowShader = new LinearGradient(0, 0, 0, 1.0f,
                                          0xff000000, 0x00000000, Shader.TileMode.CLAMP);
        shadowPaint.setShader(shadowShader);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The scale and the translate are identity, so only the 180 degree rotation changes the
        // shader's local space.
        shadowMatrix.setScale(1.0f, 1.0f);
        shadowMatrix.postRotate(180f);
        shadowMatrix.postTranslate(0.0f, 0.0f);
        shadowShader.setLocalMatrix(shadowMatrix);
    }

    void init(Workspace workspace, WidgetContainer container) {
        this.workspace = workspace;
        this.container = container;
        // The grid is sized to the minimum columns and rows. A later setMapGrid can replace it.
        mapGrid = new OccupancyGrid(LayoutConfig.minColumns, LayoutConfig.minRows);
    }

    private void scaleOut(View v, int millis) {
        // Shrinks the view to nothing about its own centre over the given time.
        ScaleAnimation a = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        a.setDuration(millis);
        v.startAnimation(a);
    }

    int[] computeCell(int drawX, int drawY, int spanX, int spanY) {
        return mapGrid.findFreeSpot(drawX, drawY, spanX, spanY);
    }

    /**
     * Maps a pixel point to a cell by dividing its distance from the margin by the cell size, then
     * clamps both indices into the grid. For example, x 250, margin 10 and cell width 80 give
     * column 3. Points left of the margin become 0, and points past the edge become the last
     * index. When reversed is false, the margins and the row and column limits swap roles.
     */
    private void pointToCell(int x, int y, int[] xy) {
        final boolean invert = reversed;
        final int left = invert ?
                         container.getCellLeftMargin() : container.getCellTopMargin();
        final int top = invert ?
                        container.getCellTopMargin() : container.getCellLeftMargin();
        final int w = invert ? LayoutConfig.minColumns : LayoutConfig.minRows;
        final int h = invert ? LayoutConfig.minRows : LayoutConfig.minColumns;
        xy[0] = (x - left) / container.getCellWidth();
        xy[1] = (y - top) / container.getCellHeight();
        if (invert) {
            if (xy[0] < 0) {
                xy[0] = 0;
            }
            if (xy[0] >= w) {
                xy[0] = w - 1;
            }
            if (xy[1] < 0) {
                xy[1] = 0;
            }
            if (xy[1] >= h) {
                xy[1] = h - 1;
            }            
        } else {
            if (xy[0] < 0) {
                xy[0] = 0;
            }
            if (xy[0] >= w) {
                xy[0] = w - 1;
            }
            if (xy[1] < 0) {
                xy[1] = 0;
            }
            if (xy[1] >= h) {
                xy[1] = h - 1;
            }
        }
    }
    
    /**
     * Scans from the last child down, so where hit rectangles overlap the child drawn on top wins.
     * Coordinates include scroll, and the shared hitRect avoids an allocation on each touch.
     */
    private View findChildAt(int x, int y) {
        final Rect r = hitRect;
        final int count = getChildCount();
        for (int i=count-1; i>=0; i--) {
            final View child = getChildAt(i);
            child.getHitRect(r);
            if (r.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Uses the current drag target's span, so a drag target with WidgetLayoutParams must exist.
     */
    public int[] cellFromPoint(int x, int y) {
        WidgetContainer.WidgetLayoutParams lp =
                (WidgetContainer.WidgetLayoutParams) container.getDragTarget().getLayoutParams();
        return mapGrid.findFreeSpot(x, y, lp.spanX, lp.spanY);   
    }

    public void addWidget(View view, int index, ViewGroup.LayoutParams params) {
        // Views that cannot be placed on the grid are ignored.
        try {
            WidgetContainer.WidgetLayoutParams lp = (WidgetContainer.WidgetLayoutParams)params;
            // needsCellId makes the next onMeasure give the child an id built from its cell.
            lp.needsCellId = true;
            addView(view, index, params);
            // The grid is marked only after addView succeeds. With params of another type the cast
            // throws first and nothing is added.
            mapGrid.mark(lp.cellX, lp.cellY, lp.spanX, lp.spanY);
        } catch (Exception e) {};
    }

    public void removeWithAnimation(View view) {
        WidgetContainer.WidgetLayoutParams lp = (WidgetContainer.WidgetLayoutParams)view.getLayoutParams();
        // The cells are freed at once, so new items can take them while the scale-out still plays.
        mapGrid.clear(lp.cellX, lp.cellY, lp.spanX, lp.spanY);
        scaleOut(view, 500);
        removeViewInLayout(view);
        // The 500 ms refresh delay matches the scale-out duration above.
        postDelayed(new LauncherRefreshRunnable(this), 500);
        invalidate();
    }

    public void removeWidget(View view) {
        WidgetContainer.WidgetLayoutParams lp = (WidgetContainer.WidgetLayoutParams)view.getLayoutParams();
        mapGrid.clear(lp.cellX, lp.cellY, lp.spanX, lp.spanY);
        // removeViewInLayout does not request a layout, so only a redraw follows.
        removeViewInLayout(view);
        invalidate();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        // The child loop also cancels any long press pending on the child views.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).cancelLongPress();
        }
    }
    
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.LayoutParams;
    }

    private boolean shouldDrawShadow() {
        // Looks for a free full-width, one-row spot starting at the first extra row. The shadow is
        // drawn when the returned row is -1 or equals extraRows.
        if (WidgetContainer.extraRows > 0) {
            int[] drawcell = computeCell(0, LayoutConfig.minRows-WidgetContainer.extraRows, LayoutConfig.minColumns, 1);
            if (drawcell[1] == -1 || drawcell[1] == WidgetContainer.extraRows)
                return true;
        }
        return false;
    }

    public OccupancyGrid getMapGrid() {
        return mapGrid;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn after the children so that it fades over them.
        if (shouldDrawShadow()) {
            drawShadow(canvas);
        }
    }

    public void drawShadow(Canvas canvas) {
        Paint p = shadowPaint;
        // Covers the last 20 pixel rows one row at a time. Paint alpha rises from 15 on the top
        // row (i 20) to 243 on the bottom row (i 1). Until onMeasure runs, the size fields are
        // zero.
        int top = layoutHeight - 20;
        for (int i = 20; i > 0; i--) {
            p.setAlpha(255 - i * 12);
            canvas.drawRect(0, (float) top, layoutWidth, (float) (top + 1), p);
            top++;
        }
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // Update the drawing caches
            view.buildDrawingCache(true);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action & android.view.MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            // Each new press re-enables long press on the workspace, and UP or CANCEL turns it off
            // again.
            workspace.setAllowLongPress(true);
            // Scroll is added so the point is in content coordinates, matching the children's hit
            // rectangles.
            final int x = (int) ev.getX() + mScrollX;
            final int y = (int) ev.getY() + mScrollY;
            final View anchor = findChildAt(x, y);
            final ItemContextMenuInfo info = dragInfo;
            final int[] xy = touchCell;
            if (anchor == null) {
               // An empty spot records a 1 by 1 cell. pending is set only when both indices pass
               // the range check.
               pointToCell(x, y, xy);
               info.anchor = null;
               info.cellX = xy[0];
               info.cellY = xy[1];
               info.spanX = 1;
               info.spanY = 1;
               info.pending = xy[0] >= 0 && xy[1] >= 0 &&
                              xy[0] < LayoutConfig.minRows;
            } else {
                if (container.isDragging()) {
                    downX = x;
                    downY = y;
                }
                if (anchor instanceof EditText) {
                    // Taking the gesture from an EditText keeps its own touch handling from
                    // starting while this page handles the press.
                    return true;
                }
                final WidgetContainer.WidgetLayoutParams lp =
                        (WidgetContainer.WidgetLayoutParams) anchor.getLayoutParams();
                info.anchor = anchor;
                info.cellX = lp.cellX;
                info.cellY = lp.cellY;
                info.spanX = lp.spanX;
                info.spanY = lp.spanY;
                info.pending = true;
                container.setDragDownX(x);
                container.setDragDownY(y);
                container.setDragCurX(x);
                container.setDragCurY(y);

                // Begin drag
                if (container.isDragging()) {
                    // Cancel the icon's long press
                    cancelLongPress();
                    if (anchor == container.getDragTarget()) {
                        container.setDragLeft(anchor.getLeft());
                        int offset = 0;
                        // anchor.getTop() already has the offset subtracted by onLayout, so adding
                        // it back yields lp.top. This matches the drag top that onLayout
                        // sets.
                        if (!Launcher.isIconLayerMode())
                            offset = WidgetContainer.statusBarOffset;
                        final int dragTop = anchor.getTop() + offset;
                        container.setDragTop(dragTop);
                        // Use measure view width instead of layout params
                        container.setDragWidth(anchor.getMeasuredWidth());
                        container.setDragHeight(anchor.getMeasuredHeight());
                    } else {
                        // Reset the prev drag down position
                        downX = 0;
                        downY = 0;
                    }
                    if (anchor == container.getDragTarget() &&
                        container.isOverlapping(x, y,
                                                container.getDragLeft(),
                                                container.getDragTop())) {
                        // State 16 is added when the press falls inside the drag target's current
                        // rectangle.
                        container.addWidgetState(16);
                    }
                    container.beginDropAnimation(anchor);
                }
            }
            // The tag lets context-menu and long-press code read what was pressed.
            setTag(info);
        } break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            if (workspace.isAllowLongPress()) {
                // The page's own: a child's goes with its tap when the press was shorter than the
                // tap timeout, and the child ends its own when it gets the release.
                super.cancelLongPress();
                workspace.setAllowLongPress(false);
            }
            // After a release, the cells are reset to -1 and the spans to 0, so stale press data
            // is never read as a real cell.
            final ItemContextMenuInfo info = dragInfo;
            info.anchor = null;
            info.cellX = -1;
            info.cellY = -1;
            info.spanX = 0;
            info.spanY = 0;
            info.pending = false;
            setTag(info);
            if (container.isDragging()) {
                container.endDrag();
            }
        } break;
        default:
        }

        // Only while dragging does this page take the rest of the gesture; otherwise the children
        // keep receiving it.
        return container.isDragging();
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i=0; i<count; i++) {
            final View child = getChildAt(i);
            final WidgetContainer.WidgetLayoutParams lp =
                    (WidgetContainer.WidgetLayoutParams) child.getLayoutParams();
            // lp.left and lp.top are pixel positions filled by setPosition in onMeasure, so
            // measure must run before layout. Size comes from lp.width and lp.height, not the
            // measured size.
            int childLeft = lp.left;
            int childTop = lp.top;
            if (!Launcher.isIconLayerMode()) {
                childTop -= WidgetContainer.statusBarOffset;
            }
            child.layout(childLeft, childTop,
                         childLeft + lp.width, childTop + lp.height);

            // Keeps the container's drag rectangle on the target's cell position. It uses lp.top
            // without the status bar offset, which is how the press handler also computes it.
            if (child == this.container.getDragTarget()) {
                this.container.setDragLeft(lp.left);
                this.container.setDragTop(lp.top);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wmode = MeasureSpec.getMode(widthMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int hmode = MeasureSpec.getMode(heightMeasureSpec);

        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        layoutWidth = specWidth;
        layoutHeight = specHeight;

        final int count = getChildCount();

        for (int i=0; i<count; i++) {
            final View child = getChildAt(i);
            final WidgetContainer.WidgetLayoutParams lp =
                    (WidgetContainer.WidgetLayoutParams) child.getLayoutParams();

            if (reversed) {
                // When reversed is false, the left and top margins are passed in swapped order,
                // matching pointToCell.
                lp.setPosition(container.getCellWidth(),
                               container.getCellHeight(),
                               container.getWidthGap(),
                               container.getHeightGap(),
                               container.getCellLeftMargin(),
                               container.getCellTopMargin());
            } else {
                lp.setPosition(container.getCellWidth(),
                               container.getCellHeight(),
                               container.getWidthGap(),
                               container.getHeightGap(),
                               container.getCellTopMargin(),
                               container.getCellLeftMargin());                
            }
            if (lp.needsCellId) {
                // Use 3bytes left/top cell index to generate this layout's unique id.
                child.setId((getId() & 0xff) << 16 | (lp.cellX & 0xff) << 8 | (lp.cellY & 0xff));
                lp.needsCellId = false;
            }

            // Children are measured at exactly the pixel size setPosition wrote into the params.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(layoutWidth, layoutHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base handling runs first. While no drag is active, this page consumes every event
        // itself.
        super.onTouchEvent(ev);
        if (!container.isDragging()) {
            return true;
        }
        final int x = (int) ev.getX() + mScrollX;
        final int y = (int) ev.getY() + mScrollY;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_CANCEL:
            container.endDrag();
            break;
        case MotionEvent.ACTION_UP:
            // No tap handling happens while the drop animation is still running.
            final boolean released = !container.isDragging() ||
                                     container.isAnimating();
            View anchor = null;
            if (!released) {
                // Prevent slop
                final int deltaX = Math.abs(downX - x);
                final int deltaY = Math.abs(downY - y);
                // A tap on the drag target opens its item menu.
                if (downX != 0 && downY != 0 && deltaX < touchSlop && deltaY < touchSlop) {
                    anchor = findChildAt(x, y);
                    anchor = findChildAt(x, y);
                    final Launcher l;
                    if (container.getDragTarget() == anchor && (l = workspace.getLauncher()) != null &&
                        anchor instanceof BubbleTextView) {
                        l.showItemMenu(anchor,
                                       (ShortcutInfo) anchor.getTag());
                    }
                    // The recorded press is cleared so one press gives at most one tap.
                    downX = 0;
                    downY = 0;
                }
            }
            container.endDrag();
            // anchor is set only on a tap, so the drop animation starts here only for a tapped
            // child that is not the drag target.
            if (anchor != null &&
                !container.isAnimating() &&
                container.getDragTarget() != anchor) {
                container.beginDropAnimation(anchor);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves are ignored until the container sets its drag flag, and also when the point
            // has not changed.
            if (!container.isDragFlagSet()) {
                break;
            }
            if (x == container.getDragCurX() && y == container.getDragCurY()) {
                break;
            }
            // Update touch point
            container.setDragCurX(x);
            container.setDragCurY(y);
            // Update drag position while last animation end.
            if (container.isAnimating()) {
                // Update shadow status in overlapping mode
                if (container.isOverlapping(x, y,
                                            container.getDragLeft(),
                                            container.getDragTop())) {
                    // During an animation the drop cell is frozen; only the shadow's opacity shows
                    // overlap, at 100 when overlapping and 255 when not.
                    container.getShadowPaint().setAlpha(100);
                } else {
                    container.getShadowPaint().setAlpha(255);
                }
            } else {
                container.updateDropCell();
            }
            container.invalidate();
            break;
        }

        return true;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Frees every cell at once, since no child is left.
        mapGrid.clear(0, 0, LayoutConfig.minColumns, LayoutConfig.minRows);

    }

    /**
     * The new grid replaces the old one as is; its marks should match the current children.
     */
    public void setMapGrid(OccupancyGrid mapGrid) {
        this.mapGrid = mapGrid;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
