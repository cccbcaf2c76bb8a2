/*
 * CellLayout arranges icon views in a grid of equal cells. The order of the childOrder list, not
 * the ViewGroup's child order, decides which cell each view belongs to. Views are placed by
 * writing pixel coordinates into their LayoutParams (cellX/cellY), and onLayout applies those
 * coordinates directly. compactChildViews, layoutChildrenToCells and syncChildOrder keep the
 * coordinates and the list in step, sliding icons with staggered animations. As a drag source and
 * target it tracks which zones of the hovered icon the pointer reaches, folds dragged shortcuts
 * into folder icons or puts the dragged view back in its cell. setGridSize and setConfig must
 * supply the grid size and cell metrics before any cell math runs.
 */
package cn.belrotor.launcher2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.lib.CellImgPool;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The CellLayout cell place the icons. Cells animation . move...ect
 */
public class CellLayout extends ViewGroup implements DragSource, DropTarget {
    
    /**
     * When set, child views are not compacted.
     */
    static boolean locked;
    
    /** Temporary folder created while opening a folder from a shortcut. */
    protected FolderInfo openFolder;
    
    /** The wallpaper manager to send commands to. */
    private final WallpaperManager wallpaperManager;
    
    /** Folder Name */
    protected String folderName;
    
    /**
     * Divisors used by startResumeAnimation, indexed by half the distance of a column or row from
     * the middle. Index 5 is the last entry, so the table covers grids of up to 11 columns and 11
     * rows.
     */
    static final int[] SPREAD_STEPS = { 2, 4, 8, 16, 32, 64 };

    /**
     * Shared scratch returned by getCellRect and getDropRect and reused on touch down, so a caller
     * must read or copy it before the next such call overwrites it.
     */
    protected final Rect scratchRect = new Rect();
    /**
     * Returned by getViewCell and reused by onLayout for the screen location, so its contents last
     * only until the next of these calls.
     */
    int[] tmpCell = new int[2];
    /**
     * Returned by getCellPosition and overwritten on each call.
     */
    int[] tmpPosition = new int[2];
    /**
     * Filled on ACTION_DOWN and ACTION_UP in onInterceptTouchEvent and stored as this view's tag,
     * which getTag hands back through getTouchTag.
     */
    private final ItemContextInfo touchState = new ItemContextInfo();
    
    /** True if the last touch event we saw was over one of our children. */
    private boolean childHit = false;
    
    /** True while icons are animated through their own animator (drag mode). */
    private boolean customAnimator = false;
    
    /** Indicate if dragMode is active */
    protected boolean dragMode = false;
    
    /** Icon currently folding in as a drop target. */
    protected BubbleTextView foldedIcon;
    
    /**
     * Bounds of the folded icon, rebuilt on each onDragOver for the centre test.
     */
    protected RectF tmpRectF = new RectF();
    protected Matrix transformMatrix = new Matrix();
    
    /**
     * [0] is the hovered cell index, [1] holds the reached zones of that cell
     * as bit fields: <br>
     * <li>1: left</li> <br>
     * <li>2: right</li><br>
     * <li>4: center</li><br>
     */
    protected int[] dragTarget = new int[2];
    /**
     * Bounds of the icon under the pointer, rebuilt on each onDragOver for the zone tests.
     */
    protected Rect cellHitRect = new Rect();
    
    /**
     * Horizontal pitch between cell origins, set by setConfig. getCellIndexAt and getNearestCell
     * divide by it, so it must be nonzero before any touch or drag is mapped to a cell.
     */
    protected int cellWidth;
    protected int cellHeight;
    /**
     * Size every child is measured and laid out at. It can differ from the pitch, and getCellRect
     * uses it for the rect's right and bottom edges.
     */
    protected int childWidth = 64;
    protected int childHeight = 64;
    protected int cellGap = 10;
    /**
     * Columns used by the instance cell math; getCellRect, getCellPosition and getCellIndexAt wrap
     * an index into rows with it.
     */
    protected int cellCountX = 4;
    protected int cellCountY = 4;
    
    /**
     * Capacity compared against childOrder size by isFull and insertViewEvictingLast;
     * placeInNewCell parks a view beside the cell at index maxChildCount - 1.
     */
    protected int maxChildCount = 0;
    protected int initialRows;
    protected int initialCols;
    
    /**
     * Subtracted from the cell size when setConfig sizes the shared image pool.
     */
    protected int insetX = 0;
    protected int insetY = 0;
    /**
     * Pixel origin of the grid inside this view; added when cell indices become coordinates and
     * subtracted when touch coordinates become indices.
     */
    protected int offsetX;
    protected int offsetY;
    
    /**
     * Indicates Whether we are on empty space and touched. 
     */ 
    private boolean emptyTouch;
    
    /** Children in cell order. */
    protected LinkedList childOrder = new LinkedList();
    
    /** Direction of the resume animation: true moves the icons in to their cells. */
    static boolean animateInward = true;
    
    
    /**
     * Advanced by hand in dispatchDraw rather than attached to a view; startWobble sets its
     * timing.
     */
    private TranslateCellAnimation wobble = 
            new TranslateCellAnimation(this, 0, 0, 0, 0);
    
    public CellLayout(Context context) {
        this(context, (AttributeSet) null);
    }
    
    /**
     * Cell metrics and grid size are applied here, before any child is added, so the first
     * compaction already has valid sizes.
     */
    public CellLayout(Context context, int maxCount, int w, int h, CellConfig config) {
        this(context);
        this.initialCols = w;
        this.initialRows = h;
        setGridSize(maxCount, w, h );
        setConfig(config);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The wallpaper manager is kept for the drop command sent from onLayout, and the folder title
     * is loaded once for folders created in openFolder.
     */
    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAlwaysDrawnWithCacheEnabled(false);
        wallpaperManager = WallpaperManager.getInstance(getContext());
        folderName = context.getResources().getString(R.string.folder_name);
    }
    
