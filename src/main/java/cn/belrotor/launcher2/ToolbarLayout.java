/*
 * Lays out the launcher's toolbar row, draws a stretched background strip beneath it and handles
 * drops onto it. Geometry follows one of two schemes. At screen level 4 with one to four items,
 * columnIndexTable picks a run of gaps in ScreenConfig.gridSizes, and getCellIndexAt, getCellRect
 * and getNearestCell all walk that run. Otherwise shouldReflow and updateLayoutOffsets spread
 * items evenly and centre them, and in pad mode cellCountX follows the child count. setConfig
 * stores the margins that the reflow uses, then re-lays out the children unless the layout is
 * locked.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;

public class ToolbarLayout extends CellLayout {

    /**
     * Static, so every instance shares one bitmap, and each construction reloads it.
     */
    private static Bitmap background;
    /**
     * Indexed by item count minus one. Each entry is where that count's gaps start in
     * ScreenConfig.gridSizes, and count + 1 consecutive entries are read from there: a leading
     * gap, then one gap per further icon.
     */
    private static int[] columnIndexTable = new int[] { 3, 5, 8, 12 };
    /**
     * Width of the current background bitmap, compared with the measured width to decide when to
     * rescale.
     */
    private int backgroundWidth;

    private int sideMargin;

    private int gapWidth;

    public ToolbarLayout(Context context, CellConfig grid) {
        super(context, Launcher.screenRows * Launcher.maxWidgetSpan, Launcher.screenRows,
                Launcher.maxWidgetSpan, grid);

        background = ((LauncherApplication) context.getApplicationContext())
                .loadIconByIndex(17);
        backgroundWidth = background.getWidth();

        LauncherConfig.getInstance(context);
    }

    /**
     * When the measured width changes, the current bitmap is rescaled to that width and to half
     * the child height. It is drawn flush with the bottom edge. Nothing is drawn before the first
     * measure.
     */
    private void drawBackground(Canvas canvas) {
		int width = getMeasuredWidth();
		if (width > 0) {
		    if (width != backgroundWidth) {
                int height = childHeight / 2;
				background = Bitmap
						.createScaledBitmap(background, width, height, true);
				backgroundWidth = background.getWidth();
			}
			canvas.drawBitmap(background, 0, getMeasuredHeight()
					- background.getHeight(), null);
		}
	}

    /**
     * In pad mode, each call raises cellCountX by one, which lasts until insertView or removeItem
     * resets it to the child count.
     */
    private int findCellIndex(int pixelX, int pixelY) {
        if (LauncherConfig.padMode) {
            cellCountX++; // allow one extra cell after the last item
        }

        // Find the best target cell index for the specified location
        shouldReflow(getMeasuredWidth(), getMeasuredHeight());
        return getNearestCell(pixelX, pixelY);
    }

    @Override
    int getCellIndexAt(int x, int y) {
        if (4 != ScreenConfig.getScreenLevel()) {
            return super.getCellIndexAt(x, y);
        }

        // Points above or below the single row belong to no cell.
        if (y < 0 || y >= cellCountY * cellHeight) {
            return -1;
        }

        int count = getItemCount();
        if (count <= 0 || count > columnIndexTable.length) {
            return super.getCellIndexAt(x, y);
        }

        int index = columnIndexTable[(count - 1)];
        int[] x_points = ScreenConfig.gridSizes;
        int pathWidth = IconUtils.getBitmapWidth();
        // Shifts x by half the difference between the cell and the icon, then steps past one gap
        // and one icon per round. With hypothetical gaps of 20 and 10 and an icon width of 60, x =
        // 50 passes the first gap (50 - 80 = -30) but not the second, giving index 0.
        x += (childWidth - pathWidth) / 2;
        int i = 0;
        while ((i <= count) && (x >= x_points[(index + i)])) {
            x -= x_points[(index + i)] + pathWidth;
            i++;
        }
        // A point before the first gap gives i = 0 and so -1, meaning no cell.
        if ((i > 0) && (i <= count))
            return i - 1;

        return -1;
    }

    @Override
    Rect getCellRect(int cellIndex) {
        if (4 == ScreenConfig.getScreenLevel()) {
            int count = getItemCount();
            if ((count > 0) && (count <= columnIndexTable.length)) {
                int index = columnIndexTable[(count - 1)];
                int[] x_points = ScreenConfig.gridSizes;
                int pathWidth = IconUtils.getBitmapWidth();
                Rect r = scratchRect;
                // The left edge starts at the first gap minus the half difference and advances by
                // each later gap plus an icon. The top edge comes from the measured height minus a
                // fixed gridSizes entry, the icon width and cellGap.
                int col = cellIndex % cellCountX;
                int left = x_points[index] - ((childWidth - pathWidth) / 2);
                int i = 0;
                while (i < col) {
                    left += x_points[(index + i + 1)] + pathWidth;
                    i++;
                }
                int top = getMeasuredHeight() - x_points[21] - pathWidth - cellGap;
                r.set(left, top, left + childWidth, top + childHeight);
                return r;
            }
        }

        // Pad mode recomputes the even spacing before the base class builds the rectangle.
        if (LauncherConfig.padMode) {
            shouldReflow(getMeasuredWidth(), getMeasuredHeight());
        }

        return super.getCellRect(cellIndex);
    }

    @Override
    public Rect getDropRect(DragSource source, View dragView, int x, int y,
            boolean strict) {
        return super.getDropRect(source, dragView, x, y, strict);
    }

    public void drawItems(Canvas canvas, int pass) {
        drawBackground(canvas);
        super.drawIcons(canvas, pass);
    }

    @Override
    void insertView(View child, int insertPosition, boolean makeRoom) {
        super.insertView(child, insertPosition, makeRoom);
        if (LauncherConfig.padMode) {
            cellCountX = getChildCount();
        }

        updateLayoutOffsets();
    }

    @Override
    public void getLocationInDragLayer(View child, int[] loc) {
        super.getLocationInDragLayer(child, loc);
    }

    @Override
    public void onDragReturn(DragSource source, int x, int y, View dragView, Object dragInfo) {
        DebugLog.info("LAUNCHER", "ToolbarLayout.onDrop.");
        super.onDragReturn(source, x, y, dragView, dragInfo);
    }

    @Override
    public boolean onDrop(DragSource source, int x, int y, View dragView, Object dragInfo,
            int gesture) {

        // The source must be a CellLayout, or the cast throws.
        CellLayout cdr = (CellLayout) source;
        if (cdr == null) {
            return false;
        }

        final int sourceIndex = cdr.getChildIndex(dragView);
        int index = getNearestCell(x, y);
        DebugLog.debug("LAUNCHER", "ToolbarLayout.onDragOver at (" + x + ", " + y + ").");
        if (-1 == sourceIndex) {
            DebugLog.warn("lnx", "onDragOver: the dragView is not in CellLayout!");
            return false;
        }

        // A drop past the end maps to the last item. For example, with 3 items, a nearest cell of
        // 3 becomes 2.
        if (index == getItemCount())
            index = getItemCount() - 1;

        if (sourceIndex == index && this == cdr) {
            return false;
        }

        BubbleTextView dropTarget = (BubbleTextView) getItemAt(index);
        if (dropTarget != null) {
            tmpRectF.set(dropTarget.getLeft(), dropTarget.getTop(), dropTarget.getRight(),
                    dropTarget.getBottom());
        }

        // A non-folder item dragged over the center of a folder icon
        if (dropTarget != null && !(dragView.getTag() instanceof FolderInfo) &&
                dropTarget.getTag() instanceof FolderInfo &&
                RectCenterUtils.isCenterWithin(tmpRectF, x, y, (int) (tmpRectF.width() / 4.0f),
                        (int) (tmpRectF.height() / 2.0f))) {
            // A locked folder refuses the item when it is at capacity or hidden.
            if (((FolderInfo) dropTarget.getTag()).isLocked() &&
                    (((FolderInfo) dropTarget.getTag()).getCount() >= FolderInfo.capacity || ((FolderInfo) dropTarget
                            .getTag()).isHidden2())) {
                return false;
            }

            // A folder already opening accepts the drop without being triggered again.
            if (dropTarget.isFoldingIn()) {
                return true;
            }

            dropTarget.expandFold();
            ShortcutInfo info = (ShortcutInfo) dragView.getTag();
            DragController.getInstance().setDragBitmap(info.getIcon(((Workspace) getParent()).getIconCache()));
            foldedIcon = dropTarget;
            // dragInfo must be a Point here. Its coordinates feed the synthetic touch.
            dispatchFakeTouch(((Point) dragInfo).x, ((Point) dragInfo).y);
            return true;
        }

        // A reorder within the toolbar moves and compacts the items, yet still returns false.
        if (this == cdr) {
            // swap positions
            moveItem(sourceIndex, index);
            compactAndAnimate();
            DebugLog.debug("LAUNCHER", "simple postion swap.");
        } else {
            // A full toolbar rejects items from other layouts.
            if (!isFull()) {
                migrateIcon(cdr, dragView, findCellIndex(x, y));
                return true;
            }
        }

        return false;
    }

    @Override
    int getNearestCell(int pixelX, int pixelY) {
        if (4 == ScreenConfig.getScreenLevel()) {
            int count = getItemCount();
            if ((count > 0) && (count <= columnIndexTable.length)) {
                int index = columnIndexTable[(count - 1)];
                int[] x_points = ScreenConfig.gridSizes;
                int pathWidth = IconUtils.getBitmapWidth();

                // The same walk as getCellIndexAt, but bounded by count and clamped, so it always
                // returns a valid item index. A point before the first gap yields -1 and then 0.
                pixelX += (childWidth - pathWidth) / 2;
                int i = 0;
                while ((i < count) && (pixelX >= x_points[(index + i)])) {
                    pixelX -= x_points[(index + i)] + pathWidth;
                    i++;
                }

                i--;
                if (i < 0) {
                    i = 0;
                }

                return i;
            }
        }

        if (LauncherConfig.padMode) {
            // Integer division picks the column, clamped to 0 through cellCountX. For example,
            // offsetX 40, cellWidth 100 and x 265 give 2.
            int i = (pixelX - this.offsetX) / this.cellWidth;
            if (i < 0) {
                i = 0;
            } else if (i > this.cellCountX) {
                i = this.cellCountX;
            }

            return i;
        }
        return super.getNearestCell(pixelX, pixelY);
    }

    /**
     * Left empty, so entering the toolbar triggers none of the base class's enter handling.
     */
    @Override
    public void onDragEnter(DragSource source, int x, int y, View view, Object dragInfo) {
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, View view, Object dragInfo) {
        super.onDragOver(source, x, y, view, dragInfo);
    }

    @Override
    boolean removeItem(View child) {
        if (super.removeItem(child)) {
            // In pad mode, the column count shrinks with the children so the even spacing stays
            // centred.
            if (LauncherConfig.padMode) {
                cellCountX = getChildCount();
            }

            updateLayoutOffsets();
            return true;
        }
        return false;

    }

    @Override
    public void onDragExit(DragSource source, int x, int y, View view, Object dragInfo) {
        super.onDragExit(source, x, y, view, dragInfo);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background is drawn before the children so icons sit on top of it.
        drawBackground(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    void startResumeAnimation() {
        float fromY = getTop() + getMeasuredHeight();
        float toY = 0;
        // Inward, the toolbar slides up from one toolbar height below to its place. Outward, it
        // slides down by the same distance.
        if (!animateInward) {
            toY = fromY;
            fromY = 0;
        }
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.setDuration(getAnimationDuration());
        startAnimation(anim);
    }

    @Override
    protected boolean shouldReflow(int width, int height) {
        IconUtils.getBitmapWidth();

        int len = getItemCount();
        int cellGapX = gapWidth;
        // Up to four items use the configured gap. Beyond that, items stretch between the side
        // margins. For example, width 480, margins 10, childWidth 80 and 5 items give a gap of
        // (480 - 20 - 400) / 4 = 15, a cell width of 95 and hSpace (480 - 475 + 15) / 2 = 10.
        if (len > 4) {
            cellGapX = (width - sideMargin - sideMargin - len * childWidth)
                    / (len - 1);
        }

        int cellWidth = childWidth + cellGapX;

        int hSpace = (width - len * cellWidth + cellWidth - childWidth)
                / 2;

        if (cellGapX != insetX || cellWidth != this.cellWidth ||
                hSpace != offsetX) {
            // Changing the gap changes cellWidth by the same amount. Returns true when the gap,
            // cell width or offset changed.
            this.cellWidth -= insetX - cellGapX;
            insetX = cellGapX;
            offsetX = hSpace;
            return true;
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayoutOffsets();
        // Children keep their positions while locked, and only the offsets are updated.
        if (!locked) {
            layoutChildrenToCells();
        }
    }

    @Override
    void setConfig(CellConfig grid) {
        // Both margins are stored before the base configuration runs.
        gapWidth = grid.marginTop;

        sideMargin = grid.marginLeft;

        super.setConfig(grid);

        setGridSize(Launcher.screenRows * Launcher.maxWidgetSpan, Launcher.screenRows,
                Launcher.maxWidgetSpan);
        updateLayoutOffsets();

        if (!locked) {
            layoutChildrenToCells();
        }

    }

    void updateLayoutOffsets() {
        final int pWidth = getMeasuredWidth();
        final int pHeight = getMeasuredHeight();
        // The row spans (n - 1) cell widths plus one child, so this centres it. For example, width
        // 480, cellWidth 100, childWidth 80 and 4 items give (480 - 400 + 20) / 2 = 50 on each
        // side of a 380 span. The vertical offset places children against the bottom edge.
        offsetX = (pWidth - cellWidth * getItemCount() +
                cellWidth - childWidth) / 2;
        offsetY = (pHeight - childHeight) / 1;
    }
}
