/*
 * One page of the paged GardenView grid: it reorders icons within the page, migrates icons from
 * other pages while it has room, and moves the dragged icon to the page the parent scrolls to. An
 * insertion into a full page can return a displaced view. That view is kept in overflowView until
 * a drag return puts it on the next page, or until a removal frees a cell. A drag that ends
 * outside the page removes the icon, drops its entry from ShortcutCache and notifies the parent.
 * Every drag return that reaches the placement step ends with the parent ensuring a trailing page.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import cn.belrotor.launcher2.garden.GardenView;
import cn.belrotor.launcher2.util.DebugLog;

public class GardenCellLayout extends CellLayout {

    /**
     * Chained assignment: when the class loads, iconColumns is copied into
     * Launcher.iconColumnsCache and into cellSize, and the constructor reads that cached copy.
     */
    public static int cellSize = Launcher.iconColumnsCache = Launcher.iconColumns;

    private View overflowView = null;

    public GardenCellLayout(Context context, CellConfig config) {
        // Capacity is iconColumnsCache times Launcher.dragSlop, and those two values are also the
        // grid dimensions; shouldReflow then sets cellCountX and cellCountY again.
        super(context,
                Launcher.iconColumnsCache * Launcher.dragSlop,
                Launcher.iconColumnsCache,
                Launcher.dragSlop,
                config);

        shouldReflow(0, 0);
    }

    @Override
    public Rect getDropRect(DragSource source, View view, int x, int y, boolean touch) {
        return null;
    }

    @Override
    public void insertView(View view, int index, boolean opposite) {
        // The returned view, when not null, is the child pushed out of a full page; it is kept
        // aside for a later return or removal.
        View overflow = super.insertViewEvictingLast(view, index, opposite);
        if (null != overflow) {
            if (null != overflowView) {
                throw new RuntimeException("overflow!! DesktopLayout");
            }

            overflowView = overflow;
        }
    }

    @Override
    public void onDragReturn(DragSource source, int x, int y, View dragView, Object dragInfo) {
        // A view that is no longer in its source page has already been handled, so nothing is done
        // and no trailing page is ensured.
        if (((CellLayout) source).getChildIndex(dragView) == -1) {
            return;
        }

        final GardenView parent = (GardenView) getParent();

        // Keeps the drop while the view still overlaps the page vertically; with page height 400
        // and view height 80, y from -40 to 440 stays inside.
        if (y + (dragView.getHeight() >> 1) >= 0 && (y - getHeight() - (dragView.getHeight() >> 1) <= 0)) {
            super.onDragReturn(source, x, y, dragView, dragInfo);

            if (null != overflowView) {
                final View v = overflowView;
                overflowView = null;

                v.setVisibility(View.VISIBLE);

                // A parked overflow view is shown again and inserted on the page after the source
                // page.
                parent.insertViewAt(v, parent.indexOfPage((CellLayout) source) + 1);
            }
        } else {
            // dropped outside the garden
            removeItem(dragView);
            compactAndAnimate();

            ShortcutCache.getInstance().removeSameId((ShortcutInfo) dragView.getTag());
            ((GardenView) getParent()).onItemDraggedOut();
        }

        // Runs on both branches, after the page contents may have changed.
        parent.ensureTrailingScreen();
    }

    @Override
    public boolean onDrop(DragSource source,
                          int x, int y,
                          View dragView, Object dragInfo,
                          int touchIdx) {
        boolean result = false;

        if (null == source) {
            return result;
        }

        //recalculate X position
        if (x < 0) {
            x = 2; //Try to enter drag layer
        }

        if (x > getWidth()) {
            x = getWidth() - 2;
        }

        final CellLayout srcScreen = (CellLayout) source;
        final int srcIdx = srcScreen.getChildIndex(dragView);
        final int dstIdx = getNearestCell(x, y);

        // Gives up if the dragged view is not in its source, or if the nearest cell lies outside 0
        // to maxChildCount - 1.
        if (-1 == srcIdx || dstIdx >= maxChildCount || dstIdx < 0) {
            DebugLog.w("TAG", "onDragOver: the dragView is not in CellLayout!");
            return result;
        }

        //no need to reflow at the same position
        if (srcIdx == dstIdx && this == source) {
            return result;
        }

        DebugLog.d("Garden.GardenCellLayout", "DragOver append at (" + x + ", " + y + "), dragView width = "
                + dragView.getWidth());
        if (srcIdx != dstIdx || this != source) {
            // move the icon between the different CellLayout
            if (this != source) {
                // Icons from another page migrate only while this page has a free cell; a full
                // page leaves result false.
                if (!isFull()) {
                    migrateIcon((CellLayout) source, dragView, dstIdx);
                    result = true;
                }
            }
            // just change the postion
            else {
                // Same-page move from srcIdx to dstIdx, then the page is repacked; result stays
                // false.
                moveItem(srcIdx, dstIdx);
                compactAndAnimate();

                DebugLog.i("Garden.GardenCellLayout", "simple postion swap.");
            }
        }

        return result;
    }

    @Override
    public boolean shouldScroll(DragSource source, View dragView, int dropIdx) {
        // Scrolling is allowed only once the parent's page scroll for dropIdx has finished.
        return ((GardenView) getParent()).isScreenScrollFinished(dropIdx);
    }

    @Override
    public boolean acceptsDrop(DragSource source, View dragView, int dropIdx) {
        final GardenView parent = (GardenView) getParent();

        // On a page scroll, the dragged icon leaves the source page, which is only compacted; no
        // icon is pulled back from the target page.
        if (parent.scrollToOffsetFromView(this, dropIdx)) {
            int nextIdx = parent.getTargetScreen();
            if (nextIdx >= 0) {
                View toScreen = parent.getPageView(nextIdx);
                if (toScreen instanceof CellLayout) {
                    final CellLayout srcScreen = (CellLayout) source;
                    final CellLayout toLayout = (CellLayout) toScreen;

                    dragView.clearAnimation();
                    srcScreen.removeItem(dragView);
                    srcScreen.compactAndAnimate();

                    int count = toLayout.getChildCount();
                    // The dragged icon goes at the end of the target page, or into its last cell
                    // when the page is full; with maxChildCount 16 and count 16, the index is 15.
                    toLayout.insertView(dragView,
                            count >= toLayout.maxChildCount ? toLayout.maxChildCount - 1 : count,
                            true);
                    toLayout.compactAndAnimate();

                    return true;
                }
            }

            throw new RuntimeException("NextScreen is not exsit!!!");
        }

        return false;
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, View dragView, Object dragInfo) {
        super.onDragOver(source, x, y, dragView, dragInfo);
    }

    @Override
    public boolean removeItem(View v) {

        boolean flag = true;
        // Removing the parked view only clears the slot and returns true; any other removal frees
        // a cell, into which a parked view is placed at once.
        if (v == overflowView) {
            overflowView = null;
        } else {
            flag = super.removeItem(v);
            if (null != overflowView) {
                final View ve = overflowView;
                overflowView = null;
                super.placeInNewCell(ve, -1);
            }
        }

        return flag;
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, View dragView, Object dragInfo) {
        super.onDragExit(source, x, y, dragView, dragInfo);
    }

    @Override
    protected boolean shouldReflow(int recommendX, int recommendY) {
        final boolean wide = Launcher.isWideLayout();
        // Sets cellCountX to iconColumns and cellCountY to dragSlop in either layout, and returns
        // false.
        this.cellCountX =  wide ? Launcher.iconColumns : Launcher.iconColumns;
        this.cellCountY =  wide ? Launcher.dragSlop : Launcher.dragSlop;
        return false;
    }

    @Override
    public void setConfig(CellConfig config) {
        // Children are laid out to cells again so they follow the new config.
        super.setConfig(config);
        layoutChildrenToCells();
    }

}
