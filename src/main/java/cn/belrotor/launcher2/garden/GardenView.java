/*
 * Runs a zoomable, paged app garden over the launcher desktop. The desktop wallpaper and icons
 * appear to split apart around a horizontal band, and the band shows the garden pages. showGarden
 * or enterGarden reload the icon pages from the model's app list, build jagged edge bitmaps and
 * start an opening animation; exitGarden runs it in reverse and then posts the caller's callback.
 * On every frame, dispatchDraw advances the zoom, and drawGarden paints the split background, the
 * tiled band and the pages clipped to that band. Child 0 is a guard view that sits before page 0,
 * so every page index is offset by one child. Other methods move, persist, remove, search and drag
 * icon views across the pages.
 */
package cn.belrotor.launcher2.garden;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import cn.belrotor.launcher2.ApplicationInfo;
import cn.belrotor.launcher2.CellConfig;
import cn.belrotor.launcher2.CellLayout;
import cn.belrotor.launcher2.DesktopLayout;
import cn.belrotor.launcher2.DragController;
import cn.belrotor.launcher2.GardenCellLayout;
import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ItemInfo;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherModel;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.PackageUtils;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutCache;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.ToolbarLayout;
import cn.belrotor.launcher2.TraversalMode;
import cn.belrotor.launcher2.Workspace;
import cn.belrotor.launcher2.GardenIndicator;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A scrolling container whose children are the guard view followed by GardenCellLayout pages. mode
 * drives all drawing: 0 draws nothing, 2 is open and 1 is the closing animation.
 */
public class GardenView extends ScrollContainer implements GuardCallback {
    private int mode;

    private int indicatorY;

    /**
     * Height of the band that holds a page plus the indicator. 280 is only a starting value;
     * onMeasure recomputes it from the cell config.
     */
    private int contentHeight;

    /**
     * Y of the band's top edge, set in onMeasure to centre the band vertically; onLayout places
     * every child at this y.
     */
    private int top;

    /**
     * Y of the line the background splits around, set to the band's centre in showGarden.
     */
    private int focusY;

    private GardenGuardView guardView;

    private Interpolator zoomInterpolator;

    /**
     * 0 means the zoom animation starts on the next frame, and -1 means it has finished, which
     * makes dispatchDraw stop advancing it.
     */
    private long animStartTime;

    private final int columns;

    private int targetZoom;

    private final int maxZoom = 160;

    private int thumbHeight = 40;

    private int waveAmplitude = 32;

    /**
     * Current height in pixels of the gap opened between the two background halves. It is animated
     * between 0 and contentHeight + thumbHeight.
     */
    private int zoomLevel = 256;

    private int animDuration = 1000;

    /**
     * The four edge bitmaps are each thumbHeight tall and share one random wave line.
     * buildWaveBitmaps creates them, drawGarden places them and releaseBitmaps recycles them.
     */
    private Bitmap topEdgeBitmap;

    private Bitmap topFadeBitmap;

    private Bitmap bottomEdgeBitmap;

    private Bitmap bottomFadeBitmap;

    private final Rect srcRect = new Rect();

    private final Rect dstRect = new Rect();

    /**
     * Paint with a repeating, non-antialiased bitmap shader. It fills the band behind the pages
     * and the textured side of the wave edges.
     */
    private Paint tilePaint;

    private Paint overlayPaint;

    private Bitmap tileBitmap;

    private Runnable endAction;

    private Bitmap wallpaper;

    private Bitmap shadowBitmap;

    private Random random = new Random();

    private DesktopLayout desktopLayout;

    private ToolbarLayout toolbarLayout;

    private GardenIndicator indicator;

    private CellConfig config = new CellConfig();

    private boolean guardShown = false;

    private boolean guardFading = false;

    private int maxScreens;

    private OnLongClickListener longClickListener;

    private Workspace workspace;

    private DragController dragController;

    Launcher launcher;

    /**
     * Number of leading non-page children; page p is child p + childOffset.
     */
    static int childOffset = 1;

    private final float density2;

    /**
     * One array shared by every findEmptySlot call, so a later call overwrites a slot that was
     * returned earlier.
     */
    private int[] slot = new int[2];

    /**
     * Reused by collectShortcutItems, which clears it first, so its contents last only until the
     * next call.
     */
    private ArrayList itemBuffer = new ArrayList();

    private Handler handler;

    int touchCount = 0;

