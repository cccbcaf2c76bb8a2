package cn.belrotor.launcher2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.belrotor.launcher2.garden.ScrollContainer;
import cn.belrotor.launcher2.util.BitmapLoader;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.SingleEdit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FolderLayout extends ScrollContainer implements DropTarget {
    private static final String logTag = null;
    /**
     * Panel texture, shared by every instance; init loads it only while it is still null, so it is
     * loaded once per process.
     */
    static Bitmap texture;
    /**
     * Pixel sizes read from resources in each init; being static, all instances use the values of
     * the most recently initialized one.
     */
    private static int labelSize;
    private static int tabHeight;
    private static int editPadding;
    private static int editMargin;
    private static int arrowSize;
    private static int arrowGap;
    private static int sidePadding;
    private static int titleGap;
    private static int bottomPadding;
    
    /**
     * The icon view that was tapped to open the folder; hidden while open, shown again in
     * hideFolder, and flagged for relayout when saveItemPositions moved items.
     */
    private View folderView;
    /**
     * Snapshot of the screen behind the panel, passed to openFolder; hideFolder recycles it, so
     * the caller must not use it afterwards.
     */
    private Bitmap backgroundBitmap;
    private CellLayout contentLayout;
    private ToolbarLayout toolbarLayout;
    
    /**
     * True when the folder was opened from the toolbar, so the panel sits above the anchor and the
     * arrow points down.
     */
    private boolean openAbove;
    /**
     * Position of the folder icon in this view's coordinates: its cell plus its layout's offset,
     * minus the workspace scroll.
     */
    private int anchorX;
    private int anchorY;
    /**
     * How far the panel plus bottomPadding reaches past the measured height; dispatchDraw scrolls
     * vertically by up to this much while the panel opens.
     */
    private int overflowHeight;
    private int itemCount;
    private int rowCount;
    private FolderInfo folderInfo;
    /**
     * Set when a gesture starts outside the panel body, so the rest of that gesture is consumed
     * and closes the folder on release.
     */
    private boolean touchOutside;
    /**
     * True for folders claimed by SystemShortcutManager.handleHubFolder; startDrag then starts no
     * drag.
     */
    private boolean dragLocked;
    private CellConfig cellConfig;
    private View.OnLongClickListener longClickListener;
    Launcher launcher;
    private DragController dragController;
    
    private BitmapDrawable background;
    private Bitmap deleteIcon;
    
    /**
     * Arrow geometry: bottomEdgeY is the panel edge the arrow leaves from (the top of the tab when
     * opening below), arrowTipY its tip, and arrowLeft and arrowRight the ends of its base.
     */
    private int arrowLeft;
    private int arrowRight;
    private int arrowTipY;
    private int bottomEdgeY;
    /**
     * Reused result of findFirstOpenSlot and findOrCreateSlot as {page, index}; each call
     * overwrites it, so a caller must read it before the next call.
     */
    private int[] slotBuffer;
    private int arrowCenterX;
    /**
     * The panel edge opposite the arrow.
     */
    private int topEdgeY;
    private int topInset;
    /**
     * With upperBound, the vertical extent of the panel from the arrow edge to the far edge,
     * smaller value first; every inside/outside test compares against these two.
     */
    private int lowerBound;
    /**
     * Bounds of deleteIcon, right-aligned in the title tab; used both to draw it and to hit-test
     * presses on it.
     */
    private final Rect arrowRect;
    
    /**
     * True when the folder opened in edit mode while a drag was running, so one dragged item may
     * be taken in; cleared once it has been placed.
     */
    private boolean dragAllowed;
    /**
     * Index the dragged item held in its source layout (dropLayout) before this folder took it, or
     * -1 when nothing was taken; dropViewToWorkspace puts it back at that index.
     */
    private int dropSlot;
    private Workspace workspace;
    private TextPaint titlePaint;
    private int titleX;
    private int titleY;
    private int contentHeight;
    private Layout titleLayout;
    /**
     * -1 or 1 when a drag started above or below the panel, 0 otherwise; a drop still on that
     * starting side is not sent to the workspace until the drag has crossed into the panel.
     */
    private int dropDirection;
    private int upperBound;
    // 0 closed, 1 closing, 2 open
    private int status;
    /**
     * Uses the bits of mask 0xc: 0 draws the title text, 4 shows the disabled name editor and the
     * delete icon, 8 edits the name with the keyboard.
     */
    private int editState;
    SingleEdit nameEdit;
    private BubbleTextView folderIcon;
    /**
     * Y at which the page indicator is drawn, centred in the strip computeLayout reserves for it.
     */
    private int pendingIndex;
    private GardenIndicator pageIndicator;
    /**
     * Delete-icon press: 0 idle, 1 pressed over the icon, 2 pressed but moved off it; the icon is
     * drawn only while this is not negative.
     */
    int pressState;
    private LinkedList pendingItems;
    private Paint paint;
    private CellLayout dropLayout;
    private Handler handler;
    /**
     * Counts touch actions in edit mode; each down sends the current value to handler after 100
     * ms.
     */
    int touchCounter;
    private AccelerateInterpolator accelInterpolator;
    private DecelerateInterpolator decelInterpolator;
    /**
     * Top-left corner of the bounding box of the arrow triangle, where both arrow bitmaps are
     * drawn; cacheWidth and cacheHeight give its size.
     */
    private int cacheLeft;
    private int cacheTop;
    private Interpolator interpolator;
    private int animDuration;
    /**
     * 0 means an animation starts on the next draw, -1 means none is running, any other value is
     * the drawing time it started at.
     */
    private long animStartTime;
    /**
     * Progress in pixels from 0 to tabHeight + contentHeight; while closing it counts back down to
     * 0.
     */
    private int animOffset;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private int cacheWidth;
    private int cacheHeight;
    /**
     * Offset over which the backdrop arrow shrinks away in dispatchDraw; computeLayout sets it to
     * contentHeight.
     */
    private int fadeDistance;
    /**
     * Posted to the workspace when the close animation ends.
     */
    private Runnable closeCallback;
    private final Rect tempRect = new Rect();
    private CellLayout leftLayout;
    private CellLayout rightLayout;
    private Bitmap overlayBitmap;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    /**
     * Page limit reported by getScreenLimit and checked by ensureCellLayout; columnCapacity + 2 is
     * also written as the page of an item that found no slot.
     */
    private int columnCapacity;

    public FolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingItems = new LinkedList();
        paint = new Paint();
        status = 0;
        touchOutside = false;
        animDuration = 300;
        arrowRect = new Rect();
        dragLocked = false;
        columnCapacity = 11;
        slotBuffer = new int[2];
        // init runs last because it configures paint, which has to exist already.
        init(context);
    }

    /**
     * Creates the helpers and reads the dimensions; both interpolators use factor 1.5, the
     * accelerating one for opening and the decelerating one for closing.
     */
    private void init(Context context) {
        columnCapacity = 11;
        handler = new FolderHandler(this);
        pageIndicator = new GardenIndicator(mContext);
        pageIndicator.setShowWhenSingle(false);
        pageIndicator.setFadeEnabled(false);
        status = 0;
        accelInterpolator = new AccelerateInterpolator(1.5F);
        decelInterpolator = new DecelerateInterpolator(1.5F);
        Resources resources = context.getResources();
        paint.setAntiAlias(true);
        // Two density-independent pixels, the width of the outline lines dispatchDraw draws.
        paint.setStrokeWidth(2.0F * resources.getDisplayMetrics().density);
        labelSize = resources.getDimensionPixelSize(R.dimen.folder_label_size);
        tabHeight = resources.getDimensionPixelSize(R.dimen.folder_main_tab_height);
        editPadding = resources.getDimensionPixelSize(R.dimen.folder_edit_padding);
        editMargin = resources.getDimensionPixelSize(R.dimen.folder_edit_left_margin);
        arrowSize = resources.getDimensionPixelSize(R.dimen.folder_arrow_size);
        arrowGap = resources.getDimensionPixelSize(R.dimen.folder_arrow_gap);
        sidePadding = resources.getDimensionPixelSize(R.dimen.folder_side_padding);
        titleGap = resources.getDimensionPixelSize(R.dimen.folder_title_gap);
        bottomPadding = resources.getDimensionPixelSize(R.dimen.folder_bottom_padding);
        if (texture == null) {
            texture = ((LauncherApplication) context.getApplicationContext()).loadIconByIndex(16);
        }
        background = new BitmapDrawable(resources, texture);
        // Tiled so the texture fills whatever bounds computeLayout sets.
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        deleteIcon = BitmapLoader.loadBitmap(resources, R.drawable.title_icon_del);
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.density = resources.getDisplayMetrics().density;
        titlePaint.setCompatibilityScaling(resources.getCompatibilityInfo().applicationScale);
        titlePaint.setTextSize(labelSize);
        titlePaint.setColor(Launcher.fontColor);
        titlePaint.setFakeBoldText(false);
    }

    /**
     * Fills the pages from the folder's item list in order, each item going to the first free slot
     * from page 0, which adds a page when all are full. An item whose stored page or position
     * differs from its slot gets the new values and needsRelayout, so saveItemPositions writes
     * them back later. When findOrCreateSlot yields -1000 because no page can be added, the item
     * is skipped; if the page view is missing, placement stops.
     */
    private void placeShortcuts(ArrayList arraylist) {
        for (int i = 0; i < arraylist.size(); i++) {
            ShortcutInfo shortcutinfo = (ShortcutInfo) arraylist.get(i);
            int ai[] = findOrCreateSlot(0);
            if (ai[0] == -1000) {
                continue;
            }
            FolderCelllayout foldercelllayout = (FolderCelllayout) getPageView(ai[0]);
            if (foldercelllayout == null) {
                return;
            }
            View view = launcher.createShortcutView(R.layout.application, foldercelllayout, shortcutinfo);
            // Views created with other layout params are wrapped, so the cast below holds.
            if (view.getLayoutParams() != null && !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                view.setLayoutParams(new CellLayout.LayoutParams(view.getLayoutParams()));
            }
            CellLayout.LayoutParams cellLayoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
            if (cellLayoutParams == null) {
                cellLayoutParams = new CellLayout.LayoutParams(shortcutinfo.getCellX(), 0, 0);
            } else {
                cellLayoutParams.setIndex(shortcutinfo.getCellX());
            }
            if (ai[0] != shortcutinfo.getScreen() || ai[1] != shortcutinfo.getCellX()) {
                shortcutinfo.setScreen(ai[0]);
                shortcutinfo.setCellX(ai[1]);
                cellLayoutParams.needsRelayout = true;
                cellLayoutParams.setIndex(shortcutinfo.getCellX());
            }

            int index = shortcutinfo.getCellX();
            // The condition reduces to index >= child count, so the view is only appended at or
            // past the end of the page; otherwise the item is moved to the end of the list.
            if (index >= 0 && (index < 0 || index >= foldercelllayout.getChildCount())) {
                foldercelllayout.insertView(view, index, true);
                continue;
            }
            
            // the slot could not take the item, so retry it after the others
            shortcutinfo.setScreen(columnCapacity + 2);
            // Removing at position i and stepping i back keeps the next item from being skipped:
            // with [A, B, C] and B refused at i = 1, the list becomes [A, C, B] and C is handled
            // next, again at i = 1.
            if (arraylist.remove(shortcutinfo)) {
                i--;
            }
            arraylist.add(shortcutinfo);
            
        }

    }
    
    /**
     * Places one item in the first free slot from page 0, creating its view when none is given;
     * onDragReturn uses it to take a dragged view in. The slot index is stored in the item before
     * inserting, and an item the page refuses gets page columnCapacity + 2.
     */
    private void placeView(ShortcutInfo shortcutInfo, View view) {
        int[] ai = findOrCreateSlot(0);
        if (ai[0] == -1000) {
            return;
        }

        FolderCelllayout foldercelllayout = (FolderCelllayout) getPageView(ai[0]);
        if (foldercelllayout == null) {
            return;
        }
        shortcutInfo.setCellX(ai[1]);
        if (view == null) {
            view = launcher.createShortcutView(R.layout.application, foldercelllayout, shortcutInfo);
        }
        if (view.getLayoutParams() != null && !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            view.setLayoutParams(new CellLayout.LayoutParams(view.getLayoutParams()));
        }
        CellLayout.LayoutParams cellLayoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
        if (cellLayoutParams == null) {
            new CellLayout.LayoutParams(shortcutInfo.getCellX(), 0, 0);
        } else {
            cellLayoutParams.setIndex(shortcutInfo.getCellX());
        }

        int index = shortcutInfo.getCellX();
        if (index >= 0 && (index < 0 || index >= foldercelllayout.getChildCount())) {
            foldercelllayout.insertView(view, index, true);
        } else {
            shortcutInfo.setScreen(columnCapacity + 2);
        }
    }

    /**
     * Keeps the name editor at a fixed screen position while the pages scroll, by shifting it with
     * mScrollX after each scroll step.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        layoutEdit(mScrollX, 0);
    }

    /**
     * Lays out the editor at sidePadding plus the horizontal offset i, inside the tab that ends at
     * mPaddingTop; layout is redone only when that position changed.
     */
    private void layoutEdit(int i, int j) {
        if (nameEdit == null) {
            return;
        }
        int left = sidePadding + i;
        int top = (mPaddingTop - tabHeight) + editPadding + j;
        Rect rect = srcRect;
        nameEdit.getHitRect(rect);
        if (rect.left != left || rect.top != top) {
            nameEdit.layout(left, top, left + nameEdit.getMeasuredWidth(), top + nameEdit.getMeasuredHeight());
        }
    }

    private void invalidateIcon(View view) {
        folderIcon.invalidate();
    }

    /**
     * Switches between the title states listed at editState; only bits 0xc are compared, so asking
     * for the current state does nothing. nameEdit must exist, so ensureViews has to run first.
     * Example: from 0 to 4 the editor becomes visible but stays disabled; from 4 to 8 it is
     * enabled, focused and the keyboard opens.
     */
    final void setEditState(int state) {
        SingleEdit edit = nameEdit;
        // Folders reporting isHidden2 never leave state 0.
        if (folderInfo != null && folderInfo.isHidden2()) {
            state = 0;
        }
        if ((state & 0xc) != (editState & 0xc)) {
            if (state == 0) {
                edit.setVisibility(View.GONE);
            }
            if (editState == 0) {
                edit.setVisibility(View.VISIBLE);
            }
            editState &= 0xfffffff3;
            editState |= state;
            if (state == 8) {
                edit.setEnabled(true);
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                edit.showKeyboard();
            } else {
                edit.hideKeyboard();
                requestChildFocus(null, null);
                edit.setFocusable(false);
                edit.setFocusableInTouchMode(false);
                edit.setEnabled(false);
                // An editor left empty gets the folder title back when editing stops.
                if (edit.length() == 0) {
                    edit.setText(folderInfo.getTitle());
                }
            }
        }
    }

    /**
     * Returns page i, appending empty pages until it exists; returns null without adding when more
     * than columnCapacity pages already exist. New pages enter drag mode in edit mode, receive the
     * stored long-click listener and update the indicator. When pages were added, the last one
     * added, which is page i, is returned.
     */
    private FolderCelllayout ensureCellLayout(int i) {
        FolderCelllayout foldercelllayout = null;
        int j = getScreenCount();
        if (j > i) {
            return (FolderCelllayout) getPageView(i);
        }
        if (j > columnCapacity) {
            return null;
        }
        while (getScreenCount() <= i) {
            foldercelllayout = new FolderCelllayout(launcher, cellConfig);
            addView(foldercelllayout, 1, 1);
            if (launcher.isEditMode()) {
                foldercelllayout.enterDragMode();
            }
            foldercelllayout.setOnLongClickListener(longClickListener);
            updatePageIndicator();
        }
        return foldercelllayout;
    }

    /**
     * Renders the arrow triangle twice into bitmaps covering its bounding box: the front one with
     * the panel texture over black, the back one with the backdrop (dark gray when there is none)
     * and the overlay. The canvas is translated by the box origin so the path uses view
     * coordinates. The bitmaps are allocated only while frontBitmap is null, so after each
     * hideFolder they are sized from the next layout.
     */
    private void buildArrowBitmaps() {
        cacheWidth = arrowRight - arrowLeft;
        cacheLeft = arrowLeft;
        // Opening below puts the tip above the edge and opening above puts it below, so the box
        // starts at whichever is smaller.
        if (arrowTipY < bottomEdgeY) {
            cacheTop = arrowTipY;
            cacheHeight = bottomEdgeY - arrowTipY;
        } else {
            cacheTop = bottomEdgeY;
            cacheHeight = arrowTipY - bottomEdgeY;
        }
        fadeDistance = contentHeight;
        if (frontBitmap == null) {
            frontBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, android.graphics.Bitmap.Config.ARGB_8888);
            backBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, android.graphics.Bitmap.Config.ARGB_8888);
        }
        frontBitmap.eraseColor(0);
        backBitmap.eraseColor(0);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(arrowCenterX, arrowTipY);
        path.lineTo(arrowRight, bottomEdgeY);
        path.lineTo(arrowLeft, bottomEdgeY);
        path.close();
        Canvas canvas = new Canvas(frontBitmap);
        canvas.translate(-cacheLeft, -cacheTop);
        canvas.clipPath(path);
        canvas.drawColor(0xff000000);
        background.draw(canvas);
        canvas.setBitmap(backBitmap);
        canvas.clipPath(path);
        if (backgroundBitmap == null) {
            canvas.drawRGB(33, 33, 33);
        } else {
            canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
        }
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, 0.0F, 0.0F, null);
        }
    }

    private void resetDrawing() {
    }

    /**
     * Creates the icon copy and the name editor on first use, appending them in that order as
     * children 0 and 1 ahead of any page; on every open it resets the editor to hidden and
     * disabled with editState 0.
     */
    private void ensureViews() {
        if (folderIcon == null) {
            folderIcon = launcher.createTaskBubble();
            addView(folderIcon);
        }
        folderIcon.setFocusable(true);
        folderIcon.setBadgeSuppressed(true);
        if (nameEdit == null) {
            nameEdit = (SingleEdit) launcher.inflater.inflate(R.layout.folder_input, this, false);
            nameEdit.addTextChangedListener(new NameTextWatcher(this));
            nameEdit.setOnKeyListener(new NameKeyListener(this));
            nameEdit.setOnEditorActionListener(new NameEditorListener(this));
            addView(nameEdit);
        }
        nameEdit.clearFocus();
        nameEdit.setFocusable(false);
        nameEdit.setFocusableInTouchMode(false);
        nameEdit.setEnabled(false);
        nameEdit.setVisibility(View.GONE);
        editState = 0;
        requestFocus();
        resetDrawing();
    }

    /**
     * Draws the content and toolbar icons once onto a canvas with no bitmap, passing 1 where
     * dispatchDraw passes the icon alpha.
     */
    private void prepareLayers() {
        Canvas canvas = new Canvas();
        contentLayout.drawIcons(canvas, 1);
        toolbarLayout.drawItems(canvas, 1);
    }

    /**
     * Advances animOffset from the elapsed drawing time and keeps invalidating until the duration
     * has passed. A start time of 0 becomes the current drawing time; when closing it is moved
     * back so the close resumes from the current offset: with a total of 400 px and animOffset
     * 100, it moves back 300 * 300 / 400 = 225 ms, so the fraction starts at 0.75.
     */
    private void updateAnimation() {
        if (animStartTime == 0L) {
            animStartTime = getDrawingTime();
            if (status == 1) {
                animStartTime -= animDuration * (tabHeight + contentHeight - animOffset) / (tabHeight + contentHeight);
            }
        }
        float f = (float) (getDrawingTime() - animStartTime) / animDuration;
        if (f < 1.0F) {
            animOffset = (int) (interpolator.getInterpolation(f) * (tabHeight + contentHeight));
            invalidate();
        } else {
            animOffset = tabHeight + contentHeight;
            // -1 stops dispatchDraw from calling here again; in edit mode a finished open switches
            // the folder into its editable state.
            animStartTime = -1L;
            if (launcher.isEditMode() && status == 2) {
                onFolderOpened();
            }
        }
        // Closing runs the curve forward and flips the result, so the offset shrinks towards 0;
        // when it ends the workspace runs the close callback.
        if (status == 1) {
            animOffset = tabHeight + contentHeight - animOffset;
            if (animStartTime == -1L) {
                workspace.post(closeCallback);
            }
        }

        // The texture fades in over the first tabHeight pixels: with tabHeight 40 and offset 20
        // its alpha is 20 * 255 / 40 = 127.
        if (animOffset < tabHeight) {
            background.setAlpha(animOffset * 255 / tabHeight);
        } else {
            background.setAlpha(255);
        }
    }


    /**
     * Builds a one-line layout of the title in the width left after titleX on both sides,
     * ellipsized in the middle. When the line is wider than that width the paint is squeezed
     * horizontally: width 200 and line width 209 give f = 10 / 200 = 0.05 and a scale of 1 - 0.05
     * - 0.005 = 0.945.
     */
    private void layoutTitle() {
        String s = folderInfo.getTitle();
        titlePaint.setTextScaleX(1.0F);
        int i = (getMeasuredWidth() - titleX) - titleX;
        titleLayout = new BoringLayout(s, titlePaint, i, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, new
                BoringLayout.Metrics(), true, TextUtils.TruncateAt.MIDDLE, i);
        float f = (titleLayout.getLineWidth(0) + 1.0F - i) / i;
        if (f > 0.0F) {
            titlePaint.setTextScaleX(1.0F - f - 5E-3F);
        }
    }

    /**
     * A dragged item can only be taken in when the folder opens in edit mode while the shared
     * DragController is dragging.
     */
    private void resetDragState() {
        if (launcher.isEditMode()) {
            dragAllowed = DragController.getInstance().dragging;
            if (dragAllowed) {
            }
        } else {
            dragAllowed = false;
        }
        // Forgets any slot recorded during an earlier drag.
        dropSlot = -1;
        dropLayout = null;
    }

    /**
     * Writes page and position back into each item whose view is marked needsRelayout, using its
     * current index on its page; when any were written, the folder's icon view is marked for
     * relayout too.
     */
    private void saveItemPositions() {
        int i;
        int j;
        View view;
        int length;
        j = getScreenCount();
        i = 0;
        length = 0;

        for (i = 0; i < j; i++) {
            view = getPageView(i);
            if (view instanceof FolderCelllayout) {
                FolderCelllayout foldercelllayout = (FolderCelllayout) view;
                int len = foldercelllayout.getItemCount();
                for (int j1 = 0; j1 < len; j1++) {
                    View view1 = foldercelllayout.getItemAt(j1);
                    if (view1 != null && (((CellLayout.LayoutParams) view1.getLayoutParams()).needsRelayout)) {
                        Object tag = view1.getTag();
                        if (tag instanceof ItemInfo) {
                            ItemInfo item = (ItemInfo) tag;
                            item.setScreen(i);
                            item.setCellX(j1);
                            length++;
                        }
                    }
                }
            }
        }

        if (length > 0) {
            if (folderView != null) {
                ((CellLayout.LayoutParams) folderView.getLayoutParams()).needsRelayout = true;
            }
        }
    }
    
    /**
     * Walks the children from the end so removals do not shift those still to visit; the icon copy
     * and the editor stay.
     */
    private void removeCellLayouts() {
        int j = getChildCount() - 1;
        while (j >= 0) {
            View view = getChildAt(j);
            if (view instanceof FolderCelllayout) {
                removeView(view);
            }
            j--;
        }
    }

    private void updatePageIndicator() {
         pageIndicator.update(getCurrentScreen(),getScreenCount(), 0);
    }
    
    /**
     * Rebuilds all pages from the folder's items and jumps without animation to the page
     * closeFolder saved in folderInfo.index.
     */
    private void rebuildContents() {
        if(launcher!=null){
        	removeCellLayouts();

        	placeShortcuts(folderInfo.getItems());
        	setCurrentScreenImmediately(folderInfo.index);
        }

    }

    /**
     * Inserts view at the front of page pageIndex and pushes the overflow forward: each page from
     * pageIndex to the first one with room takes the incoming view at index 0 and passes its
     * evicted last item on. Example: pages 0 and 1 full, page 2 with room, pageIndex 0: page 0's
     * last item moves to the front of page 1 and page 1's last to page 2. Throws
     * IllegalStateException when no page can take an item; returns pageIndex.
     */
    public int placeViewAt(View view, int pageIndex) {
        int[] ai = findOrCreateSlot(pageIndex);
        int slotPage = ai[0];
        if (slotPage == -1000) {
            throw new IllegalStateException("no slot shelter the view");
        }
        int j = pageIndex;
        View evictedView = view;
        while (j <= slotPage) {
            View pageView = getPageView(j);
            if (pageView instanceof CellLayout) {
                CellLayout cellLayout = (CellLayout) pageView;
                evictedView = cellLayout.insertViewEvictingLast(evictedView, 0, false);
                cellLayout.compactAndAnimate();
            }
            j++;
        }

        return pageIndex;
    }

    // the pages follow the folder icon and the name editor
    @Override
    public View getPageView(int i) {
            return getChildAt(i + 2);
    }

    
    /**
     * Matches by identity of the view's tag, not by equality; null when no page holds the item.
     * Every page is cast to FolderCelllayout.
     */
    public View findViewFor(ShortcutInfo shortcutinfo) {
        int i = getScreenCount();
        for (int j = 0; j < i; j++) {
            FolderCelllayout foldercelllayout = (FolderCelllayout) getPageView(j);
            int len = foldercelllayout.getItemCount() - 1;
            for (int l = len; l >= 0; l--) {
                View view = foldercelllayout.getItemAt(l);
                if (view.getTag() == shortcutinfo) {
                    return view;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Appends to the given list the item views whose ShortcutInfo fits the mode, visiting each
     * page from its last item, and returns that list; nothing is added while the folder is not
     * visible. Any mode not listed compares intents with shortcutinfo, and the break there ends
     * only the current page's scan, so at most one view per page is added.
     */
    List collectViews(List layout, TraversalMode traversalmode, ShortcutInfo shortcutinfo) {
    
            if (getVisibility() == View.VISIBLE) {
            int i = getScreenCount();
            for (int j = 0; j < i; j++) {
                CellLayout cellLayout = (CellLayout) getPageView(j);
                
                int len = cellLayout.getItemCount() - 1;
                for (int k2 = len; k2 >= 0; k2--) {
                    View view = cellLayout.getItemAt(k2);
                    Object tag = view.getTag();
                    if (tag instanceof ShortcutInfo) {
                        ShortcutInfo shortcutinfo1 = (ShortcutInfo) tag;
                        if (TraversalMode.TRAVERSAL_ALL.equals(traversalmode)) {
                            layout.add(view);
                        } else if (TraversalMode.TRAVERSAL_ALL_APP
                                .equals(traversalmode)) {
                            if (shortcutinfo1.getIntent().getComponent() != null)
                                layout.add(view);
                        } else if (TraversalMode.TRAVERSAL_ALL_SYSTEM
                                .equals(traversalmode)) {
                            if (shortcutinfo1.isInstalled())
                                layout.add(view);
                        } else if (TraversalMode.TRAVERSAL_ALL_NON_SYSTEM
                                .equals(traversalmode)) {
                            if (!shortcutinfo1.isInstalled())
                                layout.add(view);
                        } else if (TraversalMode.TRAVERSAL_ALL_SHORTCUT
                                .equals(traversalmode)) {
                            if (shortcutinfo1.getIntent().getComponent() == null)
                                layout.add(view);
                        } else if (TraversalMode.TRAVERSAL_ASSIGNED_PAGE
                                .equals(traversalmode)) {
                            layout.add(view);
                        } else if (IconUtils.intentsEqual(
                                shortcutinfo.getIntent(),
                                shortcutinfo1.getIntent())) {
                            layout.add(view);
                            break;
                        }
                    }
                }
            }
        }
        return layout;
    }
    

    /**
     * Derives the geometry of the open panel from the anchor, the item count and cellConfig, then
     * rebuilds the arrow bitmaps and the title layout. It sets animStartTime to 0 so the open
     * animation starts on the next draw. It needs the measured size, the anchor and folderInfo,
     * which openFolder sets first.
     */
    void computeLayout() {
        animStartTime = 0L;
        int i = Launcher.minIconRows;
        int k = Launcher.minIconColumns;
        // Rows are the item count, plus one free slot while a drag may drop in, divided by
        // Launcher.minIconRows and rounded up: 7 items with 4 per row give (7 + 3) / 4 = 2 rows,
        // and with a drag (8 + 3) / 4 = 2; 8 items with a drag give 3.
        if (dragAllowed) {
            rowCount = (itemCount + 1 + i - 1) / i;
        } else {
            rowCount = (0 + itemCount + i - 1) / i;
        }
        int l = 0;
        // Past Launcher.minIconColumns rows the row count is clamped and 32 pixels plus the
        // indicator height are reserved for the page indicator.
        if (rowCount > k) {
            rowCount = k;
            l = 32 + pageIndicator.getIntrinsicHeight();
        }
        int i1 = cellConfig.cellHeight;
        int j1 = cellConfig.pageHeight;
        // Body height is pageHeight - cellHeight + rows * cellHeight plus titleGap,
        // cellConfig.marginRight and the indicator strip; page 120, cell 100 and 2 rows give 220
        // before the extras.
        contentHeight = (j1 - i1) + rowCount * i1 + titleGap + cellConfig.marginRight + l;
        int k1 = cellConfig.spanY;
        // Opening above, the body ends arrowGap + arrowSize above the anchor shifted by spanY;
        // opening below it starts past the icon bitmap width, the arrow and the tab, using 15% of
        // pageHeight when spanY is 0.
        if (openAbove) {
            mPaddingTop = (k1 + anchorY) - (arrowGap + arrowSize) - contentHeight;
        } else {
            mPaddingTop = (k1 == 0 ? (int) (0.15F * j1) : k1) + anchorY + topInset + arrowGap + arrowSize + tabHeight;
        }
        int left = getMeasuredWidth();
        int top = getMeasuredHeight();
        // Example: height 800, mPaddingTop 500, body 300 and bottomPadding 20 overflow by 20.
        if (mPaddingTop + (contentHeight + bottomPadding) > top) {
            overflowHeight = -top +(mPaddingTop + (contentHeight + bottomPadding));
        } else {
            overflowHeight = 0;
        }
        int l1 = cellConfig.pageWidth;
        int i2 = anchorX;
        arrowCenterX = i2 + l1 / 2;
        // 5 * arrowSize / 5 equals arrowSize, so the arrow base is 2 * arrowSize wide, centred on
        // the icon cell.
        arrowLeft = arrowCenterX - 5*arrowSize/5;
        arrowRight = arrowCenterX + 5*arrowSize/5;
        if (openAbove) {
            bottomEdgeY = mPaddingTop + contentHeight;
            arrowTipY = bottomEdgeY + arrowSize;
        } else {
            bottomEdgeY = mPaddingTop - tabHeight;
            arrowTipY = bottomEdgeY - arrowSize;
        }
        if (openAbove) {
            topEdgeY = (mPaddingTop - tabHeight) + 1;
        } else {
            topEdgeY = (mPaddingTop + contentHeight) - 1;
        }
        // Ordering the two edges lets every hit test ignore the opening direction.
        if (bottomEdgeY < topEdgeY) {
            upperBound = bottomEdgeY;
            lowerBound = topEdgeY;
        } else {
            upperBound = topEdgeY;
            lowerBound = bottomEdgeY;
        }
        // Records which side of the panel the dragged item starts on, comparing anchorY shifted by
        // overflowHeight with the bounds.
        if (dragAllowed) {
            int j2 = overflowHeight + anchorY;
            if (j2 < upperBound) {
                dropDirection = -1;
            } else if (j2 > lowerBound) {
                dropDirection = 1;
            }
        }
        // The texture covers from the arrow tip to the far edge.
        if (arrowTipY < topEdgeY) {
            background.setBounds(0, arrowTipY, left, topEdgeY);
        } else {
            background.setBounds(0, topEdgeY, left, arrowTipY);
        }
        titleX = sidePadding + editMargin; 
        titleY = mPaddingTop - ((tabHeight - labelSize) / 2);

        // The delete icon sits two sidePaddings from the right edge, centred vertically in the tab
        // that ends at mPaddingTop.
        arrowRect.right = left - sidePadding -sidePadding;
        arrowRect.bottom = mPaddingTop - ((tabHeight - deleteIcon.getHeight()) / 2);
        arrowRect.left = arrowRect.right - deleteIcon.getWidth();
        arrowRect.top = arrowRect.bottom - deleteIcon.getHeight();

        // With no indicator strip l is 0 and this is the bottom of the body.
        pendingIndex = mPaddingTop + contentHeight - l/2;

        buildArrowBitmaps();
        layoutTitle();
    }

    /**
     * Moves a dragged view onto the workspace's current page, only while the folder is open. The
     * target index is the slot the view was taken from when it goes back to that same layout, else
     * the end of the page, or its last slot when the page is full. An item leaving one of this
     * folder's pages is removed from folderInfo; both layouts are compacted and the drag
     * controller then tracks the target.
     */
    void dropViewToWorkspace(View view) {
        if(status != 2) {
            Log.e(logTag, "dragThrow status="+status);
            return ;
        }
        int currentScreen = workspace.getCurrentScreen();
        CellLayout cellLayout = workspace.getCellLayout(currentScreen);
        CellLayout cellLayout2 = (CellLayout) view.getParent();
        if (cellLayout2 != cellLayout) {
            int index;
            if (cellLayout == dropLayout && dropSlot != -1) {
                index = dropSlot;
            } else {
                index = cellLayout.getItemCount();
                if (cellLayout.isFull())
                    index--;
            }
            if(cellLayout2.getParent() == this) {
                folderInfo.removeItem((ShortcutInfo)view.getTag());
            }
            cellLayout2.removeItem(view);
            cellLayout2.compactChildViews(false);
            cellLayout.insertView(view, index, false);

            if(cellLayout instanceof DesktopLayout) {
                ((DesktopLayout)cellLayout).resetPendingView();
            }
            cellLayout.compactChildViews(false);
        }
        DragController.getInstance().setCurrentLayout(cellLayout);
    }

    /**
     * Removes an item's view and keeps the pages packed: the first item of the following page
     * moves to the end of the emptied page before both are compacted, then empty pages are
     * dropped. While the folder is open the item also leaves folderInfo, which is marked changed,
     * and a folder left empty is closed.
     */
    public void removeItem(ShortcutInfo shortcutinfo, View view) {
        if (view.getParent() instanceof FolderCelllayout) {
            FolderCelllayout foldercelllayout = (FolderCelllayout) view.getParent();
            foldercelllayout.removeItem(view);
            int i = indexOfPage(foldercelllayout);
            if (i < getScreenCount()) {
                // On the last page i + 1 is past the end and getChildAt returns null, which the
                // check handles.
                View view1 = getPageView(i + 1);
                if (view1 != null && view1 instanceof FolderCelllayout) {
                    FolderCelllayout foldercelllayout1 = (FolderCelllayout) view1;
                    int j = foldercelllayout1.getItemCount();
                    if (j > 0) {
                        View view2 = foldercelllayout1.getItemAt(0);
                        foldercelllayout1.removeItem(view2);
                        foldercelllayout.insertView(view2, -1, false);
                        foldercelllayout1.compactAndAnimate();
                    }
                }
            }
            foldercelllayout.compactAndAnimate();
        }
        reflowCells();
        FolderInfo folderinfo = getOpenFolder();
        if (folderinfo != null) {
            folderinfo.removeItem(shortcutinfo);
            folderinfo.setChanged(true);
            clearIconHighlight();
            if (folderinfo.getCount() == 0) {
                refreshLauncher();
            }
        }
    }

    /**
     * Called when a drag ends over this folder. A release outside the panel on a side other than
     * the starting one moves the item to the workspace and closes the folder, except for folders
     * with isHidden2, whose item shakes in edit mode instead. If the folder is not open, the
     * return goes to the layout holding the view, at its cell. Otherwise a pending dragged item is
     * placed into the folder, added to folderInfo, and the drag state cleared.
     */
    @Override
    public void onDragReturn(DragSource source, int i, int j, View view, Object obj) {
        refreshLauncher();
        // Shifted by the vertical scroll before comparing with the bounds.
        int y = j-mScrollY;
        if (((y < upperBound && dropDirection != -1) || (y > lowerBound && dropDirection != 1))) {
            if (folderInfo != null && folderInfo.isHidden2()) {
                if (view instanceof BubbleTextView && launcher.isEditMode()) {
                    ((BubbleTextView) view).startShaking(0);
                }
                return;
            }
            dropViewToWorkspace(view);
            launcher.closeFolder();
        }

        if(status != 2) {
            CellLayout cellLayout = (CellLayout) view.getParent();
            int[] ai = cellLayout.getViewCell(view);
            cellLayout.onDragReturn(cellLayout, ai[0], ai[1], view, obj);
            return;
        }
        if (dragAllowed) {
            if (dropSlot == -1) {
                CellLayout cellLayout = (CellLayout) view.getParent();
                dropSlot = cellLayout.getChildIndex(view);
                dropLayout = cellLayout;
                cellLayout.removeItem(view);
                placeView((ShortcutInfo) view.getTag(), view);
            }
            folderInfo.addItemAtSlot((ShortcutInfo) view.getTag());
            dragAllowed = false;
            dropDirection = 0;
        }
        invalidateIcon(view);
    }
    
    public boolean dispatchMotion(MotionEvent motionevent, boolean flag) {
        return handleArrowTouch(motionevent, flag);
    }

    /**
     * Takes a dragged view into the folder at index on the given page, at most once per drag: it
     * fails unless the folder is open, drags are allowed and no slot was recorded. The view's
     * source layout and index are kept in dropLayout and dropSlot so dropViewToWorkspace can put
     * it back. A changed page or position is written into the item and flagged for
     * saveItemPositions.
     */
    public boolean acceptDrop(FolderCelllayout foldercelllayout, CellLayout celllayout, View view, int index) {
        if (status != 2 || !dragAllowed || dropSlot != -1) {
            return false;
        }
        
        dropSlot = celllayout.getChildIndex(view);
        dropLayout = celllayout;
        celllayout.removeItem(view);
        
        ShortcutInfo shortcutinfo = (ShortcutInfo) view.getTag();
        int screen = indexOfPage(foldercelllayout);
        
        if (view.getLayoutParams() != null && !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            view.setLayoutParams(new CellLayout.LayoutParams(view.getLayoutParams()));
        }
        
        CellLayout.LayoutParams celllayoutparams = (CellLayout.LayoutParams) view.getLayoutParams();
        celllayoutparams.setIndex(index);
        
        if (screen != shortcutinfo.getScreen() || index != shortcutinfo.getCellX()) {
            shortcutinfo.setScreen(screen);
            shortcutinfo.setCellX(index);
            celllayoutparams.needsRelayout = true;
            celllayoutparams.setIndex(index);
        }
        
        foldercelllayout.insertView(view, index, true);
        folderInfo.addItemAtSlot(shortcutinfo);
        
        return true;
        
    }
    
    
    

    /**
     * Opens the panel for folderinfo, anchored at view, the tapped folder icon; bitmap is the
     * backdrop, later recycled by hideFolder. A view inside toolbarlayout opens the panel above;
     * otherwise it opens below and view's own layout becomes contentLayout. Order matters:
     * ensureViews must precede setEditState, and computeLayout must precede rebuildContents and
     * the first draw. Returns true.
     */
    public boolean openFolder(FolderInfo folderinfo, View view, Bitmap bitmap, CellLayout celllayout, ToolbarLayout toolbarlayout) {
        // Folders claimed by SystemShortcutManager are set hidden and cannot start drags.
        if (SystemShortcutManager.getInstance().handleHubFolder(folderinfo, launcher)) {
            dragLocked = true;
            folderinfo.setHidden();
        } else {
            dragLocked = false;
        }
        CellLayout celllayout1 = (CellLayout) view.getParent();
        int ai[];
        if (celllayout1==toolbarlayout) {
            openAbove = true;
        } else {
            openAbove = false;
            celllayout = celllayout1;
        }

        contentLayout = celllayout;
        toolbarLayout = toolbarlayout;
        resetDragState();
        dropDirection = 0;
        ai = celllayout1.getViewCell(view);
        anchorX = ((ai[0] + celllayout1.getLeft()) - workspace.getScrollX());
        anchorY = ((ai[1] + celllayout1.getTop()) - workspace.getScrollY());
        folderInfo = folderinfo;
        backgroundBitmap = bitmap;
        openAbove = celllayout1 == toolbarlayout;
        topInset = IconUtils.getBitmapWidth();
        animOffset = 0;
        animStartTime = -1L;
        interpolator = accelInterpolator;
        ensureViews();
        itemCount = folderInfo.getItems().size();
        launcher.bindItemView(folderIcon, folderInfo);
        folderIcon.setVisibility(View.VISIBLE);
        nameEdit.setText(folderInfo.getTitle());
        if (launcher.isEditMode()) {
            setEditState(4);
        } else {
            setEditState(0);
        }
        computeLayout();
        rebuildContents();
        invalidate();
        // Only from here do the draw, touch and drop paths treat the folder as open.
        status = 2;
        folderView = view;
        // The real icon is hidden while the bound copy, laid out at the anchor, is drawn in its
        // place.
        folderView.setVisibility(View.GONE);
        prepareLayers();
        return true;
    }
    
    /**
     * Ignored while the folder is not open or the animation is running. A dragged item not yet
     * taken in goes into the first free slot. A drop outside the panel body moves the item to the
     * workspace and closes the folder, unless the folder has isHidden2 or the drop is still on the
     * side recorded in dropDirection. Returns false in every case.
     */
    @Override
    public boolean onDrop(DragSource source, int i, int j, View view, Object obj, int k) {
        if (status != 2 || animStartTime != -1L) {
            return false;
        }
        if (dragAllowed && dropSlot == -1) {
            int[] ai = findOrCreateSlot(0);
            if (ai[0] != -1000) {
                FolderCelllayout foldercelllayout = (FolderCelllayout) getPageView(ai[0]);
                CellLayout celllayout = (CellLayout) view.getParent();
                if(acceptDrop(foldercelllayout, celllayout, view, ai[1])) {
                    dragController.setCurrentLayout(foldercelllayout);
                }
            }
        }
        
        int y = j-mScrollY;
        if (((y < upperBound || y > lowerBound) && (folderInfo==null || !folderInfo.isHidden2()))) {
            if (dropDirection != 0) {
                int i1;
                if (y < upperBound) {
                    i1 = -1;
                } else {
                    i1 = 1;
                }
                if (i1 == dropDirection) {
                    return false;
                }
                dropDirection = 0;
            }
            dropViewToWorkspace(view);
            launcher.closeFolder();
        }
        return false;
    }
    
    @Override
    public boolean shouldScroll(DragSource dragsource, View view, int i) {
        return false;
    }
    
    
    /**
     * Starts closing; false when not open. The current page is saved for the next open and, in
     * edit mode, a pending name edit is committed. With a callback the reverse animation runs as
     * status 1 and posts the callback when done; without one the folder closes at once.
     */
    public boolean closeFolder(Runnable callback) {
        if (status != 2)
            return false;
        folderInfo.index = getCurrentScreen();
        if (launcher.isEditMode()) {
            commitEdit();
        }

        closeCallback = callback;
        if (callback != null) {
            status = 1;
            animStartTime = 0L;
            interpolator = decelInterpolator;
            invalidate();
        } else {
            status = 0;
            animStartTime = -1L;
        }
        return true;
    }
    
    
    
    /**
     * Maps a child to its page index by removing the two leading children; -1000 when the view is
     * not a child.
     */
    @Override
    public int indexOfPage(View view) {
        int i = indexOfChild(view);
        if (i >= 0) {
            i -= 2;
        } else {
            i = -1000;
        }
        return i;
    }

    /**
     * Returns the first view whose intent equals shortcutinfo's, scanning pages in order and each
     * page from its last item; null when there is none.
     */
    public View findSimilarView(ShortcutInfo shortcutinfo) {
        for (int i = 0, cnt = getScreenCount(); i < cnt; i++) {
            FolderCelllayout layout = (FolderCelllayout) getPageView(i);
            for (int j = layout.getItemCount() - 1; j >= 0; j--) {
                View view = layout.getItemAt(j);
                Object tag = view.getTag();

                if (tag instanceof ShortcutInfo) {
                    ShortcutInfo shortcutinfo1 = (ShortcutInfo) tag;
                    if (IconUtils.intentsEqual(shortcutinfo.getIntent(), shortcutinfo1.getIntent())) {
                        return view;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Tears down after closing: shows the real icon again, restarting its edit-mode shaking and
     * refreshing its folder image, clears icon animations, recycles the arrow, overlay and
     * backdrop bitmaps, resets the scroll and compacts the layouts touched by drags. It
     * dereferences folderView, so it needs a prior openFolder.
     */
    public void hideFolder() {
        folderView.setVisibility(View.VISIBLE);
        if(launcher.isEditMode()){
            ((BubbleTextView)folderView).startShaking(0);
            ((BubbleTextView)folderView).updateFolderIcon();
           ((BubbleTextView)folderView).clearFoldState();
        }
        folderView = null;
        if (contentLayout != null) {
            contentLayout.clearIconAnimations();
            contentLayout = null;
        }
        if (toolbarLayout != null) {
            toolbarLayout.clearIconAnimations();
            toolbarLayout = null;
        }
        resetDrawing();
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
            backBitmap.recycle();
            backBitmap = null;
        }
        // Back to full alpha because updateAnimation lowers it during the animation.
        background.setAlpha(255);
        folderInfo = null;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        closeCallback = null;
        scrollTo(0, 0);
        if (leftLayout != null) {
            leftLayout.compactAndAnimate();
            leftLayout = null;
        }
        if (rightLayout != null) {
            rightLayout.compactAndAnimate();
            rightLayout = null;
        }
        if (dropLayout != null) {
            dropLayout.compactAndAnimate();
            dropLayout = null;
        }

    }


    @Override
    protected void onCurrentScreenChanged(int i) {
        // The indicator is refreshed only while the folder is shown.
        if (status != 0) {
            pageIndicator.update(i, getScreenCount(), 0);
        }
    }



    @Override
    public void onDragEnter(DragSource dragsource, int x, int y, View view, Object obj) {
    }

    /**
     * Sends a motion event of an ongoing drag to the drag controller, with the current page's left
     * edge and mScrollY as offsets; reaching the body clears dropDirection. When the current view
     * is not a CellLayout and the event is inside, nothing is sent. Returns true only for
     * ACTION_UP.
     */
    public boolean handleArrowTouch(MotionEvent motionevent, boolean flag) {
        CellLayout celllayout = null;
        View view = getCurrentView();
        int touchX;
        int touchY;
        DropTarget droptarget;

        if (view instanceof CellLayout) {
            celllayout = (CellLayout) view;
        }
        touchX = (int) motionevent.getX();
        touchY = (int) motionevent.getY();

        // inside the folder body the current page takes the event, outside the folder itself
        if (mScrollY + touchY >= upperBound && touchY + mScrollY <= lowerBound) {
            if (dropDirection != 0) {
                dropDirection = 0;
            }
            droptarget = celllayout;
        } else {
            droptarget = this;
        }

        if (droptarget != null) {
            dragController.handleDragEvent(droptarget, motionevent, view.getLeft(), mScrollY, flag);
        }

        return motionevent.getAction() == MotionEvent.ACTION_UP;
    }




	@Override
	public boolean acceptsDrop(DragSource dragsource, View view, int index) {
		return false;
	}
    
    
   
    
    public FolderInfo getOpenFolder() {
        // While closing this is null, so only a fully open folder counts.
        return status==2?folderInfo:null;
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }
    
    
    /**
     * Does nothing when no page holds a view for the item.
     */
    public void removeItem(ShortcutInfo shortcutinfo) {
        View view = findViewFor(shortcutinfo);
        if (view != null) {
            removeItem(shortcutinfo, view);
        }
    }


    /**
     * Clears dropDirection once the drag crosses into the panel from the side it started on, so
     * later drops outside count again.
     */
    @Override
    public void onDragOver(DragSource dragsource, int x, int y, View view, Object obj) {
        int y2 = y-mScrollY;

        if (dropDirection != 0) {
            if (dropDirection == -1) {
                if (y2 > upperBound) {
                    dropDirection = 0;
                }
            } else if (y2 < lowerBound) {
                dropDirection = 0;
            }
        }
    }
    
    
    /**
     * Starts dragging a page item: the folder first switches to editing, and unless dragLocked the
     * view is pinned and handed to the drag controller at its cell with y shifted by mScrollY.
     * Returns false for every input.
     */
    public boolean startDrag(View view) {
        if(!view.isInTouchMode() || !(view.getParent() instanceof CellLayout)) {
            return false;
        }

        CellLayout celllayout = (CellLayout)view.getParent();
        onFolderOpened();
        if (!dragLocked) {
            celllayout.markPinned(view);
            int[] ai = celllayout.getViewCell(view);
            dragController.startDrag(view, celllayout, ai[0], ai[1]-mScrollY, view.getTag(), DragController.FLAG_NONE);
            invalidate();
        }

        return false;
    }

    /**
     * Answers {page, next index} for the first page at or after startIndex that is a CellLayout
     * and not full, the index being its item count so items append; the page is -1000 when there
     * is none and the index is then left as before.
     */
    public int[] findFirstOpenSlot(int startIndex) {
        int count = getScreenCount();

        int[] ai = slotBuffer;
        ai[0] = -1000;
        
        for (int i = startIndex; i < count; i++) {
            View view = getPageView(i);

            if (!(view instanceof CellLayout)) {
                continue;
            }
            
            CellLayout cellLayout = (CellLayout) view;
            if (cellLayout.isFull()) {
                continue;
            }

            ai[0] = i;
            ai[1] = cellLayout.getItemCount();
            return ai;
        }

        return ai;
    }


    /**
     * When every page is full one page is appended and {that page, 0} answered; the page stays
     * -1000 if ensureCellLayout refused.
     */
    public int[] findOrCreateSlot(int startIndex) {
        int[] ai = findFirstOpenSlot(startIndex);
        if (ai[0] == -1000) {
            int page = getScreenCount();
            ensureCellLayout(page);
            if (page < getScreenCount()) {
                ai[0] = page;
                ai[1] = 0;
            }
        }
        return ai;
    }
    
    
    /**
     * Switches to the editable state: marks the folder changed, shows the editor, refreshes the
     * workspace page and puts every page into drag mode. Needs folderInfo set.
     */
    public void onFolderOpened() {
        folderInfo.setChanged(true);
        setEditState(4);
        workspace.refreshCurrentPage();
        int i = getScreenCount();
        for (int j = 0; j < i; j++) {
            ((CellLayout)getPageView(j)).enterDragMode();
        }
    }
    
    
    @Override
    public void onDragExit(DragSource dragsource, int x, int y, View view, Object obj) {

    }

    /**
     * Paints the open or animating folder; nothing is drawn while closed. The backdrop is split at
     * bottomEdgeY and the part on the panel's side shifts by animOffset, opening a gap that shows
     * the panel texture, with the home icons drawn with each part at an alpha that follows the
     * offset. The canvas is offset by mScrollX so this painting stays fixed while the pages, drawn
     * by the superclass, scroll.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (status != 0) {
            int i2 = canvas.save();
            canvas.translate(mScrollX, 0);
            if (animStartTime != -1L) {
                updateAnimation();
            }
            int left = getMeasuredWidth();
            int top = getMeasuredHeight();
            int shadowTop = 0;
            int shadowBottom = 0;
            int animOffset = this.animOffset;

            if (openAbove) {
                shadowTop = 0;
                shadowBottom = animOffset;
            } else {
                // An overflowing panel scrolls vertically in step with the animation: overflow
                // 120, total 400 and offset 200 give a scroll of 60; the translation keeps this
                // frame matching the new scroll.
                if(overflowHeight>0) {
                    int k2 = animOffset*overflowHeight/(tabHeight+contentHeight);
                    if(k2!=mScrollY) {
                        canvas.translate(0, mScrollY-k2);
                        scrollTo(mScrollX, k2);
                    }
                }
                shadowTop = animOffset;
                shadowBottom = 0;
            }

            int l4 = tabHeight + contentHeight;
            // Falls from 255 at offset 0 to 95 at full offset.
            int alpha = 255 - animOffset * 160 / (tabHeight + contentHeight);
            Rect rectFrom = srcRect;
            Rect rectTo = dstRect;
            // Upper part of the backdrop, rows 0 to bottomEdgeY, drawn shifted up by shadowBottom,
            // which is non-zero only when opening above.
            rectFrom.set(0, 0, left, bottomEdgeY);
            rectTo.set(0, -shadowBottom, left, bottomEdgeY - shadowBottom);
            if (backgroundBitmap != null)
                canvas.drawBitmap(backgroundBitmap, rectFrom, rectTo, paint);
            int iconAlpha = 255;
            // Offset 200 of 400 gives an icon alpha of 127.
            if (animOffset < l4) {
                iconAlpha = animOffset * 255 / l4;
            }

            canvas.translate(0, -shadowBottom);
            contentLayout.drawIconsAboveOrBelow(canvas, anchorY, false, iconAlpha);


            canvas.translate(0, shadowBottom);
            // Lower part, shifted down by shadowTop, which is non-zero only when opening below;
            // the toolbar moves with it.
            rectFrom.set(0, bottomEdgeY, left, top);
            rectTo.set(0, bottomEdgeY+shadowTop, left, top+shadowTop);
            if (backgroundBitmap != null) {
                paint.setAlpha(255);
                canvas.drawBitmap(backgroundBitmap, rectFrom, rectTo, paint);
                paint.setAlpha(alpha);
            }
            canvas.translate(0, shadowTop);
            contentLayout.drawIconsAboveOrBelow(canvas, anchorY, true, iconAlpha);

            canvas.translate(0, toolbarLayout.getTop());
            toolbarLayout.drawItems(canvas, iconAlpha);
            // Undoes the toolbar and lower-part shifts.
            canvas.translate(0, -(toolbarLayout.getTop()+shadowTop));

            paint.setAlpha(255);
            canvas.drawBitmap(frontBitmap, cacheLeft, cacheTop, paint);
            drawChild(canvas, folderIcon, getDrawingTime());
            // Translucent white outline, skipped while closing; the far edge is drawn only once
            // the animation has finished.
            if (status != 1) {
                paint.setColor(0x4cffffff);
                if (animStartTime == -1L) {
                    canvas.drawLine(0.0F, topEdgeY, left, topEdgeY, paint);
                }

                canvas.drawLine(0.0F, bottomEdgeY, arrowLeft, bottomEdgeY, paint);
                canvas.drawLine(arrowLeft, bottomEdgeY, arrowCenterX, arrowTipY, paint);
                canvas.drawLine(arrowCenterX, arrowTipY, arrowRight, bottomEdgeY, paint);
                canvas.drawLine(arrowRight, bottomEdgeY, left, bottomEdgeY, paint);
                paint.setColor(0xff000000);
            }
            canvas.save();
            Rect clipBounds = this.srcRect;
            // Clips to the gap between the two backdrop parts, where the texture is drawn.
            if (openAbove) {
                clipBounds.set(0, bottomEdgeY-shadowBottom, left, bottomEdgeY);
            } else {
                clipBounds.set(0, bottomEdgeY, left, bottomEdgeY + shadowTop);
            }
            canvas.clipRect(clipBounds, Region.Op.INTERSECT);
            background.draw(canvas);
            // Children draw in scrolled coordinates, so the mScrollX shift is undone around them.
            canvas.translate(-mScrollX, 0);
            if (nameEdit.getVisibility() == View.VISIBLE) {
                drawChild(canvas, nameEdit, getDrawingTime());
            }
            super.dispatchDraw(canvas);
            // isScrollFinished here means more than one page, so the indicator appears only then.
            if(isScrollFinished()){
                pageIndicator.drawAt(canvas, pendingIndex,mScrollX,left);
            } 
            canvas.translate(mScrollX, 0);
            // With editState 0 the title text is drawn; otherwise the delete icon, drawn a second
            // time while pressed so two layers at alpha 200 look more opaque.
            if (editState == 0) {
                canvas.translate(titleX, titleY);
                titleLayout.draw(canvas);
                canvas.translate(-titleX, -titleY);
            } else if (pressState >= 0) {
                paint.setAlpha(200);
                canvas.drawBitmap(deleteIcon, arrowRect.left, arrowRect.top, paint);
                if (pressState == 1) {
                    canvas.drawBitmap(deleteIcon, arrowRect.left, arrowRect.top, paint);
                }
                paint.setAlpha(255);
            }

            // 10-pixel black-to-clear shading at the top and bottom of the gap.
            LinearGradient linearGradient = new LinearGradient(clipBounds.left, clipBounds.top, clipBounds.left, clipBounds.top
                    + 10, new int[]{0xff000000, 0}, new float[]{0.0F, 1.0F},
                    Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
            canvas.drawRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.top + 10, paint);
            linearGradient = new LinearGradient(clipBounds.left, clipBounds.bottom - 10, clipBounds.left, clipBounds.bottom,
                    new int[]{0, 0xff000000}, new float[]{0.0F, 1.0F}, Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
            canvas.drawRect(clipBounds.left, clipBounds.bottom - 10, clipBounds.right, clipBounds.bottom, paint);
            paint.setShader(null);
            canvas.restore();
            // The backdrop arrow shrinks until animOffset reaches fadeDistance: with width 40,
            // height 20, fadeDistance 200 and offset 100, 10 pixels go from each side and 10 from
            // the height.
            if (animOffset < fadeDistance) {
                Rect arrowBounds = this.srcRect;
                int shadowLeft = cacheWidth * animOffset / fadeDistance / 2;
                int shadowBottom_ = cacheHeight * animOffset / fadeDistance;
                arrowBounds.left = cacheLeft + shadowLeft;
                arrowBounds.right = cacheLeft + cacheWidth - shadowLeft;

                if (openAbove) {
                    arrowBounds.top = bottomEdgeY-shadowBottom+shadowTop;
                } else {
                    arrowBounds.top = cacheTop-shadowBottom+shadowTop +shadowBottom_;
                }
                arrowBounds.bottom = arrowBounds.top + cacheHeight - shadowBottom_;
                canvas.drawBitmap(backBitmap, null, arrowBounds, paint);
            }
            canvas.restoreToCount(i2);
        }
    }
    
    
    /**
     * Outside edit mode events take the normal path. In edit mode each non-move action raises
     * touchCounter and a down raises it once more, then posts the value to handler after 100 ms.
     * During a drag, release clears the highlight; a folder that is not open hands the event,
     * shifted by mScrollY, to the workspace's drag controller, while an open one routes it through
     * handleArrowTouch and lets children see it only when the drag has ended and it is not a
     * release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
		if (launcher.isEditMode()) {
			int action = motionevent.getAction();
			boolean ret = true;
			if (action != MotionEvent.ACTION_MOVE) {
				touchCounter++;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				touchCounter++;
				Message message = Message.obtain(handler, 0, touchCounter, 0);
				handler.sendMessageDelayed(message, 100);
			} else {
				if (dragController.dragging) {
					if (action == MotionEvent.ACTION_UP) {
						DragController.getInstance().setHighlightView(null);
					}
					if (status != 2) {
						motionevent.offsetLocation(0, -mScrollY);
						return workspace.dispatchToDragController(motionevent,
								true);
					}
					handleArrowTouch(motionevent, true);
					if (!dragController.dragging
							&& motionevent.getAction() != MotionEvent.ACTION_UP) {
						ret = super.dispatchTouchEvent(motionevent);
					}
					return ret;
				}
			}
		}
		return super.dispatchTouchEvent(motionevent);
	}

    /**
     * Leaves name editing and stores the editor text as the title when non-empty and different,
     * re-laying out the title; then clears icon animations, takes every page out of drag mode and
     * saves moved items through saveItemPositions.
     */
    public void commitEdit() {
        setEditState(0);
        if (folderInfo != null) {
            String s = nameEdit.getText().toString();
            if(s!=null && s.length()>0 && !s.equals(folderInfo.getTitle())) {
                folderInfo.setTitle(s);
                layoutTitle();
            }
        }
        if (contentLayout != null)
            contentLayout.clearIconAnimations();
        if (toolbarLayout != null)
            toolbarLayout.clearIconAnimations();
        int i = getScreenCount();
        for (int j = 0; j < i; j++)
            ((CellLayout) getPageView(j)).exitDragMode();

        saveItemPositions();
    }

    @Override
    public void removeScreen(int pageIndex) {
        super.removeScreen(pageIndex);
    }

    /**
     * Undoes the badge suppression set in ensureViews.
     */
    public void clearIconHighlight() {
        folderIcon.setBadgeSuppressed(false);
        folderIcon.invalidate();
    }

    @Override
    public void onCenterChanged(int i) {
        invalidate();
    }
    
    @Override
    public int getScreenCount() {
        return super.getChildCount() - 2;
    }
    
    @Override
    public int getScreenLimit() {
        return columnCapacity;
    }
    
    /**
     * Removes empty pages from last to first so indexes still to visit stay valid, keeping at
     * least one page even when it is empty.
     */
    public void removeEmptyCells() {
        int i = getScreenCount();
        int j = i;
        for (int k = i - 1; k >= 0;) {
            View view = getPageView(k);
            if ((view instanceof CellLayout) && ((CellLayout) view).getItemCount() == 0 && j > 1) {
                removeScreen(k);
                j--;
            }
            k--;
        }
    }
    
    /**
     * After pages are removed, scrolls back to the current page.
     */
    public void reflowCells() {
        removeEmptyCells();
        scrollToScreen(getCurrentScreen(), 0, false);
    }
    
    
    /**
     * During a page scroll the target page counts as current; -1000 means no target.
     */
    public View getCurrentView() {
        int i = getCurrentScreen();
        if (getTargetScreen() != -1000) {
            return getPageView(getTargetScreen());
        } else {
            return getPageView(i);
        }
    }


    public void refreshLauncher() {
        launcher.closeFolder();
    }

    @Override
    public boolean isScrollFinished() {
        return getScreenCount()>1 ;
    }

    /**
     * Only an open folder intercepts. On a down while editing, a press on the delete icon is taken
     * at once as pressState 1, and any other down chooses between name editing and state 4. A down
     * outside the body is taken so onTouchEvent can close the folder. Later events of a
     * delete-icon press are taken too.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        if (status != 2) {
            return false;
        }
        
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            // Adding the vertical scroll makes y comparable with the bounds.
            int y = (int) motionevent.getY()+mScrollY;

            if (editState != 0) {
                if(pressState >=0) {
                    int x = (int) motionevent.getX();
                    if(arrowRect.contains(x, y)) {
                        pressState = 1;
                        return true;
                    }
                }
                
                // a touch on the title tab starts editing the name
                if (upperBound < y && y < upperBound+tabHeight) {
                    setEditState(8);
                } else {
                    setEditState(4);
                }
            }

            if (y < upperBound || y > lowerBound) {
                touchOutside = true;
                return true;
            }
        } else {
            if (touchOutside)
                return false;
            if (pressState >0)
                return true;
        }

        return super.onInterceptTouchEvent(motionevent);
    }

    /**
     * Places the editor in the title tab, the icon copy at the anchor, and every other child side
     * by side from x = 0 at mPaddingTop, each its measured width to the right of the previous,
     * which lines up the pages horizontally.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        getMeasuredWidth();
        getMeasuredHeight();
        int childCount = getChildCount();
        int pageTop = mPaddingTop;
        int nextLeft = 0;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View view = getChildAt(childIndex);

            int childWidth = view.getMeasuredWidth();
            int childLeft;
            int childTop;
            if (view == nameEdit) {
                childLeft = sidePadding;
                childTop = mPaddingTop - tabHeight+editPadding;
                
            } else if (view == folderIcon) {
                childLeft = anchorX;
                childTop = anchorY;
            } else {
                childLeft = nextLeft;
                nextLeft += childWidth;
                childTop = pageTop;
            }

            view.layout(childLeft, childTop, childLeft + childWidth, childTop + view.getMeasuredHeight());
        }
    }

    /**
     * Measures each child exactly: pages get the full width and contentHeight, the editor the tab
     * minus padding, the icon copy one cell from cellConfig; other children use their own layout
     * params as exact sizes. UNSPECIFIED specs are rejected with a RuntimeException.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }
        int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View view = getChildAt(childIndex);
            ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
            if(view instanceof CellLayout) {
                layoutparams.width = widthSize;
                layoutparams.height = contentHeight;
            }else if(view==nameEdit) {
                layoutparams.width = widthSize-sidePadding-sidePadding;
                layoutparams.height = tabHeight-editPadding-editPadding;
            }else if(view==folderIcon) {
                layoutparams.width = cellConfig.pageWidth;
                layoutparams.height = cellConfig.pageHeight;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(layoutparams.width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(layoutparams.height, MeasureSpec.EXACTLY);
            view.measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(widthSize, heightSize);
    }
    

    /**
     * An outside gesture is consumed to its end and closes the folder on release or cancel. During
     * a delete-icon press, moving on or off the icon switches pressState between 1 and 2 with a
     * redraw, and releasing over it clears the name and starts editing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        if (touchOutside) {
            int action = motionevent.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                touchOutside = false;
                launcher.closeFolder();
                folderIcon.setBadgeSuppressed(false);
            }
        } else {
            if (pressState >0) {
                final int action = motionevent.getAction();
                
                int x = (int) motionevent.getX();
                int y = (int) (motionevent.getY()+mScrollY);
                
                int pressState2 = 2;
                if(arrowRect.contains(x, y)) {
                    pressState2 = 1;
                }

                if (action == MotionEvent.ACTION_MOVE) {
                    if (pressState2 != pressState) {
                        pressState = pressState2;
                        invalidate();
                    }
                }

                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL) {
                    pressState = 0;
                    if (pressState2 == 1 && action == MotionEvent.ACTION_UP) {
                        nameEdit.setText("");
                        setEditState(8);
                        return true;
                    }
                }
            }
            return super.onTouchEvent(motionevent);
        }
        return true;
    }
    
    
    
    /**
     * cellConfig, launcher, workspace and dragController come only from these setters and are used
     * by openFolder, layout and the drag paths, so they must be set before use.
     */
    public void setConfig(CellConfig cellConfig1) {
        cellConfig = cellConfig1;
    }
    
    public void setDragController(DragController dragController1) {
        dragController = dragController1;
    }
    
    public void setLauncher(Launcher launcher1) {
        launcher = launcher1;
    }
    
    
    /**
     * Stored for pages that ensureCellLayout creates later, and applied to all current children.
     */
    @Override
    public void setOnLongClickListener(android.view.View.OnLongClickListener onLongClickListener) {
        longClickListener = onLongClickListener;
        int i = getChildCount();
        for (int j = 0; j < i; j++)
            getChildAt(j).setOnLongClickListener(onLongClickListener);
    }
    
    

    public void setWorkspace(Workspace workspace1) {
        workspace = workspace1;
    }


}