    /**
     * Returning true makes onMeasure move every child to the cell given by its item's cellX; the
     * default keeps current coordinates.
     */
    protected boolean shouldReflow(int width, int height) {
        return false;
    }

    private void addChildAt(View view, int index, boolean reposition) {
        final int size = childOrder.size();
        // A negative index counts from the end: with three views, -1 becomes 3 (append) and -2
        // becomes 2.
        index += index >= 0 ? 0 : size + 1;
        // Anything still out of range, such as 7 with three views, falls back to appending.
        index = index >= 0 && index <= size ? index : size;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp != null) {
            // The stored index is what onInterceptTouchEvent later reports as the touched
            // position.
            lp.index = index;
        }
        // The ViewGroup always appends; the cell position comes only from the childOrder index.
        super.addView(view);
        // Without repositioning the view keeps its current coordinates, so the compaction below
        // slides it from there into its cell.
        if (reposition) {
            // getCellRect returns the shared scratch rect, so its values are used before any other
            // cell call.
            final Rect cell = getCellRect(index);
            setViewCell(view, cell.left, cell.top);
        }
        
        childOrder.add(index, view);
        // Inserting shifts every later view by one index, so compaction moves and animates each of
        // them to its new cell.
        compactAndAnimate();
    }
    
    /**
     * 400 ms on API level 14 and above, 300 ms below.
     */
    static final int getAnimationDuration() {
        return PackageUtils.getSdkVersion() >= 14 ? 400 : 300;
    }
    
    /**
     * Uses the launcher-wide per-row count from getCellsPerRow, not this layout's cellCountX. With
     * 4 per row, index 9 is column 1 and getRow gives row 2.
     */
    public static int getColumn(int index) {
        return index % getCellsPerRow();
    }

    public static int getRow(int index) {
        return index / getCellsPerRow();
    }

    public static int getIndex(int x, int y) {
        return y * getCellsPerRow() + x;
    }
    
    /**
     * In landscape the launcher's row count serves as the number of cells per row.
     */
    public static int getCellsPerRow() {
        return Launcher.isPortrait() ? Launcher.iconColumns : Launcher.iconRows;
    }
    
    /**
     * Returns -1 for points outside the grid. With offsets 0, cells 100 by 120 and 4 columns,
     * point (250, 130) gives column 2, row 1, index 6.
     */
    int getCellIndexAt(int px, int py) {
        px -= offsetX;
        py -= offsetY;
        return px >=0 && py >= 0 && px < cellCountX * cellWidth
                && py < cellCountY * cellHeight ? px / cellWidth
                + py / cellHeight * cellCountX : -1;
    }

    /**
     * -1 when the view is not in childOrder.
     */
    public int getChildIndex(View child) {
        return childOrder.indexOf(child);
    }

    /**
     * Moves the children to the cells matching their order.
     * @return the number of animated views
     */
    int compactChildViews(boolean animate) {
        // Nothing moves and 0 is returned while locked.
        if(locked) {
            Log.i("CellLayout", "a CellLayout want to compactChildView when Locked.");
            return 0;
        }
        
        int delay = 0;
        int viewCount = 0;
        int count = getItemCount();
        
        for (int a = 0; a < count; a++) {
            // Views that are not icons keep their coordinates but still take up their index, so
            // later icons skip over that cell.
            if(!(getItemAt(a) instanceof BubbleTextView)) {
                continue;
            }
            
            BubbleTextView item = (BubbleTextView)getItemAt(a);
            // getViewCell and getCellRect use different scratch objects, so pos and cell both stay
            // valid inside one iteration.
            final int[] pos = getViewCell(item);
            Rect cell = getCellRect(a);
            
            if ( pos[0] != cell.left || pos[1] != cell.top ) {
                int cX = cell.left;
                int cY = cell.top;
                
                setViewCell(item, cX, cY);
                LayoutParams lp = (LayoutParams)item.getLayoutParams();
                lp.needsRelayout = true;
                // Hidden or non-animated views still get their new coordinates; they are only left
                // out of the animation and the returned count.
                if (!animate || item.getVisibility() == View.GONE) {
                    continue;
                }
                // slide from the old position, staggered per view
                TranslateAnimation anim = new TranslateAnimation(pos[0] - cX, 0, pos[1] - cY, 0);
                anim.setDuration(200);
                // Each moved view starts 40 ms after the one before, so the third moved icon
                // begins at 80 ms and finishes at 280 ms.
                anim.setStartOffset(delay);
                // In drag mode the icon's own animator runs the slide so it does not replace the
                // shaking animation.
                if(customAnimator) item.startIconAnimation(anim);
                else item.startAnimation(anim);
                delay += 40;
                viewCount++;
            }
        }
        return viewCount;
    }

    /**
     * Returns the bounds of the cell at the given index in a shared scratch rect.
     */
    Rect getCellRect(int index) {
        // The rect spans childWidth by childHeight from the cell origin. With offsets 10 and 20,
        // pitch 100 by 120 and 4 columns, index 5 is column 1, row 1, giving left 110 and top 140.
        Rect ret = scratchRect; 
        final int cellX = (index % cellCountX);
        final int cellY = (index / cellCountX);
        int cX = offsetX + cellX * cellWidth;
        int cY = offsetY + cellY * cellHeight;
        
        ret.set(cX, cY, cX + childWidth, cY + childHeight);
        return ret;
    }

    @Override
    public Rect getDropRect(DragSource source, View view, int x, int y, boolean showTip) {
        Rect target = scratchRect;
        CellLayout fromLayout = (CellLayout)source;
        
        int tmpIndex = fromLayout.getNearestCell(x, y);
        BubbleTextView btv = (BubbleTextView) getItemAt(tmpIndex);
     
        if (btv != null && btv.isFoldingIn() && !btv.isFoldingOut()) {
            // A plain shortcut counts as one item, so the dragged icon would take the second slot
            // of the folder formed from it.
            int count =  (btv.getTag() instanceof FolderInfo ?
                    ((FolderInfo)btv.getTag()).getCount() : 1);
            if (count < FolderInfo.capacity) {
                int[] pos = FolderIcon.computeCellPosition(count);
                
                int px = -1;
                int py = -1;
                final Rect capacity = btv.getDrawRect();
                CellLayout parent = (CellLayout)btv.getParent();
                // The slot offset is turned into parent coordinates by adding the icon's position
                // and draw rect and removing its scroll. Right and bottom are -1, marking the
                // result as a point.
                px = btv.getLeft() + capacity.left - btv.getScrollX() + pos[0];
                py = btv.getTop() + capacity.top - btv.getScrollY() + pos[1];
                target.set(px, py + parent.getTop(), -1, -1);
                // The target icon fades to 20% as the drop lands on it.
                btv.startFadeAnimation(1f, 0.2f, null);
            } else {
                // A full folder falls back to returning the dragged view's own cell in the source
                // layout.
                final int idx = fromLayout.getChildIndex(view);
                if ( idx == -1 ) {
                    target.set(0, 0, 0, 0);
                } else {
                    target = fromLayout.getCellRect(fromLayout.getChildIndex(view));	
                }
            }
        } else {
            final int idx = fromLayout.getChildIndex(view);
            if ( idx == -1 ) {
                target.set(0, 0, 0, 0);
            } else {
                final Rect capacity = fromLayout.getCellRect(idx);	
                target = capacity;
            }
        }
        return target;
    }
    
    /**
     * Returns the first match in childOrder order. For a folder it returns the matching shortcut
     * inside it, not the folder. Every non-folder child's tag is cast to ShortcutInfo, and intents
     * with no component never match.
     */
    public ItemInfo findItemByPackage(String packageName) {
        if (packageName == null || packageName == "") {
            return null;
        }
        
        for (View v: (LinkedList<View>)childOrder) {
            if (v.getTag() instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) v.getTag();
                if (folderInfo != null) {
                    for (int i = 0; i < folderInfo.getItems().size(); i++) {
                        if (((ShortcutInfo)(folderInfo.getItems()).get(i)).getIntent().getComponent() != null
                                && packageName.equals(((ShortcutInfo)(folderInfo.getItems()).get(i)).getIntent().getComponent().getPackageName())) {
                            return (ItemInfo)(folderInfo.getItems()).get(i);
                        }
                    }
                }
            } else {
                ShortcutInfo info = (ShortcutInfo)v.getTag();
                if (info.getIntent().getComponent() != null
                    && packageName.equals(((ShortcutInfo)info).getIntent().getComponent().getPackageName())) {
                    return (ItemInfo) info;
                }
            }
        }
        
        return null;
    }

    /**
     * Both collections are cleared because childOrder holds its own references independent of the
     * ViewGroup.
     */
    void clearCells() {
        removeAllViews();
        childOrder.clear();
    }

    /**
     * Does nothing when all three values are unchanged. Children keep their coordinates; only a
     * later compaction moves them to the new grid.
     */
    void setGridSize(int maxChildCount, int x, int y) {
        if (this.maxChildCount != maxChildCount || this.cellCountX != x || this.cellCountY != y) {
            this.maxChildCount = maxChildCount;
            this.cellCountX = x;
            this.cellCountY = y;
            
            if ( getChildCount() >0 ) {
                requestLayout();
            }
        }
    }
    
    /**
     * Icons are drawn from their cached bitmaps in cell order, and hidden ones are skipped.
     */
    public void drawIcons(Canvas canvas, int alpha) {
        Iterator itr = childOrder.iterator();
        
        while(itr.hasNext()) {
            View child = (View) itr.next();
            if (child.getVisibility() == View.VISIBLE && 
                    child instanceof BubbleTextView) {
                ((BubbleTextView) child).drawFadedCache(canvas, alpha);
            }
        }
    }
    
    /**
     * The split is on each icon's top edge: above takes tops strictly greater than y, otherwise
     * tops up to y. Two calls with the same y draw each visible icon exactly once.
     */
    public void drawIconsAboveOrBelow(Canvas canvas, int y, boolean above, int alpha) {
        Iterator itr = childOrder.iterator();
        if (above) {
            while(itr.hasNext()) {
                View child = (View) itr.next();
                if (child.getVisibility() == View.VISIBLE && 
                        child instanceof BubbleTextView && 
                        child.getTop() > y) {
                    ((BubbleTextView) child).drawFadedCache(canvas, alpha);
                }
            }
        } else {
            while(itr.hasNext()) {
                View child = (View) itr.next();
                if (child.getVisibility() == View.VISIBLE && 
                        child instanceof BubbleTextView && 
                        child.getTop() <= y) {
                    ((BubbleTextView) child).drawFadedCache(canvas, alpha);
                }
            }
        }
    }


    protected void placeInNewCell(View child, int index) {
        // addChildAt has already compacted, so the cell assigned there is overwritten below.
        addChildAt(child, index, false);
        // With 16 cells and 4 columns this is index 15. The view waits just past that cell's right
        // edge until the next compaction pulls it back to its index.
        final Rect cell = getCellRect(maxChildCount - 1);
        setViewCell(child, cell.right, cell.top);
    }
    
    /**
     * Stores pixel coordinates rather than cell numbers; onLayout uses them as the child's left
     * and top.
     */
    void setViewCell(View view, int x, int y) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if ( lp == null || !(lp instanceof LayoutParams)) {
            lp = new LayoutParams(0, 1, 1);
        }
        lp.cellX = x;
        lp.cellY = y;
        // The new coordinates take effect only on the next layout pass.
        view.requestLayout();
    }
    
    void insertView(View view, int index, boolean reposition) {
        addChildAt(view, index, reposition);
    }
    
    @Override
    public void getLocationInDragLayer(View v, int[] loc) {
        loc[0] = v.getLeft() + v.getWidth() / 2;
        loc[1] = v.getTop() + v.getHeight() / 2;
    }

    /**
     * Shrinks the icon to 20% around its centre while fading to 10% alpha. fillAfter keeps that
     * end state until the animation is cleared.
     */
    public void startShrinkFadeAnimation(BubbleTextView view, int duration) {
        AnimationSet set = new AnimationSet(false);
        set.setDuration(duration);
        set.setFillAfter(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setFillAfter(true);
        set.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.1f);
        alpha.setDuration(duration);
        alpha.setFillAfter(true);
        set.addAnimation(alpha);
        view.startAnimation(set);
    }
    
    @Override
    public void onDragEnter(DragSource source, int x, int y, View dragView,
            Object dragInfo) {
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, View dragView,
            Object dragInfo) {
        final int srcIndex = ((CellLayout)source).getChildIndex(dragView);
        final int desIndex = getNearestCell(x, y);
        
        if ( dragTarget[0] != desIndex ) {
            dragTarget[0] = desIndex;
            dragTarget[1] = 0;
        }
        // desIndex equal to the item count means the free slot after the last icon, where there is
        // nothing to hit-test.
        if (srcIndex != desIndex && desIndex != getItemCount()) {
            BubbleTextView view = (BubbleTextView) getItemAt(desIndex);
            if (view != null) {

                cellHitRect.set(view.getLeft(), view.getTop(),
                        view.getRight(), view.getBottom());
                
                // Both insets are a quarter of the icon size. For a 100 by 100 icon, the left zone
                // is x between left and left + 25 and the right zone is x between right - 25 and
                // right. Either applies only with y strictly between top + 25 and bottom - 25.
                int halfH = cellHitRect.height() >> 2;
                int halfW = cellHitRect.width() >> 2;
                // Dragging a folder never sets zone bits, so a folder is not offered as a fold
                // target.
                if (!(dragView.getTag() instanceof FolderInfo) && (y > cellHitRect.top + halfH
                    && y < cellHitRect.bottom - halfH) ) {
                    boolean b = (x > cellHitRect.left && x < cellHitRect.left + halfW);
                    if ( b ) {
                        dragTarget[1] |= 1;
                        DebugLog.debug("LAUNCHER", "left reached");
                    } else {
                        if (x < cellHitRect.right && x > cellHitRect.right - halfW) {
                            dragTarget[1] |= 2;
                            DebugLog.debug("LAUNCHER", "right reached");
                        } else if (RectCenterUtils.isCenterWithin(cellHitRect, x, y, halfW, cellHitRect.height() / 2) ) {
                            dragTarget[1] |= 4;
                            DebugLog.debug("LAUNCHER", "middle reached");
                        }
                    }
                }
            }
        }
        
        // leaving a folding icon cancels its fold
        if (foldedIcon != null) {
            tmpRectF.set(foldedIcon.getLeft(), foldedIcon.getTop(),
                   foldedIcon.getRight(), foldedIcon.getBottom());
            // The fold survives only while the pointer stays inside the centre area of a quarter
            // of the width and half of the height.
            if (foldedIcon.isFoldingIn() && !RectCenterUtils.isCenterWithin(
                    tmpRectF, x, y, tmpRectF.width() / 4.0f, tmpRectF.height() / 2.0f)) {
                dismissFold();
            } else {
                DebugLog.verbose("LAUNCHER", "ToolbarLayout.onDragMove failed because:");
                if (!foldedIcon.isFoldingIn()) {
                    DebugLog.warn("LAUNCHER", "^target (" + foldedIcon.toString() + ") was not fold state!");
                }
                if (RectCenterUtils.isCenterWithin(
                        tmpRectF, x, y, tmpRectF.width() / 4.0f, tmpRectF.height() / 2.0f)) {
                    DebugLog.verbose("LAUNCHER", "^collision was not happend!");
                }
            }
        }
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, View dragView,
            Object dragInfo) {
        dismissFold();
    }
    

    @Override
    public void onDragReturn(DragSource source, int x, int y, View dragView,
            Object dragInfo) {
        if (openFolder != null) {
            Launcher launcher = ((Workspace) getParent()).getLauncher();
            LauncherModel launcherModel = launcher.getModel();
            if (this == source) {
                if (openFolder.getCount() == 1) {
                    ShortcutInfo clonedInfo = (ShortcutInfo) openFolder.getItems().get(0);
                    clonedInfo.setScreen(openFolder.getScreen());
                    clonedInfo.setCellX(openFolder.getCellX());
                    openFolder.removeItem(clonedInfo);
                    launcherModel.deleteFolderIfEmpty(launcher, openFolder);
                    launcherModel.setItemScreen(launcher, clonedInfo, clonedInfo.getScreen());
                } else {
                    DebugLog.warn("LAUNCHER", "CellLayout.onDrop: temp folder has more than one item!");
                }
            }
            openFolder = null;
        } else {
            CellLayout fromLayout = (CellLayout)source;
            DebugLog.debug("LAUNCHER", "CellLayout.onDrop source = " + fromLayout + ", target = " + this);
            int oldIndex = fromLayout.getChildIndex(dragView);
            int desIndex = getNearestCell(x, y);
            if ( oldIndex == -1 ) {
                // The source must still own the dragged view, or the drop cannot be resolved.
                throw new RuntimeException("CellLayout does not own the dragView");
            }

            BubbleTextView btv = (BubbleTextView) getItemAt(desIndex);
            
            // A drop back onto the view's own cell in the same layout never folds, and the target
            // folder must be folding in, not folding out and not full.
            if (btv != null && (oldIndex != desIndex || this != source) 
                    && btv.getTag() instanceof FolderInfo 
                    && btv.isFoldingIn() && !btv.isFoldingOut() 
                    && !((FolderInfo) btv.getTag()).isFull() ) {
                FolderInfo info = ((FolderInfo)btv.getTag());
                info.addItemAtSlot((ShortcutInfo)dragView.getTag());
                btv.repealFold();
                btv.updateFolderIcon();
                info.setChanged(true);
                // The shortcut now belongs to the folder, so its view leaves the source and the
                // remaining icons close the gap.
                fromLayout.removeItem(dragView);
                fromLayout.compactAndAnimate();
                DebugLog.debug("LAUNCHER", "put icon to exist folder");
            } else {
                // The cell is taken from the source layout's geometry and read at once, since it
                // is a shared scratch rect.
                Rect cell = fromLayout.getCellRect(oldIndex);
                dragView.setVisibility(View.VISIBLE);
                setViewCell(dragView, cell.left, cell.top);
                // The returned icon starts shaking again to match the other icons in drag mode.
                if(dragView instanceof BubbleTextView && dragMode)
                    ((BubbleTextView) dragView).startShaking(0);
                LayoutParams lp = (LayoutParams)dragView.getLayoutParams();
                lp.needsRelayout = true;
            }
            // Runs after either branch so no icon is left in a folding state.
            if (btv != null && btv.isFoldingIn()) {
                btv.repealFold();
                DebugLog.info("LAUNCHER", "old logic...");
            }
        }
    }

    @Override
    public boolean onDrop(DragSource source, int x, int y, View dragView,
            Object dragInfo, int direction) {
        return false;
    }

    @Override
    public boolean acceptsDrop(DragSource source, View dragObj, int desIndex) {
        return false;
    }

    @Override
    public boolean shouldScroll(DragSource source, View dragObj, int desIndex) {
        return false;
    }

    /**
     * Clamps the result to 0 through the item count, so the count itself stands for the slot after
     * the last icon. With offsets 0, pitch 100 by 120, 4 columns and 3 items, point (250, 130)
     * gives 6, clamped to 3. A negative y uses the column alone.
     */
    int getNearestCell(int x, int y) {
        int cellX = (x - offsetX) / cellWidth;
        int cellY = (y - offsetY) / cellHeight;
        
        int index = y >= 0 ? cellX + cellCountX * cellY : cellX;
        index = index >= 0 ? index : 0;
        index = index > getItemCount() ? getItemCount() : index;
        return index;
    }
    
    /**
     * Inserts a view and evicts the last one when the layout is over capacity.
     * @return The evicted view, or null
     */
    public View insertViewEvictingLast(View view, int index, boolean rePosition) {
        // Eviction happens after addChildAt has compacted, so the last view may already be
        // animating; its animation is cleared before removal. Only one view is evicted, and the
        // caller then owns it.
        addChildAt(view, index, rePosition);
        View ret = null;
        if(childOrder.size() > maxChildCount) {
            ret = (View) childOrder.removeLast();
            ret.clearAnimation();
            removeView(ret);
        }
        return ret;
    }
    
    public boolean isFull() {
        // True when childOrder has reached or passed maxChildCount.
        return childOrder.size() >= maxChildCount;
    }

    /**
     * Same origin math as getCellRect, returned in the shared tmpPosition array.
     */
    public int[] getCellPosition(int index) {
        final int[] array = tmpPosition;
        final int cellX = (index % cellCountX);
        final int cellY = (index / cellCountX);
        array[0] = cellWidth * cellX + offsetX;
        array[1] = cellHeight * cellY + offsetY;
        return array;
    }
    
    /**
     * The child must carry CellLayout.LayoutParams. The returned array is shared, so a second call
     * overwrites the first result.
     */
    public int[] getViewCell(View child) {
        int[] ret = tmpCell;
        final LayoutParams lp = (LayoutParams)child.getLayoutParams();
        ret[0] = lp.cellX;
        ret[1] = lp.cellY;
        return ret;
    }
    
    public int getItemCount() {
        return childOrder.size();
    }
    
    /**
     * Returns null for any index outside the list, including an index equal to the count.
     */
    View getItemAt(int index) {
        return (index >= 0 && index < childOrder.size() ? (View)childOrder.get(index) : null);
    }
    
    /**
     * Sends a synthetic ACTION_MOVE at (x, y) to the parent Workspace's drag controller. The
     * parent must be a Workspace.
     */
    protected void dispatchFakeTouch(int x, int y) {
        MotionEvent memit = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1f, 1f, 1);
        memit.setAction(MotionEvent.ACTION_MOVE);
        memit.setLocation((float)x, (float)y);
        Workspace p = (Workspace)(this.getParent());
        p.dispatchToDragController(memit, false);
    }

    /**
     * Removes the view from both the list and the ViewGroup, clears its animation and flags it for
     * relayout; the view must carry CellLayout.LayoutParams. It always returns true.
     */
    boolean removeItem(View v) {
        if (!childOrder.remove(v)) {
        }
        v.clearAnimation();
        removeView(v);
        LayoutParams lp = (LayoutParams)v.getLayoutParams();
        lp.needsRelayout = true;
        return true;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        // Cancel long press for all children
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
    }
    
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other parameter types are converted by generateLayoutParams, so the casts to
        // LayoutParams in this class hold for views added normally.
        return p instanceof LayoutParams;
    }

    /**
     * index is the list position given when the view was inserted; cellX and cellY are pixel
     * coordinates within this layout. pendingDrop makes onLayout send one wallpaper drop command
     * for the view.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        int index;

        @ViewDebug.ExportedProperty
        int cellX;

        @ViewDebug.ExportedProperty
        int cellY;

        boolean pendingDrop;

        public boolean needsRelayout;
        public boolean pinned;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * The first argument becomes index and the span arguments are not stored. Width and height
         * start as MATCH_PARENT until onMeasure sets them to the child size.
         */
        public LayoutParams(int params, int spanX, int spanY) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            index = params;
        }
        
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            needsRelayout = false;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Only reorders the list; coordinates stay put until a compaction. desPos counts after
     * removal: with [A, B, C, D], moveItem(0, 2) gives [B, C, A, D], and any desPos at or past the
     * end appends.
     */
    void moveItem(int prevPos, int desPos) {
        final View view = (View)childOrder.get(prevPos);
        childOrder.remove(view);
        if ( desPos >= childOrder.size()) {
            childOrder.addLast(view);
        } else {
            childOrder.add(desPos, view);
        }
    }

    public void markPinned(View view) {
        LayoutParams lp = (LayoutParams)view.getLayoutParams();
        lp.pinned = true;
    }
    
    /**
     * Checks if we should show wobble here
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Each draw advances the wobble by the wall clock. While it reports more frames, another
        // draw is posted, keeping the loop running for the whole of drag mode.
        if (Launcher.useStatusBar && dragMode && 
                !BubbleTextView.isFolderMode() && this.wobble.getTransformation(System.currentTimeMillis(), null)) {
            postInvalidate();
        }
        super.dispatchDraw(canvas);
    }
    
    /**
     * Each visible icon slides between an offset and its cell, inward or outward according to the
     * static animateInward. The order is synced first so each index matches the icon's position.
     */
    void startResumeAnimation() {
        boolean animateIn = animateInward;
        int count = getItemCount();
        int ah = cellCountX;
        int av = cellCountY;
        int w = cellWidth;
        int h = cellHeight;        
        Log.i("lnx", " ... startResumeAnimation, ah=" + ah + " av=" + av + " count=" + count);
        
        final int animateDuration = getAnimationDuration();
        
        syncChildOrder();
        
        View singleChild;
        for(int i = 0; i < count; i++) {
            singleChild = getItemAt(i);
            
            int x = 0;
            int y = 0;
            int tx = 0;
            int ty = 0;
            if (singleChild instanceof BubbleTextView && singleChild.getVisibility() == View.VISIBLE) {
                BubbleTextView sv = (BubbleTextView)singleChild;
                
                final int gx = (i % ah);
                final int gy = (i / ah);
                
                // signed distance from the middle column; outer columns travel further
                x = gx * 2 - ah + 1;
                if (x < 0) {
                    tx = -w / SPREAD_STEPS[-x / 2] - w * 2;
                } else if (x > 0) {
                    tx = w / SPREAD_STEPS[x / 2] + w * 2;
                }

                // signed distance from the middle row; outer rows travel further
                y = gy * 2 - av + 1;
                if (y < 0) {
                    ty = -h / SPREAD_STEPS[-y / 2] - h * 2;
                } else if (y > 0) {
                    ty = h / SPREAD_STEPS[y / 2] + h * 2;
                }
                
                TranslateAnimation tan;
                if(animateIn)
                    tan = new TranslateAnimation(tx, 0, ty, 0);
                else
                    tan = new TranslateAnimation(0, tx, 0, ty);
                
                tan.setDuration(animateDuration);

                // In drag mode the icon's own animator runs the slide so the shaking is kept.
                if(customAnimator)
                    sv.startIconAnimation(tan);
                else 
                    sv.startAnimation(tan);
            }
        }
    }
    
    public int compactAndAnimate() {
        // Returns how many icons were animated.
        return compactChildViews(true);
    }
    
    /**
     * Moves every icon to the cell matching its position in the child order.
     */
    void layoutChildrenToCells() {
        // Coordinates change without animation or relayout flags, and children that are not icons
        // keep theirs.
        int count2 = getItemCount();
        for (int i = 0; i < count2; i++) {
            View w = getItemAt(i);
            if(w instanceof BubbleTextView) {
                final Rect r = getCellRect(i);
                setViewCell(w, r.left, r.top);
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayout.LayoutParams(getContext(), attrs);
    }
    
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayout.LayoutParams(p);
    }
    
    @Override
    public Object getTag() {
        return getTouchTag();
    }

    /**
     * Compaction and resume slides switch to the icons' own animator. Each visible icon shakes
     * with phase i % 3, so neighbouring icons move out of step. dragMode is set only after shaking
     * and the wobble have started.
     */
    public void enterDragMode() {
        if(!customAnimator)
            customAnimator = true;
        int count = getItemCount();
        View singleChild;
        for(int i = 0; i < count; i++) {
            singleChild = getItemAt(i);
            if (singleChild != null && singleChild instanceof BubbleTextView && singleChild.getVisibility() == View.VISIBLE) {
                ((BubbleTextView)singleChild).startShaking(i % 3);
            }
        }
        if (Launcher.useStatusBar) {
            startWobble();
        }
        this.dragMode = true;
    }

    /**
     * Every icon's animation is stopped, hidden ones included; views that are not icons are only
     * logged.
     */
    public void exitDragMode() {
        if(customAnimator)
            customAnimator = false;        
        
        int count = getItemCount();
        View singleChild;
        for(int i = 0; i < count; i++) {
            singleChild = getItemAt(i);
            if (singleChild != null && singleChild instanceof BubbleTextView) {
                ((BubbleTextView)singleChild).stopAnimation();
            } else {
                DebugLog.verbose("tag", "========stillAllChildViews error ==i="+i+"=====count=="+count);
            }
        }
        if (Launcher.useStatusBar) {
            stopWobble();
        }
        this.dragMode = false;
    }
    
    /**
     * Only visible icons release their tokens.
     */
    public void clearIconAnimations() {
        for(View v : (LinkedList<View>) childOrder) {
            if(v.getVisibility() == View.VISIBLE && v instanceof BubbleTextView) {
                ((BubbleTextView) v).releaseTokens();
            }
        }
    }
   
    public ItemContextInfo getTouchState() {
        return touchState;
    }
    
    
    /**
     * Only to sync the childOrder directly from view's position. We just 
     * roughly loop sort for added Child view.
     */
    public void syncChildOrder() {
        boolean needUpdate = false;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int preIndex = getChildIndex(child);
            int[] cellPos = getViewCell(child);
             
            int curIndex = getCellIndexAt(cellPos[0], cellPos[1]);
            if (curIndex != preIndex && 
                    curIndex >= 0 &&
                    curIndex < getChildCount()) {
                needUpdate = true;
                break;
            }
        }
         
        if (needUpdate) {
            this.childOrder.clear();
             
            // one empty slot per child, filled below
            for ( int i = 0; i < getChildCount(); i++) {
                childOrder.add(i, null);
            }
             
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int[] cellPos = getViewCell(child);
                int curIndex = getCellIndexAt(cellPos[0], cellPos[1]);
                // A child outside the grid falls back to slot 0 and, if that is taken, to the
                // first free one.
                curIndex = curIndex >=0 && curIndex < getChildCount() ? curIndex : 0;
                DebugLog.verbose("tag", "========checkSynViewList===needUpdate==="+curIndex);
                Object obj = childOrder.get(curIndex);
                // When two children claim one cell, the one earlier in getChildAt order keeps it.
                // For example, if A and B both sit at cell 2 of three, A gets 2 and B gets slot 0.
                if ( obj != null) {
                    // slot taken: use the first free one
                    for (int j = 0; j < getChildCount(); j++) {
                        if (childOrder.get(j) == null) {
                            childOrder.set(j, child);
                            int[] xy = getCellPosition(j);
                            setViewCell(child, xy[0], xy[1]);
                            break;
                        }
                    }
                } else {
                    childOrder.set(curIndex, child);
                    int[] xy = getCellPosition(curIndex);
                    setViewCell(child, xy[0], xy[1]);
                }
            }
             
            for (int i = 0; i < childOrder.size(); i++) {
                if (childOrder.get(i) == null) {
                    childOrder.remove(i);
                }
            }
            invalidate();
        }
    }
   
    /**
     * The tag must be an ItemContextInfo. emptyTouch is cleared once a touch on a child has
     * enabled the state.
     */
    public ItemContextInfo getTouchTag() {
        ItemContextInfo positions = (ItemContextInfo)super.getTag();
        if(emptyTouch) {
            if(positions.enabled) {
                emptyTouch = false;
            }
        }
        return positions;
    }
   
    /**
     * Returns the touched child only while it is still a child of this layout; a view that has
     * left since the touch gives null.
     */
    public View getTaggedView() {
        ItemContextInfo t = (ItemContextInfo)this.getTouchTag();
        if (t instanceof ItemContextInfo && 
                t.targetView != null && 
                t.targetView.getParent() == this) {
            return t.targetView;
        } else {
            return null;
        }
    }
   
    int getCellHeight() {
        return cellHeight;
    }
   
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
   
    /**
     * Records the touched child in the touch state; never intercepts.
     */
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        final int action = ev.getAction();
        final ItemContextInfo touchState = this.touchState;
        
        if(action == MotionEvent.ACTION_DOWN) {
            final Rect frame = scratchRect; 
            // The scroll offset is added so the point matches the children's hit rects.
            final int x = (int) ev.getX() + mScrollX;
            final int y = (int) ev.getY() + mScrollY;
            
            boolean found = false;
            
            // Children are scanned from last to first, so the view drawn on top wins when hit
            // rects overlap. An invisible child still counts while it has an animation.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE ||
                        child.getAnimation() != null) {
                    child.getHitRect(frame);
                    if (frame.contains(x, y)) {
                        final CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
                        touchState.targetView = child;
                        // The position is the index stored in the LayoutParams when the view was
                        // added.
                        touchState.position = lp.index;
                        touchState.enabled = true;
                        emptyTouch = false;
                        found = true;
                        break;
                    }
                }
            }
            childHit = found;
            if(!found) {
                touchState.targetView = null;
                emptyTouch = true;
                touchState.enabled = false;
            }
            // The same ItemContextInfo object is stored as the tag each time, so earlier readers
            // see its later values.
            setTag(touchState);
        } else if (action == MotionEvent.ACTION_UP) {
            // ACTION_UP resets the state with position -1; other actions leave it as the down
            // event set it.
            touchState.targetView = null;
            touchState.position = -1;
            touchState.enabled = false;
            emptyTouch = false;
            setTag(touchState);
        }

        return false;
    }
   
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int x = lp.cellX;
                int y = lp.cellY;
                child.layout(x, y, x + lp.width, y + lp.height);
                
                if (lp.pendingDrop) {
                    lp.pendingDrop = false;
                    int[] p = tmpCell;
                    // tmpCell is reused here, overwriting any result still held from getViewCell.
                    getLocationOnScreen(p);

                    final WallpaperManager wm = wallpaperManager;
                    final IBinder binder = getWindowToken();
                    // The wallpaper gets the dropped child's centre in screen coordinates, and
                    // only once, because pendingDrop is cleared first.
                    wm.sendWallpaperCommand(binder,
                            WallpaperManager.COMMAND_DROP,
                            p[0] + x + lp.width / 2,
                            p[1] + y + lp.height / 2, 0, null);
                }
            }
        }
    }
   
   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize =  MeasureSpec.getSize(heightMeasureSpec);
        
        int count = getChildCount();
        boolean reflow = shouldReflow(widthSize, heightSize);
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            ItemInfo item = (ItemInfo) child.getTag();
            if(reflow) {
                // With reflow, the item's cellX is used as a linear cell index, not as a column.
                int[] pos = getCellPosition(item.getCellX());
                lp.cellX = pos[0];
                lp.cellY = pos[1];
            }
            if (lp.width != childWidth || lp.height != childHeight) {
                // A size change drops the child's drawing cache so a bitmap of the old size is not
                // drawn.
                child.invalidate();
                child.destroyDrawingCache();
            }
            
            lp.width = childWidth;
            lp.height = childHeight;
            
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), 
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(widthSize, heightSize);
    }
   
    public void startWobble() {
        // Each leg lasts 200 ms, and a repeat count of -1 (Animation.INFINITE) with REVERSE makes
        // it swing back and forth until replaced. The posted invalidate starts the draw loop in
        // dispatchDraw.
        wobble.setDuration(200);
        wobble.setRepeatCount(-1);
        wobble.setRepeatMode(AlphaAnimation.REVERSE);
        wobble.startNow();
        postInvalidate();
    }
   
    public void stopWobble() {
    }
   
    /**
     * Result of the last ACTION_DOWN hit test.
     */
    public boolean isChildHit() {
        return childHit;
    }
   
    @Override
    public void requestChildFocus(View child, View focused) {
        // After the usual focus handling, ancestors are asked to bring the focused child's drawing
        // rect on screen.
        super.requestChildFocus(child, focused);
        if (child != null) {
            final Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

   
    /**
     * Does nothing when no icon is folded, so repeated exits are harmless. Otherwise it clears the
     * drag bitmap and cancels message 101 on the drag controller.
     */
    protected void dismissFold() {
        if (foldedIcon != null) {
            final DragController dragController = DragController.getInstance();
            foldedIcon.repealFold();
            DebugLog.debug("LAUNCHER", "repeal fold(" + foldedIcon.toString() + ")");
            foldedIcon = null;
            dragController.setDragBitmap((Bitmap) null);
            dragController.cancelMessage(101);
        }
    }
   
    protected void migrateIcon(CellLayout from, View child, int preIndex) {
        // The view leaves the old layout before it is added here, since a view can have only one
        // parent. The old layout closes its gap first.
        from.removeItem(child);
        from.compactAndAnimate();

        // Repositioning starts the icon at its new cell; insertView already compacts this layout
        // once.
        insertView(child, preIndex, true);
        this.compactAndAnimate();
        
        DebugLog.verbose("LAUNCHER", "Icon migrate.");
    }
   
    /**
     * The parent must be a Workspace. A folder opens only while it has room and is not hidden. A
     * plain shortcut becomes a new folder titled folderName, and draggedItem, which must then be a
     * BubbleTextView, is turned into its icon.
     */
    public void openFolder(ItemInfo item, View draggedItem) {
        Workspace parent = (Workspace)getParent();
        Launcher launcher = parent.getLauncher();
        if (launcher != null) {
            DebugLog.info("LAUNCHER", "Open Folder");
            if (item instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo)item;
                if (folderInfo.getCount() < FolderInfo.capacity && !folderInfo.isHidden2()) {
                    launcher.openFolder(folderInfo, draggedItem);
                }
            } else {
                // turn the shortcut into a new folder and show it
                openFolder = FolderInfo.create(launcher, (ShortcutInfo)item, folderName);
                openFolder.setOpened();
                
                launcher.openFolder(openFolder, draggedItem);
                
                FolderInfo folderInfo = openFolder;
                BubbleTextView folderIcon = (BubbleTextView)draggedItem;
                
                // The temporary reference is cleared right after opening; the icon now carries the
                // folder as its tag, title and image.
                openFolder = null;
                folderIcon.setTag(folderInfo);
                folderIcon.setText(folderInfo.getTitle());
                folderIcon.repealFold();
                folderIcon.setCompoundDrawablesWithIntrinsicBounds(
                        null, new BitmapDrawableWrapper(folderInfo.getIcon(true)), null, null);
                // The cached bitmap is dropped so the icon redraws with the folder image.
                folderIcon.destroyDrawingCache();
            }
        }
    }
   
    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i);
        }
    }
   
    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    protected static float defaultScale = 1f;

    void setConfig(CellConfig config) {
        // Each metric is copied from the CellConfig field it is assigned from here, and the shared
        // image pool is sized to the cell minus the insets with ARGB_8888 bitmaps. This must run
        // before measuring or mapping touches to cells.
        cellWidth = config.cellWidth;
        cellHeight = config.cellHeight;
        childWidth = config.pageWidth;
        childHeight = config.pageHeight;

        cellGap = config.marginLeft;
        insetX = config.marginTop;
        insetY = config.marginRight;

        offsetX = config.spanX;
        offsetY = config.spanY;

        CellImgPool.configure(cellWidth - insetX, cellHeight - insetY, Bitmap.Config.ARGB_8888);
    }

}