    public GardenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires that the view is inflated with a Launcher as its context.
        launcher = (Launcher) context;
        columns = Launcher.dragSlop;
        density2 = context.getResources().getDisplayMetrics().density;
        // The wave band is 36 dp and the wave swing 16 dp; at density 2 they become 72 px and 32
        // px.
        thumbHeight = (int) (36.0f * density2);
        waveAmplitude = (int) (16.0f * density2);
        init(context);
    }

    private void init(Context context) {
        mode = 0;
        handler = new GardenHandler(this);
        contentHeight = 280;
        getResources();
        LauncherApplication app = (LauncherApplication) context
                .getApplicationContext();
        // The tile bitmap is repeated on both axes, so any band size is covered without
        // stretching.
        tileBitmap = app.loadIconByIndex(16);
        BitmapShader shader = new BitmapShader(tileBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        tilePaint = new Paint();
        tilePaint.setAntiAlias(false);
        tilePaint.setShader(shader);
        tilePaint.setStyle(Paint.Style.FILL);
        overlayPaint = new Paint();
        maxScreens = 11;
        indicator = new GardenIndicator(mContext);
        indicator.setAnimationEnabled(false);
        indicator.setFadeEnabled(false);
        // The guard is added here, before addScreen creates any page, which is what getPageView
        // and childOffset rely on when they skip one child.
        createGuardView(context);
    }

    /**
     * Paints one garden frame. The split background and desktop icons are drawn without scroll,
     * and the band and pages are drawn with scroll. The band's height follows zoomLevel, and the
     * wave bitmaps cover the seams.
     */
    private void drawGarden(Canvas canvas) {
        if (mode == 0) {
            return;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int halfThumb = thumbHeight / 2;
        final int halfZoom = zoomLevel / 2;

        // The gap spans zoomLevel pixels centred on focusY; with focusY 400 and zoomLevel 200 it
        // runs from 300 to 500.
        int backgroundTop = focusY - zoomLevel / 2;
        int backgroundBottom = backgroundTop + zoomLevel;
        Paint paint = overlayPaint;
        canvas.translate(mScrollX, 0f);
        Rect rect = srcRect;
        Rect rect1 = dstRect;
        if (wallpaper != null && !wallpaper.isRecycled()) {
            Bitmap bitmap = wallpaper;
            // The lower part of the wallpaper, from just above focusY, is redrawn halfZoom lower.
            // The upper part, from halfZoom down to just below focusY, is redrawn halfZoom higher.
            // The two copies keep a thumbHeight overlap that the wave edges hide.
            rect.set(0, focusY - halfThumb, width, height - halfZoom);
            rect1.set(0, focusY - halfThumb + halfZoom, width, height);
            canvas.drawBitmap(bitmap, rect, rect1, paint);
            rect.set(0, halfZoom, width, focusY + halfThumb);
            rect1.set(0, 0, width, focusY + halfThumb - halfZoom);
            canvas.drawBitmap(bitmap, rect, rect1, paint);
        }
        if (shadowBitmap != null) {
            int alpha = 255;
            // The shadow fades from 255 to 95 as the gap grows from thumbHeight to contentHeight;
            // with thumbHeight 40, contentHeight 280 and zoomLevel 160 this gives 255 -
            // 160*120/240 = 175.
            if (zoomLevel <= thumbHeight) {
                alpha = 255;
            } else if (zoomLevel < contentHeight) {
                alpha = 255 - 160 * (zoomLevel - thumbHeight)
                        / (contentHeight - thumbHeight);
            } else {
                alpha = 95;
            }
            paint.setAlpha(alpha);
            Bitmap bitmap = shadowBitmap;
            rect.set(0, focusY - halfThumb, width, height - halfZoom);
            rect1.set(0, focusY - halfThumb + halfZoom, width, height);
            canvas.drawBitmap(bitmap, rect, rect1, paint);
            rect.set(0, halfZoom, width, focusY + halfThumb);
            rect1.set(0, 0, width, focusY + halfThumb - halfZoom);
            canvas.drawBitmap(bitmap, rect, rect1, paint);
            paint.setAlpha(255);
        }
        int cellHeight;
        if (desktopLayout != null || toolbarLayout != null) {
            // The taller of the two config heights is used as the row height of the desktop icon
            // area.
            if (config.cellHeight > config.pageHeight) {
                cellHeight = config.cellHeight;
            } else {
                cellHeight = config.pageHeight;
            }
            int alpha = 255;
            // Icons fade in with the gap: at zoomLevel 140 of contentHeight 280 the alpha is 127,
            // and from contentHeight on it is 255.
            if (zoomLevel < contentHeight) {
                alpha = 255 * zoomLevel / contentHeight;
            }
            // Clipping only matters while the gap is smaller than one row; without it, the icons
            // drawn above and below the split would overlap the other half.
            if (zoomLevel < cellHeight) {
                canvas.save();
                canvas.clipRect(0, 0, width, focusY + halfThumb - halfZoom);
            }
            // The translations net to zero: -halfZoom, +halfZoom, +halfZoom and +toolbar top, each
            // undone afterwards.
            canvas.translate(0, -halfZoom);
            if (desktopLayout != null) {
                desktopLayout.drawIconsAboveOrBelow(canvas, focusY, false, alpha);
            }
            canvas.translate(0, halfZoom);
            if (zoomLevel < cellHeight) {
                // REPLACE swaps the upper clip for the lower region instead of intersecting with
                // it, so the second half of the icons can be drawn inside the same save.
                canvas.clipRect(0, focusY - halfThumb + halfZoom, width,
                        height, Region.Op.REPLACE);
            }
            canvas.translate(0, halfZoom);
            if (desktopLayout != null) {
                desktopLayout.drawIconsAboveOrBelow(canvas, focusY - cellHeight, true, alpha);
            }
            if (toolbarLayout != null) {
                canvas.translate(0, toolbarLayout.getTop());
                toolbarLayout.drawItems(canvas, alpha);
                canvas.translate(0, -toolbarLayout.getTop());
            }
            canvas.translate(0, -halfZoom);
            if (zoomLevel < cellHeight) {
                canvas.restore();
            }
        }
        int clipTop;
        int clipBottom;
        // While the gap is below thumbHeight, the band stays thumbHeight tall around focusY. After
        // that it runs from backgroundTop + halfThumb to backgroundBottom - halfThumb, which is
        // zoomLevel - thumbHeight tall.
        if (zoomLevel < thumbHeight) {
            clipBottom = focusY + halfThumb;
            clipTop = focusY - halfThumb;

        } else {
            clipBottom = backgroundBottom - halfThumb;
            clipTop = backgroundTop + halfThumb;
        }

        // On SDK 14 and above, while closing with the band exactly thumbHeight tall, children are
        // drawn into a zero-height clip, and the tile fill and the edge bitmaps are skipped.
        if (PackageUtils.getSdkVersion() >= 14 && mode == 1
                && clipBottom - clipTop == thumbHeight) {
            int centerY = (clipBottom + clipTop) / 2;
            canvas.translate(-mScrollX, 0);
            canvas.save();
            canvas.clipRect(mScrollX, centerY, mScrollX + width, centerY);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            // The tile rectangle is drawn in band-local coordinates, then the translation is
            // undone before the children are drawn.
            canvas.translate(0, clipTop);
            canvas.drawRect(0, 0, width, clipBottom - clipTop, tilePaint);
            tilePaint.setAlpha(255);
            canvas.translate(0, -clipTop);
            canvas.translate(-mScrollX, 0);
            canvas.save();
            // The clip is offset by mScrollX because the canvas now carries the scroll, so this
            // keeps pages clipped to the visible window.
            canvas.clipRect(mScrollX, clipTop, mScrollX + width, clipBottom);
            super.dispatchDraw(canvas);
            // Although onDismiss hides the guard, it is still drawn here while its fade animation
            // runs; when the guard reports no animation, the flag clears.
            if (guardFading) {
                if (guardView.getAnimation() != null) {
                    drawChild(canvas, guardView, getDrawingTime());
                } else {
                    guardFading = false;
                }
            }
            if (!guardShown) {
                indicator.drawAt(canvas, indicatorY, mScrollX, width);
            }
            canvas.restore();
            // The two variables are reused as y positions: the top fade sits on the upper seam and
            // the bottom edge sits on the lower seam.
            clipBottom = backgroundTop - halfThumb;
            clipTop = backgroundBottom - halfThumb;
            if (topFadeBitmap != null) {
                canvas.drawBitmap(topFadeBitmap, mScrollX, clipBottom, paint);
            }
            if (bottomEdgeBitmap != null) {
                canvas.drawBitmap(bottomEdgeBitmap, mScrollX, clipTop, paint);
            }
            // While the gap is narrower than the wave band, the other two edge bitmaps are also
            // drawn, so both seams are covered from both sides.
            if (zoomLevel < thumbHeight && bottomEdgeBitmap != null
                    && topFadeBitmap != null) {
                canvas.drawBitmap(bottomFadeBitmap, mScrollX, clipTop, paint);
                canvas.drawBitmap(topEdgeBitmap, mScrollX, clipBottom, paint);
            }
        }
    }

    /**
     * Persists the icon's position. cellX is the view's child index inside the page, a linear
     * position and not a grid column.
     */
    private void saveItemSlot(View child, CellLayout cellLayout, int pageIndex) {
        ItemInfo itemInfo = (ItemInfo) child.getTag();
        if (itemInfo != null) {
            int cellX = cellLayout.getChildIndex(child);
            itemInfo.setScreen(pageIndex);
            itemInfo.setCellX(cellX);
            LauncherModel.postItemPlacement(launcher, itemInfo);
        }
    }

    /**
     * Appends an item to the first page that still has room, or to a new page. When addScreen has
     * reached maxScreens and returns null, nothing is added.
     */
    private void addItemToGarden(ItemInfo item) {
        GardenCellLayout screen = null;
        int targetZScreen = 0;
        Log.v("fsdfsdfsdfsdf", item.getCellX() + "   " + item.getScreen());
        // Any setting other than 4 overwrites the static cellSize, which changes the capacity of
        // every page.
        if (LayoutConfig.iconColumnSetting != 4) {
            GardenCellLayout.cellSize = LayoutConfig.iconColumnSetting;
        }
        int screenIndex = 0;
        while (screenIndex < getChildCount()) {
            View source = getChildAt(screenIndex);
            if (source instanceof GardenCellLayout) {
                screen = (GardenCellLayout) source;
                // A page holds cellSize * Launcher.dragSlop views; the guard view fails the
                // instanceof check and is skipped.
                if (screen.getChildCount() < GardenCellLayout.cellSize
                        * Launcher.dragSlop) {
                    targetZScreen = screen.getChildCount();
                    break;
                }
            }
            screenIndex++;
        }
        // The loop only runs to the end when no page had room, so that is when a new page is
        // added.
        if (screenIndex >= getChildCount()) {
            screen = addScreen();
            targetZScreen = 0;
        }
        if (screen != null) {
            View view = launcher
                    .createShortcutView(
                            R.layout.application,
                            screen,
                            (cn.belrotor.launcher2.ShortcutInfo) item);
            // Layout params of another type are wrapped so the cast to CellLayout.LayoutParams
            // below cannot fail.
            if (view.getLayoutParams() != null
                    && !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                view.setLayoutParams(new CellLayout.LayoutParams(view
                        .getLayoutParams()));
            }
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
                    .getLayoutParams();
            if (lp == null) {
                view.setLayoutParams(new CellLayout.LayoutParams(targetZScreen, 0, 0));
            } else {
                lp.setIndex(targetZScreen);
            }
            screen.insertView(view, targetZScreen, true);
            // Records where the view ended up, persisting only if the item's stored page or
            // position changed.
            updateItemSlot(item, screen, targetZScreen);
        }
    }

    /**
     * Finds the child index of the given page, turns it into a page index by subtracting
     * childOffset, and posts a placement only when screen or cellX differ from the stored values.
     */
    private void updateItemSlot(ItemInfo itemInfo, GardenCellLayout screen,
            int cellX) {
        int screenIndex = 0;
        while (screenIndex < getChildCount()) {
            View child = getChildAt(screenIndex);
            if (child instanceof GardenCellLayout) {
                GardenCellLayout cellLayout = (GardenCellLayout) child;
                if (screen == cellLayout) {
                    if (itemInfo.getScreen() != (screenIndex - childOffset)
                            || itemInfo.getCellX() != cellX) {
                        itemInfo.setScreen(screenIndex - childOffset);
                        itemInfo.setCellX(cellX);
                        LauncherModel.postItemPlacement(launcher, itemInfo);
                    }
                    break;
                }
            }
            screenIndex++;
        }
    }

    private void applyLayoutConfig(CellConfig config) {
        // The workspace receives the field config and each page receives the parameter. In the
        // only call, from showGarden, both are the same object.
        workspace.applyConfig(this.config);
        for (int screenIndex = 0; screenIndex < getChildCount(); screenIndex++) {
            View child = getChildAt(screenIndex);
            if (child instanceof GardenCellLayout) {
                ((GardenCellLayout) child).setConfig(config);
            }
        }
    }

    /**
     * Maps each traversal mode to a filter object for collectViews. pageIndex here is already a
     * child index, because the caller adds one. An unmatched mode only yields the launcher's hub
     * view, and only while the garden is open.
     */
    private void collectByTraversal(List results, ShortcutInfo info,
            int pageIndex, TraversalMode traversalMode) {
        if (TraversalMode.TRAVERSAL_ALL.equals(traversalMode)) {
            collectViews(results, new ShortcutTagFilter(this));
        } else if (TraversalMode.TRAVERSAL_ALL_APP.equals(traversalMode)) {
            collectViews(results, new ComponentShortcutFilter(this));
        } else if (TraversalMode.TRAVERSAL_ALL_SYSTEM.equals(traversalMode)) {
            collectViews(results, new ShortcutPinnedFilter(this));
        } else if (TraversalMode.TRAVERSAL_ALL_NON_SYSTEM
                .equals(traversalMode)) {
            collectViews(results, new ShortcutUnpinnedFilter(this));
        } else if (TraversalMode.TRAVERSAL_ALL_SHORTCUT.equals(traversalMode)) {
            collectViews(results, new ShortcutNoComponentFilter(this));
        } else if (TraversalMode.TRAVERSAL_ASSIGNED_PAGE.equals(traversalMode)) {
            collectViews(results, new ShortcutPositionFilter(this, pageIndex));
        } else if (getMode() == 2) {
            View discoverView = launcher.getHubView(info);
            if (discoverView != null) {
                results.add(discoverView);
            }
        }
    }

    private void createGuardView(Context context) {
        guardView = new GardenGuardView(context);
        addView(guardView);
        guardView.setLister(this);
    }

    private void sortItems(ArrayList items) {
        Collections.sort(items, new ItemInfoComparator(this));
    }

    /**
     * For each item, removes the first view whose tag is that same object, compared by identity,
     * and compacts its page; break2 leaves both inner loops once it is found.
     */
    private void removeItemViews(ArrayList items) {   
        for (int index = 0; index < items.size(); index++) {
            ItemInfo item = (ItemInfo) items.get(index);
            boolean break2 = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof GardenCellLayout) {
                    GardenCellLayout screen = (GardenCellLayout) child;
                    for (int j = 0; j < screen.getChildCount(); j++) {
                        View view = screen.getChildAt(j);
                        if (view.getTag() == item) {
                            screen.removeItem(view);
                            screen.compactAndAnimate();
                            break2 = true;
                            break;
                        }
                    }
                }
                if(break2) break;
            }
        }
    }
    /**
     * Places items at their stored page and position. Items whose stored page is maxScreens + 2 or
     * beyond go to addItemToGarden and are appended wherever there is room.
     */
    private void placeItems(ArrayList items) {
        for (int index = 0; index < items.size(); index++) {
            Log.v("itemScreenssss", "" + ((ItemInfo) items.get(index)).getCellX());
            ItemInfo item = (ItemInfo) items.get(index);
            if (item.getScreen() < maxScreens + 2) {
                GardenCellLayout screen = (GardenCellLayout) getChildAt(item
                        .getScreen() + GardenView.childOffset);
                if (screen == null) {
                    screen = addScreen();
                }
                View addView;
                if (screen != null) {
                    addView = launcher.createShortcutView(
                            R.layout.application, screen,
                            (cn.belrotor.launcher2.ShortcutInfo) item);
                } else {
                    return;
                }
                if (addView.getLayoutParams() != null
                        && !(addView.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                    addView.setLayoutParams(new CellLayout.LayoutParams(addView
                            .getLayoutParams()));
                }
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) addView
                        .getLayoutParams();
                if (lp == null) {
                    addView.setLayoutParams(new CellLayout.LayoutParams(item.getCellX(), 0, 0));
                } else {
                    lp.setIndex(item.getCellX());
                }
                int cellX = item.getCellX();
                // The view is inserted only when cellX is non-negative and not below the page's
                // current view count; every other item goes to the else branch.
                if ((cellX >= 0) && (cellX < 0 || cellX >= screen.getChildCount())) {
                    screen.insertView(addView, cellX, true);
                    updateItemSlot(item, screen, cellX);
                } else {
                    // The item is moved to the end of the list with page maxScreens + 2. When the
                    // loop reaches it again, it takes the addItemToGarden path. index-- keeps the
                    // element that moved into its old position from being skipped.
                    item.setScreen(maxScreens + 2);
                    if (items.remove(item)) {
                        index--;
                    }
                    items.add(item);
                    DebugLog.log("tag", "===============index===="+"error"+"========="
                                    + cellX+"==="+screen.getChildCount());
                }
            } else {
                addItemToGarden(item);
            }
        }
    }

    /**
     * Syncs the garden with the model's app list. Shown icons whose intent matches no app are
     * removed. Apps not already shown get consecutive slots and are placed, and empty pages are
     * then dropped.
     */
    private void reloadItems() {
        if (launcher != null) {

            Collection appItems = launcher.getModel().getAppList();
            ArrayList oldItems = collectShortcutItems();
            ArrayList gardenItems = new ArrayList();
            ArrayList lockedItems = new ArrayList();
            for (int index = 0; index < oldItems.size(); index++) {
                ItemInfo oldItem = (ItemInfo) oldItems.get(index);
                int index2 = 0;
                // A match breaks out before index2 is incremented, so index2 reaches
                // appItems.size() only when no app has an equal intent.
                for (Iterator it = appItems.iterator(); it.hasNext();index2++) {
                    ShortcutInfo item = (ShortcutInfo) it.next();
                    if (!item.isLocked()) {
                        if (((cn.belrotor.launcher2.ShortcutInfo) oldItem)
                                .getIntent().equals(item.getIntent())) {
                            // The locked flag marks apps that already have a view on a page; the
                            // second pass skips them and clears the flag again.
                            item.setLocked(true);
                            break;
                        }
                    }
                }     
                if (index2 >= appItems.size()) {                
                    lockedItems.add(((cn.belrotor.launcher2.ShortcutInfo) oldItem));
                }
            }
            int lastentryScreen=0;
            int lastentryindex=0;
            for (Iterator it = appItems.iterator();it.hasNext();) {
                ShortcutInfo item = (ShortcutInfo) it.next();
                if(item.getScreen()<0){
                    item.setScreen(maxScreens+2);
                }
                if (!item.isLocked()) {
                    // New apps get consecutive slots starting at page 0, position 0. With
                    // iconColumnSetting 4, the position wraps after 7, giving 8 per page before
                    // lastentryScreen advances.
                    item.setCellX(lastentryindex);
                    item.setScreen(lastentryScreen);
                    if (lastentryindex == LayoutConfig.iconColumnSetting * 2 - 1) {
                        lastentryScreen++;
                        lastentryindex = 0;
                    } else {
                        lastentryindex++;
                    }
                    gardenItems.add(item);
                } else {

                    item.setLocked(false);
                }
            } 
            sortItems(gardenItems);

            removeItemViews(lockedItems);

            placeItems(gardenItems);

            refreshLayout();
        }
    }

    /**
     * Appends a page while fewer than maxScreens exist. Otherwise it returns null, which every
     * caller must handle.
     */
    private GardenCellLayout addScreen() {
        GardenCellLayout screen = null;
        if (getScreenCount() < maxScreens) {
            screen = new GardenCellLayout(launcher, config);
            // This is the width/height overload of addView, so the page goes to the end of the
            // child list and onMeasure sets its real size.
            addView(screen, 1, 1);
            screen.setOnLongClickListener(longClickListener);
            indicator.update(getCurrentScreen(), getScreenCount(),
                    0);
        }
        return screen;
    }

    /**
     * Gathers the ShortcutInfo tags of all page icons into the shared itemBuffer, invalidating
     * each icon along the way.
     */
    private ArrayList collectShortcutItems() {     
        itemBuffer.clear();
        for (int index = 0; index < getChildCount(); index++) {
            final View view = getChildAt(index);
            if (view instanceof GardenCellLayout) {
                GardenCellLayout screen = (GardenCellLayout) view;
                for (int j = 0; j < screen.getChildCount(); j++) {
                    View child = screen.getChildAt(j);
                    child.invalidate();
                    if (child.getTag() instanceof ShortcutInfo) {
                        itemBuffer.add((ItemInfo) child.getTag());
                    }
                }
            }
        }

        return itemBuffer;
    }

    /**
     * Sets zoomLevel for the current frame. The first frame fixes the target and start time. Each
     * frame then eases from 0 to the target, and in mode 1 the result is inverted so the gap
     * shrinks.
     */
    private void updateZoomAnimation() {
        if (animStartTime == 0) {
            targetZoom = contentHeight + thumbHeight;
            animStartTime = getDrawingTime();
            if (mode == 1) {
                if (zoomLevel < targetZoom) {
                    // A close that starts before the gap was fully open moves the start time back
                    // by the missing fraction. With duration 500, target 320 and zoomLevel 160,
                    // the start moves back 250 ms, so the eased fraction begins at 0.5.
                    animStartTime -= (animDuration * (targetZoom - zoomLevel) / targetZoom);
                }
            }
        }
        float pad = (getDrawingTime() - animStartTime) / (float) animDuration;
        if (pad < 1) {
            zoomLevel = (int) (targetZoom * zoomInterpolator
                    .getInterpolation(pad));
            // Redraws are only requested while the fraction is below 1; the final frame sets -1 so
            // dispatchDraw stops calling in.
            invalidate();
        } else {
            zoomLevel = targetZoom;
            animStartTime = -1;
        }
        if (mode == 1) {
            zoomLevel = targetZoom - zoomLevel;
            if (animStartTime == -1) {
                // Once the closing animation ends, the exit callback runs on a later message
                // rather than inside the draw pass.
                post(endAction);
            }
        }
    }

    /**
     * Draws a random jagged line across the width and uses it to build the four edge bitmaps.
     * Requires a measured width, and for the wallpaper content it requires focusY and wallpaper to
     * be set beforehand.
     */
    private void buildWaveBitmaps() {
        final int width = getMeasuredWidth();
        // The line stays within a waveAmplitude-tall strip centred in thumbHeight; at density 2
        // (72 and 32) waveMinis is 20, so y stays between 20 and 52.
        int waveMinis = (thumbHeight - waveAmplitude) / 2;
        int topRandom = random.nextInt(waveAmplitude) + waveMinis;
        int bottomRandom = random.nextInt(waveAmplitude) + waveMinis;
        Path path = new Path();
        path.reset();
        path.moveTo(0f, topRandom);
        // Each step adds 1 to 1 + 3*density pixels, and the compound assignment truncates the
        // float sum back to int.
        for (int x = 1; x < width; x += 1 + random.nextInt(4) * density2) {
            topRandom += (4 - random.nextInt(8)) * density2;
            // A point that leaves the strip is pulled back inside by a few pixels, so the line
            // never touches the bitmap's top or bottom.
            if (topRandom < waveMinis) {
                topRandom = (int) (waveMinis + random.nextInt(5) * density2);
            } else if (topRandom > waveMinis + waveAmplitude) {
                topRandom = waveMinis + waveAmplitude - random.nextInt(5);
            }
            path.lineTo(x, topRandom);
        }
        path.lineTo(width, bottomRandom);
        topEdgeBitmap = Bitmap.createBitmap(width, thumbHeight,
                Bitmap.Config.ARGB_8888);
        topFadeBitmap = Bitmap.createBitmap(width, thumbHeight,
                Bitmap.Config.ARGB_8888);
        bottomEdgeBitmap = Bitmap.createBitmap(width, thumbHeight,
                Bitmap.Config.ARGB_8888);
        bottomFadeBitmap = Bitmap.createBitmap(width, thumbHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        Paint paint = tilePaint;
        paint.setStrokeWidth(1.0f);
        // Closing the path along y = -80 makes its shape everything above the wave line, which is
        // filled with the tile texture in bottomEdgeBitmap.
        path.lineTo(width, -80);
        path.lineTo(0, -80);
        path.close();
        canvas.setBitmap(bottomEdgeBitmap);
        canvas.drawPath(path, paint);
        canvas.setBitmap(topEdgeBitmap);
        canvas.clipPath(path, Region.Op.REPLACE);
        if (wallpaper != null) {
            // Content is shifted by -focusY + halfThumb so that the strip around focusY lands in
            // the bitmap, matching where drawGarden places the seams at zero zoom.
            canvas.drawBitmap(wallpaper, 0, -focusY + thumbHeight / 2, null);
        }
        if (shadowBitmap != null) {
            canvas.drawBitmap(shadowBitmap, 0, -focusY + thumbHeight / 2, null);
        }
        if (desktopLayout != null) {
            canvas.translate(0, -focusY + thumbHeight / 2);
            desktopLayout.drawIcons(canvas, 0);
            canvas.translate(0, focusY - thumbHeight / 2);
        }
        canvas.clipRect(0, 0, width, focusY + thumbHeight, Region.Op.REPLACE);
        // The path gains a second closed contour reaching down to thumbHeight + 10. It fills
        // topFadeBitmap with the tile and clips the content drawn into bottomFadeBitmap.
        path.rLineTo(0, -80);
        path.rLineTo(width, -80);
        path.rLineTo(width, bottomRandom);
        path.lineTo(width, thumbHeight + 10);
        path.lineTo(0, thumbHeight + 10);
        path.close();
        canvas.setBitmap(topFadeBitmap);
        canvas.drawPath(path, paint);
        paint.setMaskFilter(null);
        canvas.setBitmap(bottomFadeBitmap);
        canvas.clipPath(path, Region.Op.REPLACE);
        if (wallpaper != null) {
            canvas.drawBitmap(wallpaper, 0, -focusY + thumbHeight / 2, null);
        }
        if (shadowBitmap != null) {
            canvas.drawBitmap(shadowBitmap, 0, -focusY + thumbHeight / 2, null);
        }
        if (desktopLayout != null) {
            canvas.translate(0, -focusY + thumbHeight / 2);
            desktopLayout.drawIcons(canvas, 0);
            canvas.translate(0, focusY - thumbHeight / 2);
        }
    }

    /**
     * Inserts a view at position 0 of a page and cascades overflow forward. Each page up to the
     * first page with room evicts its last view, which is inserted into the next page. If pages 2
     * and 3 are full and 4 has room, page 4 receives page 3's old last view.
     */
    public int insertViewAt(View v, int screen) {
        int[] slot = getOrCreateSlot(screen);
        int lastScreen = slot[0];
        // -1000 is the no-slot value from findEmptySlot, which is still set when addScreen could
        // not add a page because maxScreens was reached.
        if (lastScreen == -1000) {
            throw new IllegalStateException("no slot shelter the view");
        }
        View tempView = v;
        for (int i = screen; i <= lastScreen; i++) {
            View pageView = getPageView(i);
            if (pageView instanceof CellLayout) {
                CellLayout pageLayout = (CellLayout) pageView;
                tempView = pageLayout.insertViewEvictingLast(tempView, 0, true);
                pageLayout.compactAndAnimate();
            }
        }
        return screen;
    }

    @Override
    public View getPageView(int pageIndex) {
        // Page p is child p + 1 because child 0 is the guard; page -1 therefore returns the guard
        // view.
        return getChildAt(pageIndex + 1);
    }

    /**
     * Returns the first icon view, in child order, whose intent matches by IconUtils.intentsEqual,
     * or null when none does.
     */
    public View findShortcutView(cn.belrotor.launcher2.ShortcutInfo info) {
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            if (getChildAt(i) instanceof GardenCellLayout) {
                GardenCellLayout screen = (GardenCellLayout) getChildAt(i);

                for (int j = 0; j < screen.getChildCount(); j++) {
                    View view = screen.getChildAt(j);
                    if (view.getTag() instanceof ShortcutInfo) {
                        ShortcutInfo tagInfo = (ShortcutInfo) view.getTag();
                        if (IconUtils.intentsEqual(info.getIntent(),
                                tagInfo.getIntent())) {
                            return view;
                        }
                    }
                }
            }
        }
        return null;
    }

    public List getShortcutsForTraversal(List results,
            TraversalMode traversalMode, ShortcutInfo info) {
        if (results == null) {
            results = new ArrayList();
        }
        // Converts the item's page into a child index, which is what collectViews passes to
        // filters.
        int persentPage = info.getScreen() + 1;
        collectByTraversal(results, info, persentPage, traversalMode);
        return results;
    }

    /**
     * Hides the guard page: the guard fades out over 500 ms, page -1 stops being reachable and the
     * view scrolls to page 0.
     */
    @Override
    public void onDismiss() {
        if (guardShown) {
            guardShown = false;
            AlphaAnimation alpPanim = new AlphaAnimation(1f, 0);
            alpPanim.setDuration(500);
            guardView.startAnimation(alpPanim);
            guardFading = true;
            setMinScreen(0);
            // The guard is made invisible right after its fade starts; drawGarden keeps drawing it
            // through guardFading until the animation is gone.
            guardView.setVisibility(INVISIBLE);
            scrollToScreen(0, 500, true);
        }
    }

    @Override
    protected void preloadAdjacentScreens(int currentScreen, int screenIndex) {
        super.preloadAdjacentScreens(currentScreen, screenIndex);
        // In edit mode every page is put into drag mode after the base class preloads screens.
        for (int screenCount = 0; screenCount <= getChildCount(); screenCount++) {
            final View view = getChildAt(screenCount);
            if (view instanceof GardenCellLayout && launcher.isEditMode()) {
                GardenCellLayout screen = (GardenCellLayout) view;
                screen.enterDragMode();
            }
        }
    }

    /**
     * Opens the garden. The pages are refreshed from the model, the background and edge bitmaps
     * are prepared, and the overshoot zoom starts on the next frame; the current page also fades
     * in.
     */
    public void showGarden(Bitmap wallparp, Bitmap shadow) {
        mode = 2;
        animDuration = 1000;
        applyLayoutConfig(config);
        reloadItems();
        zoomInterpolator = new OvershootInterpolator(3.0f);
        wallpaper = wallparp;
        shadowBitmap = shadow;
        // focusY must be set before buildWaveBitmaps, which copies the background around this line
        // into the edge bitmaps.
        focusY = top + contentHeight / 2;
        buildWaveBitmaps();
        animStartTime = 0;
        // When the guard has something to show, page -1 becomes reachable and current, so the
        // guard is what appears first.
        if (!guardView.showGuardView()) {
            guardShown = false;
            setMinScreen(0);
            if (getCurrentScreen() <= 0) {
                setCurrentScreenImmediately(0);
            }
        } else {
            guardShown = true;
            setMinScreen(-1);
            setCurrentScreenImmediately(-1);
        }
        guardView.setFocusableInTouchMode(true);
        guardView.setVisibility(guardShown ? VISIBLE : INVISIBLE);
        AlphaAnimation alpAnim = new AlphaAnimation(0f, 1f);
        alpAnim.setDuration(animDuration);
        getPageView(getCurrentScreen()).startAnimation(alpAnim);

        requestLayout();
    }

    public void enterGarden(Bitmap wallparp, DesktopLayout desktop,
            ToolbarLayout toolbar) {
        desktopLayout = desktop;
        toolbarLayout = toolbar;
        showGarden(wallparp, null);
    }

    /**
     * Starts the closing animation; it is ignored unless the garden is fully open. Mode 1 makes
     * updateZoomAnimation shrink the gap and post endCallback when done.
     */
    public void exitGarden(Runnable endCallback) {
        if (mode != 2) {
            return;
        }
        animDuration = 500;
        endAction = endCallback;
        mode = 1;
        animStartTime = 0;
        launcher.setEditMode(false);
        // Drag mode is left before clearDragState saves the slots of moved icons.
        exitEditMode();
        clearDragState();
        zoomInterpolator = new DecelerateInterpolator(2.0f);
        guardView.setFocusableInTouchMode(false);
        AlphaAnimation alpAnim = new AlphaAnimation(1f, 0);
        alpAnim.setDuration(animDuration);

        alpAnim.setAnimationListener(new GardenAnimationListener(this));
        getPageView(getCurrentScreen()).startAnimation(alpAnim);
        invalidate();
    }

    /**
     * Applies app removals to the garden icons by package. For the 1 and 4 container values, the
     * icon's pinned flag is updated and the entry's container reset; any other value deletes the
     * icon from its page, the database and the cache. Entries with no icon are handed to
     * LauncherModel.applyAppChange.
     */
    public void removeApplications(ArrayList remove) {
        Collection installItems = launcher.getModel().getAppList();
        for (int i = 0; i < remove.size(); i++) {
            ApplicationInfo removeInfo = (ApplicationInfo) remove.get(i);
            if (removeInfo.getComponentName() == null) {
                continue;
            }
            String pkg = removeInfo.getComponentName().getPackageName();
            if (pkg == null) {
                continue;
            }
            DebugLog.log("tag", "==============removeItems=====" + removeInfo
                    + "==type===" + removeInfo.getContainer2());

            boolean find = false;
            for (int j = 0; j < getChildCount(); j++) {
                View child = getChildAt(j);
                if (child instanceof GardenCellLayout) {
                    GardenCellLayout screen = (GardenCellLayout) child;
                    for (int k = 0; k < screen.getChildCount(); k++) {
                        View iconView = screen.getChildAt(k);
                        // The cast and getIntent call require that every view on a page carries a
                        // ShortcutInfo tag with an intent.
                        ShortcutInfo shortcutInfo = (ShortcutInfo) iconView
                                .getTag();
                        ComponentName componentName = shortcutInfo.getIntent()
                                .getComponent();
                        if (componentName != null
                                && pkg.equals(componentName.getPackageName())) {
                            if (!installItems.contains(shortcutInfo)) {
                            }
                            find = true;
                            DebugLog.log("tag", "==============find====="+removeInfo.getContainer2());
                            switch (removeInfo.getContainer2()) {
                                case 1:
                                    // Removing the entry shifts the list, and i-- keeps the outer
                                    // loop from skipping the next one.
                                    if (remove.remove(removeInfo)) {
                                        i--;
                                    }
                                    shortcutInfo.setPinned(false);
                                    removeInfo.setContainer(0);
                                    iconView.destroyDrawingCache();
                                    iconView.invalidate();
                                    break;
                                case 4:
                                    shortcutInfo.setPinned(true);
                                    removeInfo.setContainer(0);
                                    iconView.destroyDrawingCache();
                                    iconView.invalidate();
                                    break;
                                default:
                                    screen.removeItem(iconView);
                                    screen.compactAndAnimate();
                                    LauncherModel.deleteItemFromDb(launcher,
                                            shortcutInfo);
                                    ShortcutCache.getInstance().removeSameId(
                                            shortcutInfo);
                                    // The removed view shifts later children down one index, so k
                                    // is stepped back to visit the view now at the same position.
                                    k--;
                                    break;
                            }
                        }
                    }
                }
            }

            if (!find) {
                // Entries that the model reports as handled are dropped from the list, with the
                // same index step-back as above.
                if (LauncherModel.applyAppChange(launcher, removeInfo)) {
                    if (remove.remove(removeInfo)) {
                        i--;
                    }
                }
            }

        }
    }

    /**
     * Adds matching icon views to results in page order. A filter returns a negative value to
     * skip, 1 to add and stop the whole search, and any other value to add and continue; without a
     * filter, every ShortcutInfo-tagged view is added.
     */
    public void collectViews(List results, ItemFilter filter) {
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            View child = getChildAt(i);
            if (child instanceof GardenCellLayout) {
                GardenCellLayout cellLayout = (GardenCellLayout) child;
                int itemCount = cellLayout.getChildCount();
                for (int j = 0; j < itemCount; j++) {
                    View itemView = cellLayout.getChildAt(j);
                    if (filter != null) {
                        int filterResult = filter.filterItem(itemView, i);
                        if (filterResult < 0) {
                            continue;
                        }
                        results.add(itemView);
                        if (filterResult == 1) {
                            return;
                        }
                        continue;
                    }
                    if (itemView.getTag() instanceof ShortcutInfo) {
                        results.add(itemView);
                    }
                }
            }
        }
    }

    /**
     * Forwards a drag event to the controller with the current page's left offset and this view's
     * top; it always returns true, even when the guard is current.
     */
    public boolean dispatchDragEvent(MotionEvent event, boolean flag) {
        CellLayout cellLayout = null;
        View currentView = getCurrentView();
        if (currentView instanceof CellLayout) {
            cellLayout = (CellLayout) currentView;
        }
        if (cellLayout != null) {
            dragController.handleDragEvent(cellLayout, event, currentView.getLeft(), getTop(), flag);
        }
        return true;
    }

    /**
     * Begins dragging a page icon from its cell: the current page enters drag mode and the source
     * page marks the view. It always returns false.
     */
    public boolean startDragView(View v) {
        if (v.isInTouchMode() && v.getParent() instanceof CellLayout) {
            CellLayout source = (CellLayout) v.getParent();
            View current = getCurrentView();
            if (current instanceof CellLayout) {
                ((CellLayout) current).enterDragMode();
            }
            source.markPinned(v);
            int cell[] = source.getViewCell(v);
            dragController.startDrag(v, source, cell[0], cell[1], v.getTag(),
                    DragController.FLAG_NONE);
            invalidate();
        }
        return false;
    }

    @Override
    public int indexOfPage(View page) {
        int index = indexOfChild(page);
        if (index >= 0) {
            // Converts a child index back to a page index; -1000 means the view is not a child.
            return index - 1;
        } else {
            return -1000;
        }

    }

    @Override
    protected void onCurrentScreenChanged(int currentScreen) {
        if (mode != 0) {
            indicator.update( currentScreen,
                    getScreenCount(), 0);
        }
    }

    @Override
    protected void onTap(int x, int y) {
        Log.i("lnx", "onclick " + x + ":" + y);
        // Taps above or below the band close the task preview.
        if (y < top || y > top + contentHeight) {
            onGuardClick();
        }
    }

    public void removeItems(ArrayList removed) {
        removeItemViews(removed);
        refreshLayout();
    }

    public void exitEditMode() {
        for (int screenCount = 0; screenCount < getChildCount(); screenCount++) {
            final View view = getChildAt(screenCount);
            if (view instanceof GardenCellLayout) {
                GardenCellLayout screen = (GardenCellLayout) view;
                screen.exitDragMode();
            }
        }
    }

    /**
     * Scans pages from fromWhere and returns the first page that is not full, together with its
     * item count as the next free position; slot[0] stays -1000 when none is found.
     */
    public int[] findEmptySlot(int fromWhere) {
        int screenCount = getScreenCount();
        int[] slot = this.slot;
        slot[0] = -1000;
        for (int i = fromWhere; i < screenCount; i++) {
            View pageView = getPageView(i);
            if (pageView instanceof CellLayout) {
                CellLayout pageLayout = (CellLayout) pageView;
                if (!pageLayout.isFull()) {
                    slot[0] = i;
                    slot[1] = pageLayout.getItemCount();
                    return slot;
                }
            }
        }
        return slot;
    }

    public boolean focusCurrentCell() {
        if (!(getPageView(getCurrentScreen()) instanceof GardenCellLayout)) {
            return false;
        } else {
            ((GardenCellLayout) getPageView(getCurrentScreen())).enterDragMode();
            return true;
        }
    }

    /**
     * Like findEmptySlot, but when no page has room it adds one. When adding succeeds, the slot
     * becomes position 0 of the new last page.
     */
    public int[] getOrCreateSlot(int targetScreen) {
        int[] slot = findEmptySlot(targetScreen);
        if (slot[0] == -1000) {
            int screenCount = getScreenCount();
            addScreen();
            if (screenCount < getScreenCount()) {
                slot[0] = screenCount;
                slot[1] = 0;
            }
        }
        return slot;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // With mode 0 nothing, including the children, is drawn.
        if (mode == 0) {
            return;
        }
        // The zoom is advanced before painting so drawGarden uses this frame's zoomLevel.
        if (animStartTime != -1) {
            updateZoomAnimation();
        }
        drawGarden(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (launcher.isEditMode()) {
            int action = ev.getAction();
            // Non-move events raise touchCount, as onTouchEvent also does; a down raises it twice.
            if (action != MotionEvent.ACTION_MOVE) {
                touchCount++;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                touchCount++;
                // After 100 ms the handler receives touchCount as it stood at this down event.
                Message msg = Message.obtain(handler, 100, touchCount, 0);
                handler.sendMessageDelayed(msg, 100);
            } else {
                // While a drag is active, events go to the drag controller and are consumed while
                // dragging continues or on the up event; otherwise they reach normal dispatch.
                if (dragController.dragging) {
                    if (action == MotionEvent.ACTION_UP) {
                        DragController.getInstance().setHighlightView(null);
                    }
                    dispatchDragEvent(ev, true);
                    if (dragController.dragging
                            || (ev.getAction() == MotionEvent.ACTION_UP)) {
                        return true;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void removeScreen(int index) {
        super.removeScreen(index);
    }

    /**
     * Recycles the edge bitmaps and the wallpaper and sets mode to 0, which stops all drawing
     * until showGarden builds them again.
     */
    public void releaseBitmaps() {
        if (topEdgeBitmap != null && !topEdgeBitmap.isRecycled()) {
            topEdgeBitmap.recycle();
        }
        if (topFadeBitmap != null && !topFadeBitmap.isRecycled()) {
            topFadeBitmap.recycle();
        }
        if (bottomEdgeBitmap != null && !bottomEdgeBitmap.isRecycled()) {
            bottomEdgeBitmap.recycle();
        }
        if (bottomFadeBitmap != null && !bottomFadeBitmap.isRecycled()) {
            bottomFadeBitmap.recycle();
        }
        if (wallpaper != null && !wallpaper.isRecycled()) {
            wallpaper.recycle();
            wallpaper = null;
        }
        endAction = null;
        mode = 0;
    }

    @Override
    public void onCenterChanged(int index) {
        invalidate();
    }

    @Override
    public int getScreenCount() {
        // The guard view is not counted as a screen.
        return getChildCount() - 1;
    }

    @Override
    public int getScreenLimit() {
        return (maxScreens);
    }

    public void onGuardClick() {
        launcher.hideTaskPreview();
    }

    /**
     * An icon was dragged out of the garden (GardenCellLayout has already taken it off its page
     * and out of ShortcutCache): the launcher shows the app on the desktop again.
     */
    public void onItemDraggedOut() {
        launcher.restoreHiddenApps();
    }

    public View getCurrentView() {
        int current = getCurrentScreen();
        return current < 0 ? guardView : getPageView(current);
    }

    /**
     * Removes empty pages from the last one backwards, which keeps indices of unvisited pages
     * stable, and always leaves at least one page. It then snaps the scroll to the current page
     * without animation.
     */
    public void refreshLayout() {
        int screenCount = getScreenCount();
        int notEmptyScreens = screenCount;
        int i = screenCount;
        while (i > 0) {
            i--;
            View pageView = getPageView(i);
            if (pageView instanceof CellLayout) {
                CellLayout pageLayout = (CellLayout) pageView;
                if (pageLayout.getItemCount() == 0 && notEmptyScreens > 1) {
                    removeScreen(i);
                    notEmptyScreens--;
                }
            }
        }
        scrollToScreen(getCurrentScreen(), 0, false);
    }

    public void ensureTrailingScreen() {
        // With no pages, index -1 yields the guard view, which is not a CellLayout, so a page is
        // added then too.
        View pageView = getPageView(getScreenCount() - 1);
        if (!(pageView instanceof CellLayout)
                || ((CellLayout) pageView).getItemCount() != 0) {
            addScreen();
        }
    }

    /**
     * Persists the slots of icons whose layout params have needsRelayout set, using child index
     * minus childOffset as the page, and then clears the flag.
     */
    public void clearDragState() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GardenCellLayout) {
                GardenCellLayout screen = (GardenCellLayout) getChildAt(i);

                for (int j = 0; j < screen.getChildCount(); j++) {
                    View iconView = screen.getChildAt(j);
                    CellLayout.LayoutParams lp = (CellLayout.LayoutParams) iconView
                            .getLayoutParams();
                    if (!lp.needsRelayout) {
                        continue;
                    }
                    saveItemSlot(iconView, screen, i - childOffset);
                    lp.needsRelayout = false;
                }

            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the guard is shown, touches are never intercepted, so they reach the guard view.
        return guardShown ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Children are laid side by side starting one width to the left. The guard occupies -width
        // to 0 and page p starts at p*width when each child is one width wide. The y is the field
        // top, because the parameter named top hides it.
        int x = -width;
        final int count = getChildCount();
        int y = this.top;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            child.layout(x, y, x + cWidth, y + child.getMeasuredHeight());
            x += cWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be exact, since the band position and page sizes are derived from
        // them.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        int cellHeight = config.cellHeight > config.pageHeight ? config.cellHeight
                : config.pageHeight;
        // With cellHeight 100, two columns and spanY 10, a page is 220 tall. With a 20 px
        // indicator, contentHeight is 240, on an 800 px view top is 280 and indicatorY is 510.
        int pageHeight = cellHeight * columns + config.spanY * 2;
        contentHeight = pageHeight + indicator.getIntrinsicHeight();
        top = (heightSize - contentHeight) / 2;
        indicatorY = top + pageHeight + indicator.getIntrinsicHeight() / 2;

        int n = getChildCount();
        // The guard is measured to the full band and every page to the page height; the loop
        // starts at 1 to skip the guard.
        guardView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(contentHeight, heightMode));
        int contentSpec = MeasureSpec.makeMeasureSpec(pageHeight, heightMode);
        for (int i = 1; i < n; i++) {
            getChildAt(i).measure(widthMeasureSpec, contentSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchCount += 1;
        return super.onTouchEvent(ev);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener is kept for pages addScreen creates later and is also set on every existing
        // child, including the guard.
        longClickListener = l;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
}
