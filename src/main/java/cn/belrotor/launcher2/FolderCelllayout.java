/*
 * A single page of the open folder's paged grid: it reorders icons within the page and hands moves
 * across pages, or out of the folder, to its FolderLayout parent. Inserting into a full page can
 * return a displaced view. That view is parked in overflowView until a drag return places it on
 * the following page, or until a removal frees a cell for it. onDrop reorders icons within the
 * page or migrates one from another page. acceptsDrop moves the dragged icon to the page the
 * parent scrolls to, and onDragReturn decides whether the icon stays in the folder or goes to the
 * workspace.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import cn.belrotor.lib.LogUtil;

public class FolderCelllayout extends CellLayout {

    private final static String TAG = FolderCelllayout.class.getSimpleName();

    /**
     * View displaced by the last insertion into a full page; at most one is held, and a second
     * displacement before it is placed throws.
     */
    private View overflowView = null;

    public FolderCelllayout(Context context, CellConfig config) {
        // The maximum child count is maxIconColumns times minIconColumns, and those two values are
        // also passed as the grid's dimensions; shouldReflow(0, 0) then runs once at construction.
        super(context, Launcher.maxIconColumns * Launcher.minIconColumns, Launcher.maxIconColumns, Launcher.minIconColumns, config);
        shouldReflow(0, 0);
    }

    @Override
    public Rect getDropRect(DragSource source, View view, int x, int y, boolean touch) {
        // Returns null for every drop; the target cell is found through getNearestCell in onDrop
        // instead.
        return null;
    }

    @Override
    public void insertView(View view, int index, boolean opposite) {
        // The returned view, when not null, is the child this insertion pushed out of a full page;
        // it is kept aside rather than dropped.
        View overflow = super.insertViewEvictingLast(view, index, opposite);

        if (null != overflow) {
            if (null != overflowView) {
                throw new RuntimeException("overflow!! DesktopLayout");
            }

            overflowView = overflow;
        }
    }

    @Override
    public void getLocationInDragLayer(View child, int[] loc) {
        super.getLocationInDragLayer(child, loc);

        // The folder container scrolls between pages, so its scroll offset is subtracted; with
        // scrollX 480, a child at drag-layer x 500 reports 20.
        final ViewGroup folder = (ViewGroup) getParent();
        loc[0] -= folder.getScrollX();
        loc[1] -= folder.getScrollY();
    }

    @Override
    public void onDragReturn(DragSource source, int x, int y, View dragView, Object dragInfo) {
        // A view that is no longer in its source page has already been handled, so nothing is
        // done.
        if (((CellLayout) source).getChildIndex(dragView) == -1) {
            return;
        }

        final FolderLayout parent = (FolderLayout) getParent();

        boolean outside = false;
        // y is the view's centre. The drop is outside when the whole view has left the page, above
        // the top edge or below the bottom edge. With height 80, y = -50 gives -50 + 40 = -10 < 0,
        // so it is outside.
        outside = y + (dragView.getHeight() >> 1) < 0;
        // With page height 400 and view height 80, y = 450 gives 450 - 400 - 40 = 10 > 0, so the
        // view has left past the bottom.
        outside = outside || (y - getHeight() - (dragView.getHeight() >> 1) > 0);

        if (!outside) {
            super.onDragReturn(source, x, y, dragView, dragInfo);

            // After the normal return, a view parked by an earlier overflow is shown again, set
            // shaking and placed on the page after the source page, so it stays in the folder.
            if (null != overflowView) {
                final View v = overflowView;
                overflowView = null;

                v.setVisibility(View.VISIBLE);
                if (v instanceof BubbleTextView) {
                    ((BubbleTextView) v).startShaking(0);
                }

                parent.placeViewAt(v, parent.indexOfPage((CellLayout) source) + 1);
            }
        } else {
            // dropped outside the folder
            parent.dropViewToWorkspace(dragView);
            parent.refreshLauncher();
        }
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

        // Gives up if the dragged view is not a child of its source, or if the nearest cell lies
        // outside 0 to maxChildCount - 1.
        if (-1 == srcIdx || dstIdx >= maxChildCount || dstIdx < 0) {
            LogUtil.e("TAG", "onDragOver: the dragView is not in CellLayout!");
            return result;
        }

        //no need to reflow at the same position
        if (srcIdx == dstIdx && this == source) {
            return result;
        }

        LogUtil.d(TAG, "DragOver append at (" + x + ", " + y + "), dragView width = "
                + dragView.getWidth());
        if (srcIdx != dstIdx || this != source) {
            // move the icon between the different CellLayout
            if (this != source) {
                final FolderLayout parent = (FolderLayout) getParent();

                CellLayout layout = (CellLayout) source;
                // An icon from a page under a different parent is offered to this folder's parent
                // through acceptDrop, which decides the result; a page of the same folder moves it
                // here directly with migrateIcon at dstIdx.
                if (layout.getParent() != parent) {
                    result = parent.acceptDrop(this, layout, dragView, dstIdx);
                } else {

                    migrateIcon(layout, dragView, dstIdx);
                    result = true;
                }
            }
            // just change the postion
            else {
                // Same-page move: the item goes from srcIdx to dstIdx, compactAndAnimate repacks
                // the page, and result stays false.
                moveItem(srcIdx, dstIdx);
                compactAndAnimate();

                LogUtil.i(TAG, "simple postion swap.");
            }
        }

        return result;
    }

    @Override
    public boolean shouldScroll(DragSource source, View dragView, int dropIdx) {
        // Scrolling is allowed only once the parent reports that its page scroll for dropIdx has
        // finished.
        return ((FolderLayout) getParent()).isScreenScrollFinished(dropIdx);
    }

    @Override
    public boolean acceptsDrop(DragSource source, View dragView, int dropIdx) {
        final FolderLayout parent = (FolderLayout) getParent();

        // When the parent starts a page scroll for this drop index, the dragged icon moves with it
        // to the target page; false means no page change.
        if (parent.scrollToOffsetFromView(this, dropIdx)) {
            int nextIdx = parent.getTargetScreen();
            if (nextIdx >= 0) {
                View toScreen = parent.getPageView(nextIdx);
                if (toScreen instanceof CellLayout) {
                    final CellLayout srcScreen = (CellLayout) source;
                    final CellLayout toLayout = (CellLayout) toScreen;

                    dragView.clearAnimation();
                    srcScreen.removeItem(dragView);

                    // keep the previous screen compact
                    if (!srcScreen.isFull()) {
                        int idx = parent.indexOfPage(srcScreen);
                        if (nextIdx > idx && toLayout.getItemCount() > 0) {
                            View v = toLayout.getItemAt(0);
                            toLayout.removeItem(v);
                            // do not recalculate the cell
                            srcScreen.insertView(v, -1, false);
                        }
                    }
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

            // Reached when the parent scrolled but the target page index is negative or its view
            // is not a CellLayout.
            throw new RuntimeException("NextScreen is not exsit!!!");
        }

        return false;
    }

    @Override
    public boolean removeItem(View v) {
        boolean flag = true;
        // Removing the parked view only clears the slot and returns true; any other removal frees
        // a cell, and a parked view is placed at once through placeInNewCell with index -1.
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
    public void setConfig(CellConfig config) {
        // Children are laid out to cells again after the new config is applied, so existing icons
        // follow the new cell geometry.
        super.setConfig(config);
        layoutChildrenToCells();
    }

}
