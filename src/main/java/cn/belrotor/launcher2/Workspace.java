/*
 * Hosts the home screen as one horizontally scrolling ViewGroup whose first three children are a
 * search bar, a widget container and a toolbar, followed by the icon pages, so page i is child i +
 * 3 and the toolbar answers as page -1. Touches pass through onInterceptTouchEvent and
 * onTouchEvent, which either move a target scroll position that computeScroll eases mScrollX
 * toward, or hand the gesture to a Scroller through scrollToScreen. dispatchDraw then paints only
 * what is in view, using cached bitmaps and a darkening fade for the search and widget pages left
 * of page 0. Stored item screens are one above the page index (toolbar 0), and moves are persisted
 * through LauncherModel. The static flags word records folder, widget-drag, scroll-lock and
 * drawing states; openFolder sets the folder bits and completePendingAdd clears them and restores
 * the hidden views.
 */
package cn.belrotor.launcher2;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.belrotor.fmquicksearch.ui.SearchView;
import cn.belrotor.launcher2.garden.ScrollInterpolator;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.TrailRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Workspace extends ViewGroup {
	// bits of flags
	private static final int FLAG_NO_SCROLL = 1;
	/**
	 * Set by postFolderAction and cleared by completePendingAdd; while set, a press in edit mode
	 * does not start an icon drag in onInterceptTouchEvent.
	 */
	private static final int FLAG_FOLDER_ACTION = 2;
	/**
	 * Set by openFolder on success and cleared by completePendingAdd; while set, getCurrentPage,
	 * findDropTarget, collectTargets and drag-time touch dispatch use the folder layout, and
	 * dispatchDraw paints only the folder unless FLAG_SCROLL_LOCKED is also set.
	 */
	private static final int FLAG_OPEN_FOLDER = 4;
	/**
	 * Marks a vertical swipe that began on the widget page; while it is set and page -1 shows the
	 * widget container, onInterceptTouchEvent skips its tracking branch so the container keeps the
	 * gesture.
	 */
	private static final int FLAG_WIDGET_SWIPE = 8;
	/**
	 * Checked only while FLAG_WIDGET_DRAG is set: a pointer move beyond the touch slop then
	 * cancels the widget container's pending remove.
	 */
	private static final int FLAG_ALLOW_WIDGET_DRAG = 0x10;
	/**
	 * Set by onWidgetDragStart and cleared by finishWidgetDrag; while set, onInterceptTouchEvent
	 * records the pointer but returns false.
	 */
	private static final int FLAG_WIDGET_DRAG = 0x20;
	private static final int FLAG_NO_INDICATOR = 0x40;
	/**
	 * Raised only for the duration of captureBitmapHidden, so that capture leaves the toolbar out.
	 */
	private static final int FLAG_NO_TOOLBAR = 0x80;
	/**
	 * Set through setScrollLocked; with a folder open it makes dispatchDraw fall through to
	 * drawing the pages instead of the folder.
	 */
	private static final int FLAG_SCROLL_LOCKED = 0x1000;

	private static final String TAG = "Launcher.Workspace";

	/**
	 * Static, so every Workspace instance reads and writes the same bits; the constructor clears
	 * only FLAG_NO_SCROLL, FLAG_FOLDER_ACTION and FLAG_OPEN_FOLDER and leaves the rest as they
	 * were.
	 */
	public static int flags;
	/**
	 * Leftmost page index computed by updateMinScreen and shared with onLayout, which places the
	 * first laid-out child at minScreenIndex * width: -2 with both search bar and widget page
	 * visible, -1 with one of them, 0 with neither.
	 */
	static int minScreenIndex = -2;
	static int emptyCounter = 0;
	/**
	 * Negative time constant in seconds, chosen so exp(dt / scrollDecay) is exactly 0.75 when dt
	 * is 0.016; computeScroll uses that factor while a finger drags the pages.
	 */
	private static final float scrollDecay = (float) (0.016d / Math
			.log(0.75d));

	/**
	 * Last pointer position; onTouchEvent moves lastTouchX on every drag event so each event
	 * yields only the delta since the previous one.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private View.OnLongClickListener longClickListener;
	Launcher launcher;
	// the icon cache for workspace
	private IconCache iconCache;
	private DragController dragController;
	/**
	 * System touch slop in pixels; pointer travel at or below it does not count as a move.
	 */
	private int touchSlop;
	private int maxFlingVelocity;
	/**
	 * Time in seconds (nanoTime / 1e9) of the last scroll step; scrollTo, computeScroll and each
	 * drag delta reset it, so the easing in computeScroll measures the time since then.
	 */
	private double lastFrameTime2;
	/**
	 * Scroll position the finger is asking for; during a drag onTouchEvent moves this value and
	 * computeScroll makes mScrollX follow it, while scrollTo sets both together.
	 */
	private float lastScrollX;
	private ScrollInterpolator scrollInterpolator;
	private int lastWidthSpec;
	private int lastHeightSpec;
	/**
	 * Height given to icon pages; the toolbar is measured with the remainder, height -
	 * contentHeight.
	 */
	private int contentHeight;
	/**
	 * Height measured for the widget container; onInterceptTouchEvent also requires a widget-page
	 * vertical swipe to start above this y.
	 */
	private int bottomBarHeight;
	View searchBar;
	private WidgetContainer widgetContainer;
	/**
	 * x of the last ACTION_DOWN seen by onInterceptTouchEvent; onTouchEvent compares the release x
	 * with it to detect more than 80 px of travel.
	 */
	private int downX;
	private Handler handler;
	// the runnable should be run after scrolling finished
	private Runnable pendingRunnable;
	/**
	 * Raw action code of the last event seen by onInterceptTouchEvent; isScrollSettled compares it
	 * with 2, the value of ACTION_MOVE.
	 */
	private int lastAction;
	/**
	 * When non-null it receives every intercepted touch with the current scroll offsets and is
	 * drawn above all other content.
	 */
	private TrailRenderer screenOverlay;

	// fps
	private long lastFpsTime;
	private int frameCount;

	/**
	 * Wall-clock time of the last page-limit toast; dragSnapToScreen shows at most one every 10
	 * seconds.
	 */
	private long lastToastTime;

	// view cache
	private WeakReference leftCache;
	/**
	 * Weak references to bitmaps of the widget container (right) and of the search bar or first
	 * page (left), filled by getViewCache; the collector may clear them between frames, and
	 * getViewCache then renders a new one.
	 */
	private WeakReference rightCache;
	private WeakReference wallpaperCache;
	/**
	 * Strong references taken from the weak caches so a snapshot stays alive for the rest of a
	 * scroll; clearCaches drops all four.
	 */
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;

	private TextView fpsView;

	/**
	 * Scroll bounds for a finger drag, computed when the drag starts: minScreen * width on the
	 * left, and the last child's right edge minus one width on the right; onTouchEvent halves
	 * movement beyond them.
	 */
	private int scrollLeftLimit;
	private int scrollRightLimit;
	private ToolbarLayout toolbar;

	// folder
	private FolderLayout folderLayout;
	/**
	 * Page that was current when the folder opened; it is hidden while the folder shows and made
	 * visible again by completePendingAdd, and negative values mean no page was hidden.
	 */
	private int openedFolderScreen;

	/**
	 * Page on screen: 0 and up for icon pages, -1 for the widget page when it is visible, and -1
	 * or -2 for the search bar.
	 */
	private int currentScreen;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Drag source from the last startDrag; its cellY carries the page the drag began on.
	 */
	private ItemContextInfo dragSource;
	/**
	 * Instance copy of the left scroll limit; startDrag and setMinScreenZero set it to 0 to keep
	 * the search and widget pages out of reach, and resetMinScreen restores it from
	 * minScreenIndex.
	 */
	private int minScreen = minScreenIndex;
	/**
	 * onMeasure splits the free height into rows + 1 + gapRatio gaps and sets spanY from lineGap *
	 * gapRatio, so 1 makes the top gap as large as a row gap.
	 */
	private float gapRatio = 1.0F;
	/**
	 * True until the first measure and again after onMeasure rebuilds the grid; onMeasure then
	 * scrolls to currentScreen at the current width and clears it.
	 */
	private boolean needsLayout = true;
	/**
	 * -3 means no programmatic scroll is pending; scrollToScreen stores the clamped destination
	 * here and computeScroll resets it to -3 once the scroller finishes.
	 */
	private int targetScreen = -3;
	private Rect tempRect = new Rect();
	/**
	 * Gesture state: 0 idle, 1 finger scrolling the pages, 2 after an upward swipe showed the task
	 * view, 3 two pointers down; onInterceptTouchEvent intercepts whenever it is non-zero.
	 */
	private int touchMode = 0;
	/** The icon whose delete emblem was pressed in edit mode; the release removes it. */
	private View emblemView;
	/**
	 * Shared result buffer returned by findEmptySlot, findEmptySlotFrom and findScreenForIndex and
	 * overwritten by sendWallpaperTap; callers must read it before the next such call.
	 */
	private int[] tempPos = new int[2];
	private int[] dragPos = new int[2];
	/**
	 * True from an intercepted ACTION_DOWN until movement, a second pointer or the release cancels
	 * the page's pending long press.
	 */
	private boolean allowLongPress = true;
	private int activePointerId = -1;
	/**
	 * Grid metrics handed to the toolbar, every page and folders; onMeasure fills it, and
	 * tempConfig receives LayoutConfig's values so they can be compared before being copied over.
	 */
	private CellConfig layoutConfig = new CellConfig();
	private CellConfig tempConfig = new CellConfig();
	private final int minFlingDistance;
	// collected views
	private ArrayList collectedViews;
	private boolean isShowingFps;
	private Paint bitmapPaint;
	/**
	 * Items queued by scheduleItemUpdate and handed to the handler with each message; an item
	 * already in the set is not queued again.
	 */
	HashSet pendingItems;
	// every update has a different id
	int pendingCounter;
	/**
	 * One-shot request from setActive(true): the next dispatchDraw clears it and, when idle on an
	 * icon page, starts the resume animation on that page and the toolbar.
	 */
	boolean dispatching;
	/**
	 * Horizontal shift set by setOverscroll and applied to the page drawing; magnitudes up to 1e-5
	 * count as zero, a positive value also slides the search bar in from the left and a negative
	 * one page 0 in from the right.
	 */
	private float overscrollOffset;
	/**
	 * Gate for onOrientationEvent: cleared when a tilt message is queued, so only one is pending
	 * until it is set true again.
	 */
	boolean shakeReady;
	private final WallpaperManager wallpaperManager;
	private int defaultScreen;
	final int maxScreens;
	final int columnCount;
	final int rowCount;
	public final GardenIndicator scrollIndicator;
	/**
	 * Consecutive isScrollSettled calls that found the scroll aligned while touchMode was still 1
	 * after a move.
	 */
	private int emptyScrollCount;

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Config values and defaultScreen are read before initScroller, which builds the children with
	 * layoutConfig and starts on defaultScreen.
	 */
	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		minFlingDistance = 80;
		collectedViews = new ArrayList();
		isShowingFps = false;
		bitmapPaint = new Paint();
		pendingItems = new HashSet();
		pendingCounter = 0;
		dispatching = false;
		overscrollOffset = 0.0F;
		shakeReady = true;
		// A new home screen starts with no folder open (the bits that closing a folder clears).
		flags &= ~(FLAG_NO_SCROLL | FLAG_FOLDER_ACTION | FLAG_OPEN_FOLDER);

		LauncherConfig settings = LauncherConfig.getInstance(context);

		this.wallpaperManager = WallpaperManager.getInstance(context);

		Resources res = getResources();

		// Only item size and padding come from LauncherConfig; onMeasure derives cell sizes and
		// margins from them.
		layoutConfig.pageWidth = settings.itemWidth;
		layoutConfig.pageHeight = settings.itemHeight;
		layoutConfig.marginLeft = settings.itemPadding;
		this.defaultScreen = res.getInteger(R.integer.config_defaultWorkspace);
		this.maxScreens = Launcher.maxScreenCount;

		this.columnCount = Launcher.iconColumns;
		this.rowCount = Launcher.iconRows;
		scrollIndicator = new GardenIndicator(context);

		emptyScrollCount = 0;

		setHapticFeedbackEnabled(false);
		initScroller(context);
		initHandler();
		if (isShowingFps) {
			showFpsOverlay(context);
		}
	}

	private void initHandler() {
		handler = new WorkspaceHandler(this);
	}

	/**
	 * On page -1 with the widget page shown, the widget container reports its own internal page;
	 * otherwise the indicator shows currentScreen out of getScreenCount.
	 */
	private void updateIndicator() {
		if (currentScreen == -1 && isWidgetPageShown()) {
			widgetContainer.notifyPageChanged();
		} else {
			scrollIndicator
					.update(currentScreen, getScreenCount(), 0);
		}
	}

	private void onScrollTick() {
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Each visible left-hand page lowers the minimum by one, e.g. widget page and search bar both
	 * visible give -2; both the static copy read by onLayout and the instance field are written.
	 */
	private void updateMinScreen() {// -2,-1,0
		int minScreen = 0;
		if (widgetContainer.getVisibility() == View.VISIBLE) {
			minScreen = -1;
		}

		if (searchBar.getVisibility() == View.VISIBLE) {
			minScreen--;
		}

		DebugLog.i(TAG, "adjust minimum screen is " + minScreen);
		minScreenIndex = minScreen;
		this.minScreen = minScreen;
	}

	/**
	 * Used after the search bar or widget page is hidden, so the view scrolls off a page index
	 * that no longer exists.
	 */
	private void clampToMinScreen() {
		if (currentScreen < minScreen) {
			snapToScreenNoAnim(minScreen);
		}
	}

	/**
	 * Queues handler message 103 for 100 ms later; scrollToScreen and computeScroll call it at
	 * every scroll start and settle.
	 */
	final void scheduleDelayedCheck() {
		Message msg = new Message();
		msg.what = 103;
		handler.sendMessageDelayed(msg, 100L);
	}

	/**
	 * Reports whether the pages are at rest: the scroller is finished, mScrollX is a whole
	 * multiple of the width, and touchMode is 0 or the last action was not a move. With touchMode
	 * 1 and a move as the last action it needs five aligned calls in a row: calls one to four
	 * return false, the fifth returns true and resets the counter. Zero width counts as settled;
	 * every other true result refreshes the indicator and redraws.
	 */
	final boolean isScrollSettled() {
		boolean res = true;
		if (getWidth() != 0) {
			// settle idle state
			if ((scroller.isFinished() && touchMode == 0 && mScrollX
					% getWidth() == 0)
					|| (scroller.isFinished() && lastAction != 2 && mScrollX
							% getWidth() == 0)) {
				updateIndicator();
				postInvalidate();
				emptyScrollCount = 0;
				// touch settle
			} else if (scroller.isFinished() && touchMode == 1
					&& lastAction == 2 && mScrollX % getWidth() == 0) {
				emptyScrollCount++;
				if (emptyScrollCount >= 5) {
					updateIndicator();
					postInvalidate();
					emptyScrollCount = 0;
				} else {
					res = false;
				}
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Converts (x, y), given relative to the page at (workspaceX, workspaceY), into workspace
	 * coordinates and returns the ViewGroup child containing it, the shortest one when several do;
	 * null means none. With a folder open the folder's current view is returned with no hit test.
	 * Matching children are cast to DropTarget.
	 */
	private DropTarget findDropTarget(int workspaceX, int workspaceY, int x,
			int y) {
		DropTarget dropTarget;
		if ((flags & FLAG_OPEN_FOLDER) != 0) {
			dropTarget = (DropTarget) folderLayout.getCurrentView();
		} else {
			final Rect tmp = tempRect;
			dropTarget = null;
			int screenX = x + workspaceX;
			int screenY = y + workspaceY;

			for (int i = getChildCount() - 1; i >= 0; i--) {
				View v = getChildAt(i);
				if (!(v instanceof ViewGroup))
					continue;

				v.getHitRect(tmp);
				if (!tmp.contains(screenX, screenY))
					continue;

				if (dropTarget == null) {
					dropTarget = (DropTarget) v;
				} else if (((View) dropTarget).getHeight() > v.getHeight()) {
					dropTarget = (DropTarget) v;
				}
			}
		}

		return dropTarget;
	}

	/**
	 * Renders view into a bitmap sized to its bounds and returns the weak reference holding it. A
	 * still-live bitmap in cache is erased and reused; otherwise a new ARGB_8888 bitmap is
	 * allocated, and if that fails the result is null and callers fall back to drawChild.
	 */
	private WeakReference getViewCache(WeakReference cache, View view,
			long drawTime) {
		Bitmap bitmap;
		if (cache != null) {
			bitmap = (Bitmap) cache.get();
		} else {
			bitmap = null;
		}
		WeakReference result;
		if (bitmap == null) {
			Log.i(TAG, "miss weakReference");
			view.getHitRect(tempRect);
			try {
				bitmap = Bitmap.createBitmap(tempRect.width(),
						tempRect.height(), Bitmap.Config.ARGB_8888);
				result = new WeakReference(bitmap);
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
				Log.e(TAG, "lost view cache!");
				result = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "lost view cache!");
				result = null;
			}
		} else {
			// Cleared first so transparent parts of the view do not keep the previous frame.
			bitmap.eraseColor(0);
			result = cache;
		}
		if (bitmap == null) {
			Log.e(TAG, "getViewCache == null");
			result = null;
		} else {
			Canvas canvas = new Canvas(bitmap);
			// Moves the view's top-left corner to the bitmap origin, since drawChild draws at the
			// child's position inside this ViewGroup.
			canvas.translate(-view.getLeft(), -view.getTop());
			drawChild(canvas, view, drawTime);
		}
		return result;
	}

	/**
	 * Starts the Scroller toward a page after clamping it to minScreen through the last page, and
	 * records it in targetScreen for computeScroll to settle on; isAnim passes the fling velocity
	 * to the interpolator instead of resetting it.
	 */
	private void scrollToScreen(int screen, int velocity, boolean isAnim) {
		final int maxIndex = getScreenCount() - 1;
		screen = Math.max(this.minScreen, Math.min(screen, maxIndex));
		// In edit mode every page between the current one and the destination enters drag mode
		// before it scrolls into view.
		invalidateRange(this.currentScreen, screen);
		this.targetScreen = screen;
		scheduleDelayedCheck();

		final int w = getWidth();
		final float dx = screen * w - mScrollX;

		// dx was computed from mScrollX above, so an unfinished animation is dropped and the new
		// scroll starts from where the view is now.
		if (!this.scroller.isFinished())
			this.scroller.abortAnimation();

		if (isAnim) {
			this.scrollInterpolator.setVelocity(velocity);
		} else {
			this.scrollInterpolator.reset();
		}

		// 400 ms per page of distance, held between 200 and 800 ms: half a page gives 200 ms, one
		// page 400 ms, three pages 1200 clamped to 800 ms.
		int duration = (int) (Math.abs(dx) / w * 400.0F);
		if (duration < 200) {
			duration = 200;
		} else if (duration > 800) {
			duration = 800;
		}

		awakenScrollBars(duration);
		scroller.startScroll(mScrollX, 0, (int) dx, 0, duration);
		invalidate();
		// Leaving a page calls onLeave on the search view; computeScroll restores focus on
		// arrival.
		setFocusOnCurrent(false);
	}

	/**
	 * A second finger while no gesture is classified and outside edit mode cancels the page's
	 * pending long press and enters touchMode 3, which onTouchEvent's ACTION_POINTER_UP turns into
	 * a pinch check.
	 */
	private void onSecondPointerDown(MotionEvent ev) {
		if (touchMode == 0 && !this.launcher.isEditMode()
				&& ev.getPointerCount() == 2) {
			if (allowLongPress) {
				getCurrentPage().cancelLongPress();
				allowLongPress = false;
			}
			touchMode = 3;
		}
	}

	/**
	 * Static accessor that forwards to the private markChangedItems.
	 */
	static void access$200(Workspace workspace, HashSet set) {
		workspace.markChangedItems(set);
	}

	/**
	 * Reorders collectedViews to the order itemCollector gives appEntries, whose elements are the
	 * tags of those views in the same sequence. For each position i it searches from i onward for
	 * the view tagged with entry i and swaps it into place: with views A, B, C and entries sorted
	 * to C, A, B, the first pass gives C, B, A and the second C, A, B.
	 */
	private void refreshItems(ItemCollector itemCollector,
			ArrayList appEntries) {
		// A weight-based sort starts from fresh usage rates, so each collected shortcut's rate is
		// reset before sorting.
		if (itemCollector instanceof WeightComparator) {
			for (int i = 0; i < collectedViews.size(); i++) {
				ItemInfo info = (ItemInfo) ((View) collectedViews.get(i))
						.getTag();
				if (info instanceof ShortcutInfo) {
					((ShortcutInfo) info).resetUsageRate();
				}
			}
		}

		itemCollector.sort(appEntries);
		for (int i = 0; i < appEntries.size(); i++) {
			// move the view of the i-th entry to position i
			for (int j = i; j < collectedViews.size(); j++) {
				View localView = (View) collectedViews.get(j);
				if (((AppEntry2) appEntries.get(i)).equals(localView.getTag())) {
					collectedViews.set(j, collectedViews.get(i));
					collectedViews.set(i, localView);
					break;
				}
			}
		}

		// Each folder's contents are sorted with the same collector and the folder is marked
		// selected again, undoing the deselect notifyItemsChanged applies for
		// FolderFirstComparator.
		for (int i = 0; i < collectedViews.size(); i++) {// reorder the folders
			ItemInfo info = (ItemInfo) ((View) collectedViews.get(i))
					.getTag();
			if (info instanceof FolderInfo) {
				((FolderInfo) info).reorder(itemCollector);
				info.setSelected(true);
			}
		}
	}

	/**
	 * Scans the toolbar (page -1) and every icon page; a view is redrawn, and its item gets
	 * setPrimary(true), when its tag is in changedItems or when its tag reports isShortcut() and
	 * holds any item of the set. An open folder is redrawn as a whole.
	 */
	private void markChangedItems(HashSet changedItems) {
		if (launcher.isFolderOpened()) {
			folderLayout.invalidate();
		}
		final int screenCount = getScreenCount();
		for (int index = -1; index < screenCount; ++index) {

			CellLayout cellLayout = getCellLayout(index);
			if (cellLayout == null)
				continue;

			final int count = cellLayout.getChildCount();
			for (int idx = 0; idx < count; ++idx) {
				View view = cellLayout.getChildAt(idx);
				if (view == null)
					continue;

				boolean needsInvalidate = false;
				Object object = view.getTag();

				if (object instanceof ItemInfo) {
					ItemInfo itemInfo = (ItemInfo) object;
					if (changedItems.contains(object)) {
						needsInvalidate = true;
					} else if (itemInfo.isShortcut()) {
						// Items whose isShortcut() is true are read as FolderInfo here and their
						// members checked one by one; the first hit ends the scan.
						ArrayList simpleList = ((FolderInfo) itemInfo)
								.getItems();
						if (simpleList != null) {
							Iterator iterator = simpleList.iterator();
							while (iterator.hasNext()) {
								if (changedItems.contains((ShortcutInfo) iterator.next())) {
									needsInvalidate = true;
									break;
								}
							}
						}
					}

					if (needsInvalidate) {
						Log.i(TAG, "Fount a item = " + itemInfo.getTitle());
						itemInfo.setPrimary(true);
					}
				}

				if (needsInvalidate) {
					view.postInvalidate();
				}
			}
		}
	}

	/**
	 * The six bulk modes delegate to collectMatching with the matching filter; any other mode
	 * looks up the single view for shortcutInfo. page is used only by TRAVERSAL_ASSIGNED_PAGE.
	 */
	private void collectTraversal(List views, ShortcutInfo shortcutInfo,
			int page, TraversalMode traversalMode) {
		if (TraversalMode.TRAVERSAL_ALL.equals(traversalMode)) {
			collectMatching(views, new ShortcutOrFolderFilter(this));
		} else if (TraversalMode.TRAVERSAL_ALL_APP.equals(traversalMode)) {
			collectMatching(views, new ComponentShortcutOrFolderFilter(this));
		} else if (TraversalMode.TRAVERSAL_ALL_SYSTEM.equals(traversalMode)) {
			collectMatching(views, new EnabledComponentFilter(this));
		} else if (TraversalMode.TRAVERSAL_ALL_NON_SYSTEM.equals(traversalMode)) {
			collectMatching(views, new DisabledComponentFilter(this));
		} else if (TraversalMode.TRAVERSAL_ALL_SHORTCUT
				.equals(traversalMode)) {
			collectMatching(views, new NonComponentOrTypeFilter(this));
		} else if (TraversalMode.TRAVERSAL_ASSIGNED_PAGE
				.equals(traversalMode)) {
			collectMatching(views, new PageItemFilter(this, page));
		} else {
			View target;
			// Stored screens below -1 belong to the widget page, which is searched by item id.
			if (shortcutInfo.getScreen() < -1) {
				target = findWidgetChild(shortcutInfo);
			} else {
				// Stored screens are one above the page index, so 0 addresses the toolbar (page
				// -1), and cellX is used as the child index on that page.
				CellLayout cellLayout = getCellLayout(shortcutInfo.getScreen() - 1);
				int index = shortcutInfo.getCellX();
				if ((cellLayout == null) || (index < 0)) {
					target = findShortcutView(shortcutInfo);
				} else {
					target = cellLayout.getChildAt(index);
					// The child at that index is accepted only when it is a shortcut with an equal
					// intent; otherwise, or when the slot is empty or holds something else, the
					// icon pages are searched by intent and item id.
					if ((target != null)
							&& (target.getTag() instanceof ShortcutInfo)
							&& !IconUtils.intentsEqual(
									shortcutInfo.getIntent(),
									((ShortcutInfo) target.getTag()).getIntent())) {
						target = findShortcutView(shortcutInfo);
					} else if ((target == null)
							|| !(target.getTag() instanceof ShortcutInfo)) {
						target = findShortcutView(shortcutInfo);
					}
				}
				// Not found on the pages: look in the open folder, or in the hub view when hub
				// mode is on.
				if (target == null) {
					if (launcher.isFolderOpened()) {
						target = findInFolder(shortcutInfo);
					} else if (launcher.isHubMode()) {
						target = launcher.getHubView(shortcutInfo);
					}
				}
			}

			if (target != null) {
				views.add(target);
			}
		}
	}

	/**
	 * Builds the fixed child structure and scroll machinery; it runs from the constructor, so
	 * launcher and the long-click listener are not set yet.
	 */
	private void initScroller(Context context) {
		this.scrollInterpolator = new ScrollInterpolator();
		this.scroller = new Scroller(context, scrollInterpolator);
		// screen index
		this.currentScreen = defaultScreen;
		// Launcher.setPendingIconSort gets the starting page here and again whenever computeScroll
		// settles on a page.
		Launcher.setPendingIconSort(currentScreen);
		// icon cache
		this.iconCache = ((LauncherApplication) context
				.getApplicationContext()).getWorkspaceCallbacks();

		ViewConfiguration configuration = ViewConfiguration.get(getContext());

		this.touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		// folder layout
		this.folderLayout = ((FolderLayout) findViewById(R.id.folder_layout));

		// On SDK 8 and later the search bar slot is an empty LinearLayout; earlier versions
		// inflate R.layout.search_bar.
		if (PackageUtils.getSdkVersion() >= 8) {
			this.searchBar = new LinearLayout(context);
		} else {
			this.searchBar = LayoutInflater.from(context).inflate(
					R.layout.search_bar, this, false);
		}

		// The order of these three addView calls fixes children 0, 1 and 2 as search bar, widget
		// container and toolbar; the offset of 3 in getCellLayout and the loops that start at
		// child 2 rely on it.
		addView(this.searchBar, 1, 1);

		TextView searchButton = (TextView) findViewById(R.id.search_button_container);
		if (searchButton != null) {
			searchButton.setOnClickListener(new SearchClickListener(this));
		}

		// widget container
		widgetContainer = new WidgetContainer(context);
		widgetContainer.setWorkspace(this);
		widgetContainer.reset();
		// longClickListener is still null when this runs from the constructor;
		// setOnLongClickListener later applies the real listener to every child.
		widgetContainer.setOnLongClickListener(longClickListener);
		widgetContainer.setFocusableInTouchMode(true);
		widgetContainer.setSlideOutSideContainer(true);
		addView(widgetContainer, 1, 1);
		setWidgetPageVisible(false);

		// toolbar layout
		this.toolbar = new ToolbarLayout(context, layoutConfig);
		addView(this.toolbar, 1, 1);

		// Adds icon page 0, so getScreenCount is at least 1 once construction ends.
		addEmptyScreen();
	}

	/**
	 * Runs when a finger lifts in touchMode 3 over a DesktopLayout page. The task preview opens
	 * only when the pointers' vertical velocities differ more than their horizontal ones and each
	 * pointer's vertical velocity has the same sign as its offset from the other (zero counts);
	 * the tracker is cleared afterwards.
	 */
	private void handlePinch(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			float ma = event.getY(0);
			float mb = event.getY(1);

			VelocityTracker tracker = velocityTracker;
			tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);

			int ax = (int) tracker.getXVelocity(0);
			int bx = (int) tracker.getXVelocity(1);
			int ay = (int) tracker.getYVelocity(0);
			int by = (int) tracker.getYVelocity(1);

			if (ma != mb && Math.abs(ax - bx) < Math.abs(ay - by)) {
				// the two pointers move towards each other vertically
				if (((mb - ma) * by >= 0.0F) && ((ma - mb) * ay >= 0.0F)) {
					// Example: pointer 0 at y 100 moving at -500 px/s and pointer 1 at y 300
					// moving at +400 px/s pass both tests, since 200 x 400 and -200 x -500 are
					// non-negative.
					launcher.showTaskPreview();
				} else {
					Log.i(TAG, "error direct");
				}
			} else {
				Log.i(TAG, "YVelocity is too small");
			}
			tracker.clear();
		}
	}

	/**
	 * Searches each WidgetLayout in the widget container for a BubbleTextView whose ShortcutInfo
	 * has the same item id; intents are not compared.
	 */
	private View findWidgetChild(ShortcutInfo shortcutInfo) {
		WidgetContainer widgetContainer = getWidgetContainer();

		final int screensNum = widgetContainer.getChildCount();
		for (int s = 0; s < screensNum; ++s) {
			View child = widgetContainer.getChildAt(s);
			if (!(child instanceof WidgetLayout))
				continue;

			WidgetLayout cellLayout = (WidgetLayout) child;

			final int childCount = cellLayout.getChildCount();
			for (int c = 0; c < childCount; c++) {
				View view = cellLayout.getChildAt(c);
				if (!(view instanceof BubbleTextView))
					continue;

				Object tag = ((BubbleTextView) view).getTag();
				if (tag == null || !(tag instanceof ShortcutInfo))
					continue;

				ShortcutInfo info = (ShortcutInfo) tag;
				if (shortcutInfo.getItemId() == info.getItemId()) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the lifted pointer's index from the action bits; only when it is the tracked pointer
	 * does tracking move to the other one (index 1 if 0 lifted, else 0), with the velocity history
	 * cleared so the switch does not read as a fling.
	 */
	private void handlePointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchX = ev.getX(newPointerIndex);
			lastTouchY = ev.getY(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Called from computeScroll on every step: keeps the toolbar's top and measured size but moves
	 * its left edge to sx so it stays in view while pages scroll; onLayout, by contrast, centres
	 * it.
	 */
	private void layoutToolbar(int sx, int sy) {
		final View toolbar = this.toolbar;
		final Rect rect = tempRect;
		toolbar.getHitRect(rect);
		int w = toolbar.getMeasuredWidth();
		int h = toolbar.getMeasuredHeight();
		int top = rect.top;
		toolbar.layout(sx, top, sx + w, top + h);
	}

	/**
	 * The tracker is obtained on the first event of a gesture and recycled by
	 * releaseVelocityTracker at its end.
	 */
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Works only on the folder currently open, and closes it through the launcher when the removal
	 * leaves it empty.
	 */
	private void removeFromFolder(ShortcutInfo info) {
		FolderInfo folderInfo = folderLayout.getOpenFolder();
		if (folderInfo == null)
			return;

		folderLayout.removeItem(info);
		if (folderInfo.getCount() <= 0) {
			launcher.closeFolder();
		}
	}

	private void snapToScreen(int screen, int velocity) {
		scrollToScreen(screen, velocity, true);
	}

	public void snapToScreen(int screen) {
		snapToScreen(screen, 0);
	}

	/**
	 * Removing a page at or left of the current one shifts currentScreen down so the same page
	 * stays current; e.g. on page 2, removing page 1 leaves currentScreen at 1. It is not shifted
	 * below 0.
	 */
	private void removeScreen(int index) {
		removeView(getCellLayout(index));
		if (index <= currentScreen && currentScreen > 0)
			currentScreen--;

		updateIndicator();
	}

	private void onPageSettled(int maxScroll) {
	}

	public boolean isAllowLongPress() {
		return this.allowLongPress;
	}

	/**
	 * No running scroller and mScrollX on a page boundary; unlike isScrollSettled it ignores
	 * touchMode.
	 */
	public boolean isStable() {
		return isScrollFinished() && mScrollX % getWidth() == 0;
	}

	/**
	 * Starts at child 2, so the toolbar is covered along with every icon page; shortcuts of item
	 * type 1 that are not installed lose their drawing cache and are redrawn.
	 */
	void invalidateShortcuts() {
		final int screenCount = getChildCount();
		for (int index = 2; index < screenCount; ++index) {
			CellLayout cellLayout = (CellLayout) getChildAt(index);
			final int childCount = cellLayout.getChildCount();

			for (int c = 0; c < childCount; c++) {
				View view = cellLayout.getChildAt(c);
				Object itemInfo = view.getTag();
				if (!(itemInfo instanceof ShortcutInfo))
					continue;

				ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
				if (shortcutInfo.getItemType() != 1)
					continue;

				if (shortcutInfo.isInstalled())
					continue;

				view.destroyDrawingCache();
				view.invalidate();
			}
		}
	}

	/**
	 * Rewrites each item's stored screen and cellX from where its view sits now, without
	 * persisting anything.
	 */
	public void updateCellIndices() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof CellLayout)) {
				continue;
			}
			CellLayout cellLayout = (CellLayout) child;
			for (int j = 0; j < cellLayout.getChildCount(); j++) {
				final View itemView = cellLayout.getChildAt(j);
				ItemInfo itemInfo = (ItemInfo) itemView.getTag();
				if (itemInfo != null) {
					// Child index to stored screen: child 2 (toolbar) gives 0, child 3 (page 0)
					// gives 1, child 5 gives 3; indices below 2 also give 0.
					final int screen = (i < 2) ? 0 : i - 3 + 1;
					final int cellIndex = cellLayout.getChildIndex(itemView);
					if (cellIndex >= 0) {
						itemInfo.setScreen(screen);
						itemInfo.setCellX(cellIndex);
					}
				}
			}
		}
	}

	/**
	 * Empties every icon page into collectedViews, page by page and front to back, leaving the
	 * toolbar alone; taking item 0 count times works because each removal shifts the rest forward.
	 */
	public void collectViews() {
		collectedViews.clear();
		final int screenCount = getScreenCount();
		for (int i = 0; i < screenCount; i++) {
			CellLayout layout = getCellLayout(i);
			final int count = layout.getItemCount();
			for (int j = count; j > 0; j--) {
				final View view = layout.getItemAt(0);
				layout.removeItem(view);
				collectedViews.add(view);
			}
		}
	}

	/**
	 * Puts the collected views back in list order, each into the first non-full page at or after
	 * the page the previous one went to, appending pages as needed. When no page can be added the
	 * loop stops and the remaining views are not placed. Each placement is stored as page + 1 and
	 * posted to the model, then empty pages are trimmed.
	 */
	public void relayoutCollected() { // return views to workspace
		final int count = collectedViews.size();
		int screen = 0;
		for (int i = 0; i < count; i++) {
			View view = (View) collectedViews.get(i);
			// find empty slot
			int[] slot = findEmptySlotFrom(screen);
			if (slot[0] <= -3) { // out of index
				break;
			}
			screen = slot[0];
			int cellIndex = slot[1];
			CellLayout cellLayout = getCellLayout(screen);
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
					.getLayoutParams();
			lp.setIndex(cellIndex);
			cellLayout.insertView(view, cellIndex, true);
			if (cellLayout instanceof ToolbarLayout) {
				cellLayout.compactAndAnimate();
			}
			// update info
			ItemInfo itemInfo = (ItemInfo) view.getTag();
			itemInfo.setCellX(lp.getIndex());
			itemInfo.setScreen(screen + 1);
			LauncherModel.postItemPlacement(launcher, itemInfo);
		}
		trimEmptyScreens();
	}

	public WidgetContainer getWidgetContainer() {
		return widgetContainer;
	}

	/**
	 * Subtracts the three fixed children, so the toolbar gives -1; a view that is not a child
	 * gives -3.
	 */
	int indexOfScreen(View child) {
		int index = indexOfChild(child);
		if (index >= 0) {
			index -= 3;
		} else {
			index = -3;
		}
		return index;
	}

	/**
	 * Inserts view at the front of page screen and pushes the overflow forward: each page from
	 * screen up to the first one with room evicts its last item into the front of the next.
	 * Example: pages 0 and 1 full, page 2 with room, screen 0 moves page 0's last item to page 1
	 * and page 1's last to page 2. When no page has or can get room the cascade runs to the last
	 * page. Returns screen unchanged.
	 */
	public int addViewToScreen(View view, int screen) {
		int index = findEmptySlotFrom(screen)[0];
		if (index == -3) {
			Log.e(TAG, "no slot shelter the view");
			index = getScreenCount() - 1;
		}

		for (int cur = screen; cur <= index; cur++) {
			CellLayout cellLayout = getCellLayout(cur);
			view = cellLayout.insertViewEvictingLast(view, 0, true);
			cellLayout.compactAndAnimate();
		}
		return screen;
	}

	/**
	 * Draws the wallpaper, when given, and then the workspace at its current scroll into a new
	 * bitmap of the measured size; null when createBitmap throws an Exception. It goes through
	 * dispatchDraw, so it consumes a pending setActive request like a normal frame.
	 */
	public Bitmap captureBitmap(Bitmap wallpaper) {
		Bitmap bitmap = null;
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		Bitmap created;

		try {
			created = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			created = null;
		}

		if (created != null) {
			created.eraseColor(0);
			Canvas tmpCanvas = new Canvas(created);
			if (wallpaper != null) {
				tmpCanvas.drawBitmap(wallpaper, 0.0F, 0.0F, null);
			}
			tmpCanvas.translate(-mScrollX, 0.0F);
			dispatchDraw(tmpCanvas);
			bitmap = created;
		}
		return bitmap;
	}

	/**
	 * Checks the toolbar (page -1) first, then each page; because x is shifted by the candidate's
	 * own left edge, the test compares x with the view's width and y with its vertical span, so
	 * the toolbar wins for points in its band and otherwise the first page spanning y is returned.
	 */
	public View getChildAtPosition(int x, int y) {
		final int screenCount = getScreenCount();
		View view;

		final Rect frame = tempRect;
		for (int i = -1; i < screenCount; i++) {
			view = getCellLayout(i);
			view.getHitRect(frame);
			if (frame.contains(view.getLeft() + x, y)) {
				return view;
			}
		}
		view = null;
		return view;
	}

	View findInFolder(ShortcutInfo shortcutInfo) {
		return folderLayout.findSimilarView(shortcutInfo);
	}

	/**
	 * Finds a folder on the icon pages whose first item's intent action equals action; later items
	 * are not checked and empty folders are skipped.
	 */
	View findFolderWithAction(String action) {
		final int screenCount = getScreenCount();
		for (int i = 0; i < screenCount; i++) {
			CellLayout layout = getCellLayout(i);
			final int count2 = layout.getChildCount();
			for (int j = 0; j < count2; j++) {
				final View view = layout.getChildAt(j);
				if (view.getTag() instanceof FolderInfo) {
					Iterator iterator = ((FolderInfo) view.getTag()).getItems().iterator();
					if (iterator.hasNext()
							&& action.equals(((ShortcutInfo) iterator.next()).getIntent().getAction())) {
						return view;
					}
				}
			}
		}
		return null;
	}

	public IconCache getIconCache() {
		return iconCache;
	}

	/**
	 * Fills list, or a new ArrayList when it is null, with the views addressed by traversalMode;
	 * with a folder open the folder layout collects instead. Stored screens below 0 are passed
	 * unchanged, others as page index (screen - 1).
	 */
	List collectTargets(List list, TraversalMode traversalMode,
			ShortcutInfo shortcutInfo) {
		if (list == null) {
			list = new ArrayList();
		}
		if ((flags & FLAG_OPEN_FOLDER) != 0) {
			folderLayout.collectViews(list, traversalMode, shortcutInfo);
		} else {
			if (shortcutInfo.getScreen() < 0)
				collectTraversal(list, shortcutInfo, shortcutInfo.getScreen(),
						traversalMode);
			else
				collectTraversal(list, shortcutInfo,
						shortcutInfo.getScreen() - 1, traversalMode);
		}

		return list;
	}

	void setOverscroll(float amount) {
		this.overscrollOffset = amount;
	}

	/**
	 * Runs runnable when the scroll ends: computeScroll posts pendingRunnable once it settles, and
	 * a later call replaces one still pending.
	 */
	void scrollToScreenThen(int targetScreen, int velocity, boolean isAnim,
			Runnable runnable) {
		scrollToScreen(targetScreen, velocity, isAnim);
		if (scroller.isFinished())
			post(runnable);
		else
			this.pendingRunnable = runnable;
	}

	/**
	 * The tag is cleared before the launcher removes the widget, so the view no longer refers to
	 * the removed info.
	 */
	public void removeWidgetView(AppWidgetHostView hostView) {
		final Object tag = hostView.getTag();
		if (tag instanceof LauncherAppWidgetInfo) {
			final LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) tag;
			hostView.setTag(null);
			launcher.removeWidget(appWidgetInfo);
			widgetContainer.removeDragView(hostView);
		}
	}

	/**
	 * Adds a red TextView as a separate non-focusable application window at the top; dispatchDraw
	 * writes the frame rate into it once a second while isShowingFps is true.
	 */
	final void showFpsOverlay(Context context) {
		if (context != null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP;
			fpsView = new TextView(getContext());
			fpsView.setTextColor(0xffff0000);
			windowManager.addView(fpsView, params);
		}
	}

	/**
	 * Draws the bottom wallpaper image stretched to the display width with its bottom on the
	 * display's bottom edge, shifted by mScrollX so it stays put on screen while the content
	 * scrolls.
	 */
	public void drawWallpaper(Canvas canvas) {
		Bitmap bitmap = getDefaultWallpaper();

		if (bitmap != null) {
			DisplayMetrics dm = launcher.getResources().getDisplayMetrics();

			canvas.drawBitmap(bitmap, null, new Rect(mScrollX + 0,
					dm.heightPixels - bitmap.getHeight(), mScrollX + 0
							+ dm.widthPixels, dm.heightPixels), bitmapPaint);
		}
	}

	/**
	 * While an icon from a DesktopLayout is dragged, with no folder open and no scroll running, a
	 * third sensor value outside ±24.5 queues handler message 102 after 350 ms: arg1 is 1 above
	 * 24.5 up to 90, -1 from -24.5 down to just above -90, and 0 beyond. Example: 30 gives 1, -40
	 * gives -1, 120 gives 0. shakeReady then blocks further messages until set true again.
	 */
	public void onOrientationEvent(SensorEvent sensorEvent) {
		DragController controller = DragController.getInstance();
		if (!controller.dragging)
			return;

		if (!(controller.getOriginalView().getParent() instanceof DesktopLayout))
			return;

		if (launcher.isFolderOpened())
			return;
		if (!scroller.isFinished()) {
			return;
		}

		float z = sensorEvent.values[2];
		if (!(z >= -24.5F && z <= 24.5F) && shakeReady) {
			Message msg = new Message();
			shakeReady = false;
			if (z > 24.5F && z <= 90.0F) {
				msg.arg1 = 1;
			} else if (z > -90.0F && z <= -24.5F) {
				msg.arg1 = -1;
			}
			msg.what = 102;
			handler.sendMessageDelayed(msg, 350L);
		}
	}

	public void addWidget(View widget, int pageX, int pageY, int pageH,
			int widgetX, int widgetY, boolean keepWidgetPage) {
		widgetContainer.addWidgetAt(widget, pageX, pageY, pageH, widgetX,
				widgetY, keepWidgetPage);
	}

	/**
	 * Places child at cellIndex on page screen (the toolbar for -1) with new or updated layout
	 * params and the shared long-click listener; screens below -1 are rejected and a negative
	 * cellIndex leaves the view unplaced.
	 */
	void addInScreen(View child, int screen, int cellIndex, int spanX,
			int spanY, boolean insert) {
		if (screen < -1) {
			DebugLog.d("Launcher.Workspace", "The screen must be >= 0 and < "
					+ this.getScreenCount() + " (was " + screen
					+ "); skipping child");
			return;
		}

		// Called for its side effect: when every page from screen on is full it appends a page;
		// the returned slot is ignored.
		findEmptySlotFrom(screen);
		CellLayout cellLayout = getCellLayout(screen);
		if (cellLayout == null) {
			DebugLog.d("Launcher.Workspace",
					"===cellLayout is null,can't add the view===");
			return;
		}

		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child
				.getLayoutParams();
		if (lp == null) {
			lp = new CellLayout.LayoutParams(cellIndex, spanX, spanY);
			child.setLayoutParams(lp);
		} else {
			lp.setIndex(cellIndex);
		}

		if (cellIndex >= 0) {
			cellLayout.insertView(child, cellIndex, true);
			setChildViewListener(child);
			if (cellLayout instanceof ToolbarLayout) {
				cellLayout.compactAndAnimate();
			}
		} else {
			DebugLog.v("Launcher.Workspace",
					"====addInScreen data error,cellIndex ==" + cellIndex);
		}

		if (child instanceof DropTarget) {
		}
	}

	/**
	 * Persists the view's placement when its stored screen or cell index differs from its index
	 * among dst's children, and always for folders.
	 */
	public void moveItem(View view, CellLayout dst, int screen) {
		final ItemInfo info = (ItemInfo) view.getTag();
		if (info != null) {
			final int cellIndex = dst.getChildIndex(view);
			if (info.getScreen() != screen || info.getCellX() != cellIndex
					|| info instanceof FolderInfo) {
				info.setScreen(screen);
				info.setCellX(cellIndex);
				LauncherModel.postItemPlacement(launcher, info);
			}
		}
	}

	public void applyConfig(CellLayout layout) {
		layout.setConfig(layoutConfig);
	}

	/**
	 * Finishes closing a folder: saves it, clears the folder flags and CellLayout.locked, hides
	 * the folder layout and shows the workspace, the hidden page and the toolbar. Then an empty
	 * folder is deleted and its icon shrinks away, a just-closed folder with one item becomes that
	 * item, and any other keeps its view and title. The resulting view is flagged needsRelayout so
	 * applyPendingChanges persists it.
	 */
	public void completePendingAdd(FolderInfo folderInfo, View target, CellLayout parent) {
		folderInfo.saveChanges(launcher);
		CellLayout.locked = false;
		flags &= ~(FLAG_NO_SCROLL | FLAG_FOLDER_ACTION | FLAG_OPEN_FOLDER);
		folderLayout.setVisibility(View.INVISIBLE);
		folderLayout.hideFolder();
		setVisibility(View.VISIBLE);
		if (openedFolderScreen >= 0 && openedFolderScreen < getScreenCount()) {
			getCellLayout(openedFolderScreen).setVisibility(View.VISIBLE);
			getCellLayout(openedFolderScreen).compactAndAnimate();
		}

		toolbar.setVisibility(View.VISIBLE);
		toolbar.compactAndAnimate();
		setFocusOnCurrent(true);
		invalidate();
		// The check runs after the screen has been restored, so a mismatch throws with the folder
		// already closed on screen.
		if (target.getTag() != folderInfo) {
			throw new RuntimeException(
					"closeFolder: not the same information");
		}

		int count = folderInfo.getCount();
		View view;
		if (count == 0) {
			// delete the folder
			launcher.getModel().deleteFolder(launcher, folderInfo);
			parent.startShrinkFadeAnimation((BubbleTextView) target, 200);
			Message msg = new Message();
			msg.obj = target;
			msg.what = 101;
			// Handler message 101 with the folder view arrives 210 ms later, just after the 200 ms
			// shrink animation.
			handler.sendMessageDelayed(msg, 210L);
			view = null;
		} else if (folderInfo.isOpened()) {
			folderInfo.setClosed();
			// A folder left with one item dissolves: the item takes the folder's screen and cell,
			// the folder is deleted from the model and the same view is rebound to the item;
			// folderInfo becomes null so the title update below is skipped.
			if (count == 1) {
				// a folder with a single item turns into that item
				ShortcutInfo shortcutInfo = (ShortcutInfo) folderInfo.getItems()
						.get(0);
				shortcutInfo.setScreen(folderInfo.getScreen());
				shortcutInfo.setCellX(folderInfo.getCellX());
				folderInfo.removeItem(shortcutInfo);
				launcher.getModel().deleteFolder(launcher, folderInfo);
				launcher.bindItemView((BubbleTextView) target, (ItemInfo) shortcutInfo);
				view = target;
				folderInfo = null;
			} else {
				view = target;
			}
		} else {
			view = target;
		}

		if (view != null) {
			if (folderInfo != null) {
				((BubbleTextView) view).setText(folderInfo.getTitle());
			}
			view.destroyDrawingCache();
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
					.getLayoutParams();
			lp.needsRelayout = true;
		}
		parent.compactAndAnimate();
		if (view != null && view.getParent() instanceof ToolbarLayout) {
			((BubbleTextView) view).updateFolderIcon();
		}
	}

	/**
	 * Adds info to the shared set and queues handler message 104 after 100 ms with the set and the
	 * new counter value in arg1; an item already in the set queues nothing.
	 */
	void scheduleItemUpdate(ItemInfo info) {
		if (!pendingItems.contains(info)) {
			++pendingCounter;
			pendingItems.add(info);
			Message message = Message.obtain(handler, 104, pendingCounter, 0,
					pendingItems);
			handler.sendMessageDelayed(message, 100L);
		}
	}

	/**
	 * Copies metrics from the first DesktopLayout child into config and stops; config is left
	 * unchanged when there is no such child.
	 */
	public void applyConfig(CellConfig config) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if (child instanceof DesktopLayout) {
				DesktopLayout desktopLayout = (DesktopLayout) child;
				config.cellWidth = desktopLayout.cellWidth;
				config.cellHeight = desktopLayout.cellHeight;
				config.pageWidth = desktopLayout.childWidth;
				config.pageHeight = desktopLayout.childHeight;
				config.marginLeft = desktopLayout.cellGap;
				config.marginTop = desktopLayout.insetX;
				config.marginRight = desktopLayout.insetY;
				config.spanX = desktopLayout.offsetX;
				config.spanY = desktopLayout.offsetY;
				return;
			}
		}
	}

	/**
	 * Drags dragSource.targetView from dragSourceView, which must be a CellLayout, only in touch
	 * mode; a drag started on the search or widget page first scrolls to page 0.
	 */
	void startDrag(ItemContextInfo dragSource, View dragSourceView) {
		final View v = dragSource.targetView;

		if (v.isInTouchMode()) {
			if (currentScreen < 0) {
				snapToScreenNoAnim(0);
			}

			if ((flags & FLAG_OPEN_FOLDER) != 0) {
				folderLayout.onFolderOpened();
			}

			if (currentScreen >= 0) {
				getCellLayout(currentScreen).enterDragMode();
			}
			this.toolbar.enterDragMode();

			this.dragSource = dragSource;
			// cellY records the page the drag started on, 0 when the current page is negative.
			this.dragSource.cellY = currentScreen < 0 ? 0 : currentScreen;
			CellLayout cellLayout = (CellLayout) dragSourceView;
			cellLayout.markPinned(v);

			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v
					.getLayoutParams();
			Log.e("PPOS", "pos = " + lp.cellX + ", " + lp.cellY);
			int[] pos = new int[2];
			pos[0] = 0;
			pos[1] = 0;
			this.getLocationInWindow(pos);
			Log.e("PPOS", "screen pos = " + pos[0] + ", " + pos[1]);
			// Drags from an icon page, and drags of folders, start with FLAG_DELAYED; other drags,
			// such as toolbar shortcuts, start without it.
			if ((cellLayout instanceof DesktopLayout)
					|| (v.getTag() instanceof FolderInfo))
				dragController.startDrag(v, cellLayout, lp.cellX, lp.cellY,
						v.getTag(), DragController.FLAG_NONE
								| DragController.FLAG_DELAYED);

			else {
				dragController.startDrag(v, cellLayout, lp.cellX, lp.cellY,
						v.getTag(), DragController.FLAG_NONE);
			}

			invalidate();

			// Keeps the search and widget pages out of reach during the drag; resetMinScreen
			// restores the limit.
			this.minScreen = 0;
		}
	}

	/**
	 * Re-sorts the views gathered by collectViews, each of whose tags must be an AppEntry2; does
	 * nothing when none are collected. For FolderFirstComparator folders are deselected first and
	 * refreshItems selects them again after reordering.
	 */
	public void notifyItemsChanged(ItemCollector itemCollector) {
		if (collectedViews.size() > 0) {
			ArrayList appList = new ArrayList();
			for (int i = 0; i < collectedViews.size(); i++) {
				ItemInfo itemInfo = (ItemInfo) ((View) collectedViews.get(i))
						.getTag();
				if ((itemInfo instanceof FolderInfo)
						&& (itemCollector instanceof FolderFirstComparator)) {
					itemInfo.setSelected(false);
				}
				appList.add((AppEntry2) ((View) collectedViews.get(i))
						.getTag());
			}
			refreshItems(itemCollector, appList);
		}
	}

	/**
	 * completePendingAdd clears FLAG_FOLDER_ACTION again once the folder has closed.
	 */
	public void postFolderAction(Runnable folderAction) {
		flags |= FLAG_FOLDER_ACTION;
		folderLayout.closeFolder(folderAction);
	}

	/**
	 * Reconciles icons on the toolbar and every page with apps. A MAIN-intent shortcut, or folder
	 * member, matches an app with the same component or, for item type 1 (the folder's type for
	 * members), any component of the same package. The app's getContainer2() decides: 4 pins the
	 * item, 1 unpins it and removes the app from apps, anything else deletes the item from the
	 * database and drops it.
	 */
	void updateShortcutsForApps(ArrayList apps) {
		int screenCount = getScreenCount();
		boolean compacted = false;
		for (int i = -1; i < screenCount; i++) {
			if (!(getCellLayout(i) instanceof CellLayout)) {
				continue;
			}
			CellLayout layout = getCellLayout(i);
			ArrayList invalid = new ArrayList();
			invalid.clear();
			int childCount = layout.getChildCount();
			for (int index = 0; index < childCount; index++) {
				View view = layout.getChildAt(index);
				Object tag = view.getTag();
				if (tag instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tag;
					Intent intent = info.getIntent();
					ComponentName name = intent.getComponent();
					if ("android.intent.action.MAIN"
							.equals(intent.getAction()) && name != null) {
						for (int ai = 0; ai < apps.size(); ai++) {
							ApplicationInfo app = (ApplicationInfo) apps.get(ai);
							ComponentName appName = app.getComponentName();
							if (appName == null) {
								continue;
							}
							if (appName.equals(name)
									|| (info.getItemType() == 1 && appName
											.getPackageName()
											.equals(name.getPackageName()))) {
								if (app.getContainer2() == 4) {
									info.setPinned(true);
									view.destroyDrawingCache();
									view.invalidate();
									app.setContainer(0);
								} else if (app.getContainer2() == 1) {
									info.setPinned(false);
									info.setSelected(app.isInstalled());
									view.destroyDrawingCache();
									view.invalidate();
									// Removing the app shifts later entries down, so ai is stepped
									// back to avoid skipping the next one; later pages no longer
									// match this app.
									if (apps.remove(app)) {
										ai--;
									}
									app.setContainer(0);
									// Hidden shortcuts take the app's title and icon.
									if (info.isHidden()) {
										info.setTitle((CharSequence) app.getTitle());
										info.setIcon(app.getIconBitmap());
										info.getIconLoader().reload();
									}
								} else {
									LauncherModel.deleteItemFromDb(launcher, info);
									invalid.add(view);
								}
							}
						}
					}
				} else if (tag instanceof FolderInfo) {
					FolderInfo folderInfo = (FolderInfo) tag;
					// Walks the folder backwards so removing an item does not shift those not yet
					// visited.
					for (int idx = folderInfo.getCount() - 1; idx >= 0; idx--) {
						ShortcutInfo shortcutInfo = (ShortcutInfo) folderInfo.getItems()
								.get(idx);
						ComponentName name = shortcutInfo.getIntent().getComponent();
						if ("android.intent.action.MAIN".equals(shortcutInfo
								.getIntent().getAction()) && name != null) {
							for (int bi = 0; bi < apps.size(); bi++) {
								ApplicationInfo app = (ApplicationInfo) apps.get(bi);
								ComponentName appName = app
										.getComponentName();

								if (appName == null) {
									continue;
								}
								if (appName.equals(name)
										|| (folderInfo.getItemType() == 1 && appName
												.getPackageName()
												.equals(name.getPackageName()))) {

									if (app.getContainer2() == 4) {
										shortcutInfo.setPinned(true);
										app.setContainer(0);
										folderInfo.getIcon(true);
										view.invalidate();
									} else if (app.getContainer2() == 1) {
										shortcutInfo.setPinned(false);
										if (apps.remove(app)) {
											bi--;
										}
										folderInfo.getIcon(true);
										view.invalidate();
									} else {
										folderInfo.removeItem(shortcutInfo);
										LauncherModel.deleteItemFromDb(launcher,
												shortcutInfo);
										// A folder emptied here is deleted and its view dropped;
										// otherwise its icon is rebuilt and, when it is the open
										// folder, the item also leaves the folder layout.
										if (folderInfo.getCount() <= 0) {
											LauncherModel.deleteItemFromDb((Context) launcher,
													(ItemInfo) folderInfo);
											invalid.add(view);
										} else {
											((TextView) view)
													.setCompoundDrawablesWithIntrinsicBounds(
															null,
															new BitmapDrawableWrapper(
																	folderInfo.getIcon(true)),
															null, null);
											if (launcher.isFolderOpened()
													&& folderLayout
															.getOpenFolder() == folderInfo) {
												folderLayout
														.removeItem(shortcutInfo);
											}
										}

									}
								}
							}
						}
					}
				}
			}
			// Views are removed after the scan so child indices stay valid while it runs.
			int size = invalid.size();
			for (int index = 0; index < size; index++) {
				View dragView = (View) invalid.get(index);
				layout.removeItem(dragView);
				if (dragView instanceof DropTarget) {
				}
			}
			if (size > 0) {
				layout.compactAndAnimate();
				layout.requestLayout();
				layout.invalidate();
				compacted = true;
			}
		}
		if (compacted) {
			// The icons that moved up are stored in their new cells, once for all pages.
			applyPendingChanges(false);
		}
	}

	/**
	 * Creates a view for each shortcut in the first free slot at or after screen, appending pages
	 * as needed and stopping when none can be added; screen carries forward, so each shortcut
	 * searches from the previous one's page. Stored screen is page + 1, and empty pages are
	 * trimmed at the end.
	 */
	void bindShortcuts(final ArrayList infos, int screen) {
		for (final Object obj : infos) {
			final ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
			int[] slot = findEmptySlotFrom(screen);
			if (slot[0] <= -3) {
				break;
			}

			screen = slot[0];
			int cellIndex = slot[1];
			CellLayout cellLayout = getCellLayout(screen);

			shortcutInfo.setScreen(screen + 1);
			shortcutInfo.setCellX(cellIndex);
			View view = launcher.createShortcutView(
					R.layout.application_info, cellLayout, shortcutInfo);
			cellLayout.insertView(view, cellIndex, true);
			setChildViewListener(view);
			// When the toolbar (page -1) took the shortcut it is compacted.
			if (screen == -1) {
				getCellLayout(screen).compactAndAnimate();
			}
		}

		trimEmptyScreens();
	}

	/**
	 * Visits icon pages, then the toolbar as page -1, then widget pages with each item's stored
	 * screen. filterItem below 0 skips a view, 0 adds it, and 1 adds it and ends the whole search.
	 * Without a filter, pages and toolbar add every ShortcutInfo view and the widget pages add
	 * nothing.
	 */
	void collectMatching(List outViews, ItemFilter filter) {
		int count = this.getScreenCount();
		for (int i = 0; i < count; i++) {
			CellLayout layout = getCellLayout(i);

			int childCount = layout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View localView = layout.getChildAt(j);
				if (filter != null) {
					int status = filter.filterItem(localView, i);
					if (status >= 0) {
						outViews.add(localView);
						if (status == 1) {
							return;
						}
					}
				} else if (localView.getTag() instanceof ShortcutInfo) {
					outViews.add(localView);
				}
			}
		}

		count = this.toolbar.getChildCount();
		int index, status;
		View view;
		for (index = 0; index < count; index++) {
			view = this.toolbar.getChildAt(index);
			if (filter != null) {
				status = filter.filterItem(view, -1);
				if (status >= 0) {
					outViews.add(view);
					if (status == 1) {
						return;
					}
				}
			} else {
				if (view.getTag() instanceof ShortcutInfo) {
					outViews.add(view);
				}
			}
		}

		count = this.widgetContainer.getChildCount();
		for (index = 0; index < count; ++index) {
			view = widgetContainer.getChildAt(index);
			if (!(view instanceof WidgetLayout))
				continue;

			WidgetLayout cellLayout = (WidgetLayout) view;

			int childCount = cellLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				view = cellLayout.getChildAt(i);
				if (!(view instanceof BubbleTextView))
					continue;

				Object tag = ((BubbleTextView) view).getTag();
				if (tag == null || !(tag instanceof ShortcutInfo))
					continue;

				ShortcutInfo info = (ShortcutInfo) tag;
				if (filter == null)
					continue;

				status = filter.filterItem(view, info.getScreen());
				if (status < 0) {
					continue;
				}

				outViews.add(view);
				if (status == 1) {
					return;
				}
			}
		}
	}

	/**
	 * true gives focus to the current page, or to the search view through onEnter when it is
	 * current; false only calls onLeave on the search view without moving focus.
	 */
	public void setFocusOnCurrent(boolean focus) {
		if (focus) {
			View currentView = getCurrentPage();
			if (currentView == searchBar) {
				if (searchBar instanceof SearchView) {
					searchBar.setFocusable(true);
					searchBar.requestFocus();
					((SearchView) searchBar).onEnter();
				}
			} else {
				currentView.setFocusable(true);
				currentView.requestFocus();
				currentView.setFocusableInTouchMode(true);
			}
		} else if (searchBar instanceof SearchView) {
			((SearchView) searchBar).onLeave();
		}
	}

	/**
	 * With Launcher.widgetLayerMode 0 the widget page is made visible; otherwise the launcher
	 * switches to widget layer mode 1 before the container adds the view.
	 */
	public boolean addWidgetToScreen(AppWidgetHostView hostView, int page,
			int cellIndex, LauncherAppWidgetInfo appWidgetInfo) {
		if (Launcher.widgetLayerMode == 0) {
			setWidgetPageVisible(true);
		} else {
			launcher.setWidgetLayerMode(1);
		}
		return widgetContainer.addWidget(hostView, page, cellIndex,
				appWidgetInfo);
	}

	/**
	 * Forwards a drag event to DragController with the drop target under the pointer, measured
	 * against the destination page of any running scroll. y at or past the height becomes height -
	 * 10, x at or past the width becomes width - 2 and x at or below 0 becomes 2. Returns true for
	 * ACTION_UP.
	 */
	public boolean dispatchToDragController(MotionEvent ev, boolean calc) {
		CellLayout layout = getCellLayout(currentScreen);
		if (targetScreen != -3) {
			layout = getCellLayout(targetScreen);
		}
		int mx = (int) ev.getX();
		int my = (int) ev.getY();

		if (my >= getHeight()) {
			my = getHeight() - 10;
		}
		if (mx >= getWidth()) {
			mx = getWidth() - 2;
		}
		if (mx <= 0) {
			mx = 2;
		}
		DropTarget target = findDropTarget(layout.getLeft(), layout.getTop(),
				mx, my);
		DragController.getInstance().handleDragEvent(target, ev,
				layout.getLeft(), layout.getTop(), calc);
		return ev.getAction() == MotionEvent.ACTION_UP;
	}

	/**
	 * Scrolls the drag's page by offset when the destination exists, no scroll runs and it is not
	 * already the pending target, and returns whether it did; going past maxScreens shows a toast
	 * at most once every 10 seconds.
	 */
	boolean dragSnapToScreen(CellLayout layout, int offset) {
		boolean moved = false;
		int targetScreen = this.currentScreen + offset;
		if (targetScreen >= maxScreens
				&& lastToastTime + 10000L < System.currentTimeMillis()) {
			lastToastTime = System.currentTimeMillis();
			Toast toast = Toast.makeText(this.launcher,
					R.string.screen_overlapped, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (targetScreen >= 0 && targetScreen < getScreenCount()
				&& scroller.isFinished()
				&& (this.targetScreen == -3 || this.targetScreen != targetScreen)) {
			DebugLog.v("tag",
					"===========dragSnapToScreen======screen x == "
							+ targetScreen + "==screen no=="
							+ (getChildCount() - 1));
			snapToScreenNoAnim(targetScreen);
			moved = true;
		}
		return moved;
	}

	/**
	 * Opens folderInfo over a captured wallpaper slice (null if capture runs out of memory), with
	 * the current page as parent when it is an icon page and null otherwise. On success the
	 * workspace is marked folder-open and touch-locked, the page and toolbar are hidden, the
	 * folder takes focus and the workspace becomes INVISIBLE. Returns false when a folder is
	 * already open or the folder layout's openFolder returns false.
	 */
	public boolean openFolder(FolderInfo folderInfo, View targetView) {
		boolean flag = false;
		if ((flags & FLAG_OPEN_FOLDER) == 0) {
			Bitmap bitmap = null;
			try {
				bitmap = captureWallpaperSlice();
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
			}

			openedFolderScreen = getCurrentScreen();
			CellLayout parent = null;
			if (openedFolderScreen >= 0 && openedFolderScreen < getScreenCount()) {
				parent = getCellLayout(openedFolderScreen);
			}

			folderLayout.setWorkspace(this);
			folderLayout.setConfig(layoutConfig);

			if (folderLayout.openFolder(folderInfo, targetView, bitmap,
					(DesktopLayout) parent, toolbar)) {
				flags |= (FLAG_OPEN_FOLDER | FLAG_NO_SCROLL);
				folderLayout.setVisibility(View.VISIBLE);
				folderLayout.setFocusableInTouchMode(true);
				folderLayout.requestFocus();
				openedFolderScreen = getCurrentScreen();

				if (openedFolderScreen >= 0 && openedFolderScreen < getScreenCount()) {
					getCellLayout(openedFolderScreen)
							.setVisibility(View.GONE);
				}
				toolbar.setVisibility(View.GONE);
				folderLayout.requestLayout();
				invalidate();
				setVisibility(View.INVISIBLE);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Returns in the shared tempPos the first page at or after startScreen that is not full and
	 * its item count, which is the append position; slot[0] is -3 when none has room, and slot[1]
	 * then keeps its old value.
	 */
	public int[] findEmptySlot(int startScreen) {
		final int screenCount = this.getScreenCount();
		final int[] slot = tempPos;
		slot[0] = -3;

		CellLayout cellLayout;
		for (int newPos = startScreen; newPos < screenCount; newPos++) {
			cellLayout = getCellLayout(newPos);
			if (!cellLayout.isFull()) {
				slot[0] = newPos;
				slot[1] = cellLayout.getItemCount();
				break;
			}
		}
		return slot;
	}

	/**
	 * FLAG_NO_TOOLBAR is raised only around the capture so dispatchDraw leaves the toolbar out.
	 */
	public final Bitmap captureBitmapHidden(Bitmap wallpaper) {
		flags |= FLAG_NO_TOOLBAR;
		Bitmap bitmap = captureBitmap(wallpaper);
		flags &= ~FLAG_NO_TOOLBAR;
		return bitmap;
	}

	/**
	 * Searches icon pages only, not the toolbar, for a shortcut with an equal intent and the same
	 * item id.
	 */
	public View findShortcutView(ShortcutInfo shortcutInfo) {
		int screenCount = getScreenCount();
		for (int i = 0; i < screenCount; i++) {
			CellLayout layout = getCellLayout(i);
			final int childCount = layout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = layout.getChildAt(j);
				if (view.getTag() instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) view.getTag();
					if (IconUtils.intentsEqual(info.getIntent(),
							shortcutInfo.getIntent())
							&& info.getItemId() == shortcutInfo.getItemId()) {
						return view;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sends handler message 100 at once, only on SDK 8 and later.
	 */
	public void sendRefreshMessage() {
		if (PackageUtils.getSdkVersion() >= 8) {
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Converts view coordinates to screen coordinates with getLocationOnScreen for the wallpaper
	 * tap command; this overwrites tempPos.
	 */
	public void sendWallpaperTap(int x, int y) {
		getLocationOnScreen(tempPos);
		if (wallpaperManager != null) {
			wallpaperManager.sendWallpaperCommand(getWindowToken(),
					WallpaperManager.COMMAND_TAP, tempPos[0] + x,
					tempPos[1] + y, 0, null);
		}
	}

	/**
	 * Puts onInterceptTouchEvent into its widget-drag branch and switches the launcher to edit
	 * mode.
	 */
	public void onWidgetDragStart(View view) {
		flags |= FLAG_WIDGET_DRAG;
		widgetContainer.startDrag(view);
		launcher.setEditMode(true);
	}

	/**
	 * Reloads the icon of each item-type-0 MAIN shortcut whose component belongs to an app in
	 * changed; starting at child 2 includes the toolbar.
	 */
	void refreshAppIcons(ArrayList changed) {
		final int screenCount = getChildCount();
		for (int s = 2; s < screenCount; ++s) {
			CellLayout layout = (CellLayout) getChildAt(s);
			final int childCount = layout.getChildCount();

			for (int c = 0; c < childCount; ++c) {
				View view = layout.getChildAt(c);
				Object obj = view.getTag();
				if (!(obj instanceof ShortcutInfo))
					continue;

				ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
				Intent intent = shortcutInfo.getIntent();
				ComponentName componentName = intent.getComponent();
				if ((shortcutInfo.getItemType() == 0)
						&& ("android.intent.action.MAIN".equals(intent
								.getAction())) && (componentName != null)) {
					final int expected = changed.size();
					for (int i = 0; i < expected; i++) {
						if (((ApplicationInfo) changed.get(i))
								.getComponentName().equals(componentName)) {
							shortcutInfo
									.setIcon(iconCache
											.getIconQuiet(shortcutInfo
													.getIntent()));
							((TextView) view)
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											new BitmapDrawableWrapper(
													shortcutInfo.getIcon(iconCache)),
											null, null);
						}
					}
				}
			}
		}
	}

	public void setAllowWidgetDrag(boolean setOn) {
		if (setOn) {
			flags |= FLAG_ALLOW_WIDGET_DRAG;
		} else {
			flags &= ~FLAG_ALLOW_WIDGET_DRAG;
		}
	}

	/**
	 * Like findEmptySlot, but when nothing has room it appends an empty page and returns its first
	 * cell. Example: three full pages with maxScreens 5 gives {3, 0}; at maxScreens no page is
	 * added and slot[0] stays -3.
	 */
	public int[] findEmptySlotFrom(int source) {
		int[] pos = findEmptySlot(source);
		if (pos[0] == -3) {
			final int count = getScreenCount();
			addEmptyScreen();
			if (count < getScreenCount()) {
				pos[0] = count;
				pos[1] = 0;
			}
		}
		return pos;
	}

	public View getSearchBar() {
		return searchBar;
	}

	/**
	 * Only acts in edit mode: each page between the two indices, clamped to existing pages and
	 * other than the current one, enters drag mode. Arguments may come in either order; e.g. (-1,
	 * 1) covers pages 0 and 1.
	 */
	void invalidateRange(int from, int to) {
		if (from <= to) {
			int tmp = to;
			to = from;
			from = tmp;
		}
		int count = getScreenCount();
		int start = Math.max(to, 0);
		int end = Math.min(from, count - 1);
		for (; start <= end; start++) {
			CellLayout layout = getCellLayout(start);
			if (launcher.isEditMode() && start != getCurrentScreen()) {
				layout.enterDragMode();
			}
		}
	}

	/**
	 * Removes a widget-page shortcut: clears its tag, deletes its record and removes the view from
	 * the widget container.
	 */
	public void removeShortcutView(View view) {
		ShortcutInfo info = (ShortcutInfo) view.getTag();
		view.setTag(null);
		LauncherModel.deleteItemFromDb(mContext, info);
		widgetContainer.removeDragView(view);
	}

	/**
	 * For the toolbar and every page: items listed in shortcutInfos leave folders (through the
	 * folder layout when that folder is open) and the page, folders left empty are removed, and
	 * the page is compacted. Empty pages are trimmed at the end.
	 */
	void removeShortcuts(ArrayList shortcutInfos) {
		final int screenCount = this.getScreenCount();

		ArrayList removing = new ArrayList();
		ArrayList folderRemoving = new ArrayList();
		for (int s = -1; s < screenCount; s++) {

			if (!(getCellLayout(s) instanceof CellLayout)) {
				continue;
			}

			CellLayout cellLayout = getCellLayout(s);
			removing.clear();

			// collect the views to remove from this screen
			for (int c = 0; c < cellLayout.getChildCount(); c++) {

				View view = cellLayout.getChildAt(c);
				if (view == null)
					continue;

				ItemInfo itemInfo = (ItemInfo) view.getTag();

				// Attempt to delete in the folder first
				if (itemInfo.isShortcut()) {
					// Items whose isShortcut() is true are read as FolderInfo; matches are
					// gathered first and removed afterwards, so the folder's list is not changed
					// while it is iterated.
					folderRemoving.clear();

					FolderInfo folderInfo = (FolderInfo) itemInfo;

					for (ShortcutInfo info : (ArrayList<ShortcutInfo>) folderInfo.getItems()) {
						if (shortcutInfos.contains(info)) {
							folderRemoving.add(info);
						}
					}

					for (ShortcutInfo info : (ArrayList<ShortcutInfo>) folderRemoving) {
						if (launcher.isFolderOpened()
								&& folderLayout.getOpenFolder() == folderInfo) {
							folderLayout.removeItem(info);
						} else {
							folderInfo.removeItem(info);
						}
						DebugLog.d("removeShortcuts", "from folder: "
								+ info.getTitle());
					}

					if (folderInfo.isEmpty()) {
						removing.add(view);
					}
				} else if (shortcutInfos.contains(itemInfo)) {
					removing.add(view);
				}
			}

			// Shortcuts whose container is 0 or above are also taken out of the open folder, if
			// any; this runs on each pass of the page loop.
			for (ShortcutInfo itemInfo : (ArrayList<ShortcutInfo>) shortcutInfos) {
				if (itemInfo.getContainer() >= 0L) {
					removeFromFolder(itemInfo);
				}
			}

			for (View view : (ArrayList<View>) removing) {
				cellLayout.removeItem(view);
				DebugLog.d("removeShortcuts", ((ItemInfo) view.getTag())
						.getTitle());
			}

			// compaction
			cellLayout.compactAndAnimate();
			cellLayout.requestLayout();
			cellLayout.invalidate();
		}

		trimEmptyScreens();
	}

	protected void setScrollLocked(boolean enable) {
		if (enable) {
			flags |= FLAG_SCROLL_LOCKED;
		} else {
			flags &= ~FLAG_SCROLL_LOCKED;
		}
	}

	/**
	 * Turns a running index over all page items into {page, offset}. Example: pages of 16, 16 and
	 * 5 items with index 20 give {1, 4}. Past the last item search[1] is -1 and search[0] keeps
	 * the shared buffer's old value.
	 */
	public int[] findScreenForIndex(int index) {
		int[] search = tempPos;
		int count = getScreenCount();
		search[1] = -1;
		int pos = 0;
		for (int i = 0, total = 0; i < count; i++) {
			total += getCellLayout(i).getChildCount();

			if (index < total) {
				search[0] = i;
				search[1] = index - pos;
				break;
			}

			pos = total;
		}

		return search;
	}

	/**
	 * Called each frame. While the scroller runs its position is copied into mScrollX; once it has
	 * finished with a target pending, currentScreen settles from the final position, the pending
	 * runnable runs and focus returns; during a finger drag mScrollX eases toward lastScrollX. The
	 * toolbar is repositioned in every case.
	 */
	@Override
	public void computeScroll() {

		final Scroller scroller = this.scroller;

		if (scroller.computeScrollOffset()) {
			// The scroller isn't finished, meaning a fling or
			// programmatic pan operation is active.
			lastScrollX = mScrollX = scroller.getCurrX();
			lastFrameTime2 = System.nanoTime() / 1e9;
			mScrollY = scroller.getCurrY();
			onScrollTick();
			postInvalidate();
		} else if (targetScreen != -3) {
			// settle on the screen the scroll ended at
			targetScreen = mScrollX / getWidth();
			currentScreen = Math.max(minScreen,
					Math.min(targetScreen, getScreenCount() - 1));
			scheduleDelayedCheck(); // check empty pages
			Launcher.setPendingIconSort(currentScreen);
			targetScreen = -3;
			clearCaches();
			setFocusOnCurrent(true);

			if (pendingRunnable != null) {
				post(pendingRunnable);
				pendingRunnable = null;
			}

		} else if (touchMode == 1) { // follow the finger with decay
			// Example: 16 ms after the last step the factor is 0.75, so with lastScrollX 100 px
			// ahead mScrollX moves 75 px; at 32 ms the factor is 0.5625.
			final double currentFrameTime = System.nanoTime() / 1e9;
			final float expectedPassed = (float) Math.exp((currentFrameTime
					- lastFrameTime2) / scrollDecay);
			final float offset = lastScrollX - mScrollX;

			mScrollX = (int) (expectedPassed * offset + mScrollX);
			lastFrameTime2 = currentFrameTime;

			// Redraws continue only while more than one pixel of gap remains, which ends the
			// per-frame loop.
			if (offset > 1.0f || offset < -1.0f) {
				onScrollTick();
				postInvalidate();
			}
		}

		// toolbar layout
		layoutToolbar(mScrollX, mScrollY);
	}

	/**
	 * -1 gives the toolbar (child 2) and 0 the first icon page; null when the child is missing or
	 * not a CellLayout.
	 */
	CellLayout getCellLayout(int i) {
		View view = getChildAt(i + 3);
		if (view instanceof CellLayout)
			return (CellLayout) view;
		else
			return null;
	}

	/**
	 * FLAG_NO_SCROLL keeps onInterceptTouchEvent from starting a page scroll.
	 */
	void setTouchLocked(boolean isOn) {
		if (isOn) {
			flags |= FLAG_NO_SCROLL;
		} else {
			flags &= ~FLAG_NO_SCROLL;
		}
	}

	/**
	 * Searches from the current page but not below page 1, then from page 1 again with a page
	 * appended if possible; page 0 and the toolbar are never searched.
	 */
	public int[] findNextEmptySlot() {
		final int screen = getCurrentScreen();
		int[] empty = findEmptySlot(screen < 1 ? 1 : screen);
		return empty[0] == -3 ? findEmptySlotFrom(1) : empty;
	}

	/**
	 * With a folder open and scroll not locked, only the folder and overlay are drawn. Otherwise:
	 * scrolled left of page 0, the search and widget pages are drawn, partly from cached bitmaps
	 * with a darkening fade; idle, only the current page; while scrolling, the two pages in view.
	 * Toolbar, indicator, overlay, overscroll edges and FPS counter go on top, outside the
	 * overscroll shift.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Takes the one-shot resume request set by setActive.
		boolean resume = dispatching;
		if (resume)
			dispatching = false;

		if (Launcher.toolbarShadowEnabled)
			drawWallpaper(canvas);

		if (this.overscrollOffset > 1.0E-05F || this.overscrollOffset < -1.0E-05F) {
			canvas.translate(overscrollOffset, 0.0F);
		}

		// folder state
		if ((flags & FLAG_OPEN_FOLDER) != 0
				&& (flags & FLAG_SCROLL_LOCKED) == 0) {
			drawChild(canvas, folderLayout, getDrawingTime());
			if (screenOverlay != null) {
				screenOverlay.draw(canvas);
			}
		} else {
			int width = getWidth();
			// Idle means neither a finger scroll nor a programmatic scroll target.
			boolean idle = this.touchMode != 1
					&& this.targetScreen == -3;
			long drawTime = getDrawingTime();
			boolean onWidget = Launcher.widgetLayerMode == 0;
			int handleLevel;

			// Negative scroll with pages left of 0: the search bar and/or widget page are in view.
			if ((mScrollX < 0) && minScreen < 0) {
				boolean bleft = searchBar.getVisibility() == View.VISIBLE;
				boolean bright = widgetContainer.getVisibility() == View.VISIBLE;

				// The widget page is the one shown when it is visible and either page 0 still
				// shows or there is no search bar further left.
				if (bright
						&& (mScrollX + width >= 0 || !bleft)) {
					if (idle) {
						if (onWidget) {
							rightCache = getViewCache(rightCache,
									widgetContainer, drawTime);
						}
						if (rightCache != null) {
							rightBitmap = ((Bitmap) rightCache.get());
						}
						// With positive overscroll and a visible search bar the widget page fades:
						// level = overscroll * 255 / width, e.g. 240 px on a 480 px width gives
						// 127; the black overlay is capped at alpha 140 and the widget bitmap
						// drawn at alpha 255 - level.
						if ((overscrollOffset > 1.0E-05F)
								&& (searchBar.getVisibility() == View.VISIBLE)
								&& (Launcher.transShadowEnabled)) {
							handleLevel = (int) overscrollOffset * 255 / width;
							if (handleLevel > 140) {
								canvas.drawARGB(140, 0, 0, 0);
								if (handleLevel > 255)
									handleLevel = 255;
							} else {
								canvas.drawARGB(handleLevel, 0, 0, 0);
							}

							if (rightBitmap != null) {
								bitmapPaint.setAlpha(255 - handleLevel);
								canvas.drawBitmap(rightBitmap, widgetContainer
										.getLeft(), widgetContainer.getTop(), bitmapPaint);
								bitmapPaint.setAlpha(255);
							} else {
								drawChild(canvas, widgetContainer, drawTime);
							}
						} else if (rightBitmap != null) {
							canvas.drawBitmap(rightBitmap, widgetContainer
									.getLeft(), widgetContainer.getTop(), null);
						} else {
							drawChild(canvas, widgetContainer, drawTime);
						}
					} else {
						// While scrolling, the widget bitmap is captured once and reused for the
						// rest of the scroll, and page 0 is drawn live beside it.
						if (rightBitmap == null) {
							if (onWidget) {
								rightCache = getViewCache(rightCache,
										widgetContainer, drawTime);
							}
							if (rightCache != null) {
								rightBitmap = ((Bitmap) rightCache.get());
							}
						}
						if (rightBitmap != null) {
							canvas.drawBitmap(rightBitmap, widgetContainer
									.getLeft(), widgetContainer.getTop(), null);
						} else {
							drawChild(canvas, widgetContainer, drawTime);
						}
						drawChild(canvas, getCellLayout(0), drawTime);
					}
				} else {
					if (Launcher.transShadowEnabled) {

						// Example, width 480 and search bar at -960: scroll -720 gives -240 * 255
						// / 480 + 256 = 129; scroll -960 gives 256, which draws the capped
						// alpha-140 overlay and is clamped to 255.
						handleLevel = (searchBar.getLeft() - mScrollX) * 255
								/ width + 256;
						if (handleLevel > 140) {
							canvas.drawARGB(140, 0, 0, 0);
							if (handleLevel > 255)
								handleLevel = 255;
						} else {
							canvas.drawARGB(handleLevel, 0, 0, 0);
						}

						// On the leftmost page the level is inverted and the two views swap sides,
						// so the search bar is the one fading in from the left.
						if (currentScreen == minScreen) {
							handleLevel = 255 - handleLevel;
						}
						if (handleLevel > 0) {

							View leftView;
							View rightView;
							if (bright) {
								leftView = widgetContainer;
								if (rightBitmap == null) {
									if (onWidget) {
										rightCache = getViewCache(rightCache,
												leftView, drawTime);
									}
									if (rightCache != null) {
										rightBitmap = (Bitmap) rightCache.get();
									}
								}
							} else {
								leftView = getCellLayout(0);
							}

							if (currentScreen == minScreen) {
								rightView = leftView;
								leftView = searchBar;
							} else {
								rightView = searchBar;
							}

							// The left bitmap is taken once per scroll; when the left view is the
							// widget container it reuses the right bitmap.
							if (leftBitmap == null) {
								if (leftView == widgetContainer) {
									leftBitmap = rightBitmap;
								} else {
									leftCache = getViewCache(leftCache,
											leftView, drawTime);
									if (leftCache != null) {
										leftBitmap = (Bitmap) leftCache.get();
									}
								}
							}

							if (leftBitmap != null) {
								bitmapPaint.setAlpha(255 - handleLevel);
								canvas.drawBitmap(leftBitmap,
										leftView.getLeft(), leftView.getTop(),
										bitmapPaint);
								bitmapPaint.setAlpha(255);
							} else {
								drawChild(canvas, leftView, drawTime);
							}

							if (bright && rightView == widgetContainer) {
								if (rightBitmap != null) {
									canvas.drawBitmap(rightBitmap, rightView
											.getLeft(), rightView.getTop(), null);
								} else {
									drawChild(canvas, rightView, drawTime);
								}
							} else {
								drawChild(canvas, rightView, drawTime);
							}

						} else {
							drawChild(canvas, searchBar, drawTime);
						}
					} else {
						// Without the fade both views are drawn live, though the widget bitmap is
						// still captured for later frames.
						View b = (bright) ? widgetContainer : getCellLayout(0);
						if (bright && rightBitmap == null) {
							if (onWidget) {
								rightCache = getViewCache(rightCache,
										widgetContainer, drawTime);
							}
							if (rightCache != null) {
								rightBitmap = (Bitmap) rightCache.get();
							}
						}

						drawChild(canvas, searchBar, drawTime);
						drawChild(canvas, b, drawTime);
					}
				}
			} else {
				if (idle) {
					CellLayout cellLayout = getCellLayout(currentScreen);
					// The resume animation plays only on an icon page, once per setActive request.
					if (resume && currentScreen >= 0) {
						cellLayout.startResumeAnimation();
						toolbar.startResumeAnimation();
					}
					drawChild(canvas, cellLayout, drawTime);
				} else {
					// draw the two screens visible while scrolling
					float cx = (float) mScrollX / getWidth();
					// left is the page under the left screen edge and the next page is drawn only
					// between pages: width 480 and scroll 720 give cx 1.5, drawing pages 1 and 2
					// if both exist; scroll 960 gives exactly 2 and only page 2.
					int left = (int) cx;
					int right = left + 1;
					int screenCount = this.getScreenCount();

					if ((left >= 0) && (left < screenCount)) {
						drawChild(canvas, getCellLayout(left), drawTime);
					}

					if (0.0F <= cx && cx != left && right < screenCount) {
						drawChild(canvas, getCellLayout(right), drawTime);
					}
				}
			}

			// The overscroll shift is undone so the toolbar, indicator and overlay stay fixed.
			if (this.overscrollOffset > 1.0E-05F
					|| this.overscrollOffset < -1.0E-05F)
				canvas.translate(-overscrollOffset, 0.0F);

			if ((flags & FLAG_NO_TOOLBAR) == 0) {
				drawChild(canvas, toolbar, drawTime);
			}

			if ((flags & FLAG_NO_INDICATOR) == 0) {
				scrollIndicator
						.drawAt(canvas, bottomBarHeight, mScrollX,
								getMeasuredWidth());
			}

			if (screenOverlay != null) {
				screenOverlay.draw(canvas);
			}

			// Positive overscroll draws a snapshot of the search bar sliding in left of the widget
			// page's position; negative overscroll draws page 0 sliding in from the right.
			if (overscrollOffset > 1.0E-05F
					&& searchBar.getVisibility() == View.VISIBLE) {
				leftCache = getViewCache(leftCache, searchBar, drawTime);
				if (leftCache != null) {
					canvas.drawBitmap((Bitmap) leftCache.get(), widgetContainer
							.getLeft() - searchBar.getWidth() + overscrollOffset,
							widgetContainer.getTop(), null);
				}
			}

			if (overscrollOffset < -1.0E-05F) {
				leftCache = getViewCache(leftCache, getCellLayout(0), drawTime);
				if (leftCache != null) {
					canvas.drawBitmap((Bitmap) leftCache.get(), widgetContainer
							.getLeft()
							+ getCellLayout(0).getWidth()
							+ overscrollOffset, widgetContainer.getTop(), null);
				}
			}
			// Counts frames and writes the total once at least a second has passed since the last
			// update.
			if (isShowingFps && fpsView != null) {
				long now = System.currentTimeMillis();
				if (now - lastFpsTime >= 1000L) {
					lastFpsTime = now;
					fpsView.setText(frameCount + "FPS");
					frameCount = 0;
				} else {
					frameCount++;
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Raw child index; unlike getCellLayout no offset of 3 is applied.
	 */
	View getChildScreen(int index) {
		return this.getChildAt(index);
	}

	/**
	 * Appends a DesktopLayout as the last page with the shared config and long-click listener; at
	 * maxScreens it does nothing, which findEmptySlotFrom detects by comparing counts.
	 */
	public void addEmptyScreen() {
		if (this.getScreenCount() < this.maxScreens) {
			CellLayout cellLayout = new DesktopLayout(getContext(), layoutConfig);
			addView(cellLayout, 1, 1);
			cellLayout.setOnLongClickListener(longClickListener);
			updateIndicator();
		}
	}

	/**
	 * Walks every CellLayout child, toolbar included, and persists each child's position: all of
	 * them when isPostLayout, otherwise only those flagged needsRelayout. Folders get their count
	 * refreshed, and folders on the toolbar a rebuilt icon.
	 */
	public void applyPendingChanges(boolean isPostLayout) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof CellLayout) {
				CellLayout desktopLayout = (CellLayout) getChildAt(i);
				for (int j = 0; j < desktopLayout.getChildCount(); j++) {
					View child = desktopLayout.getChildAt(j);
					CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child
							.getLayoutParams();
					if (isPostLayout || (!isPostLayout && layoutParams.needsRelayout)) {
						// Same child-to-stored-screen mapping as updateCellIndices.
						final int screen = (i < 2) ? 0 : i - 3 + 1;
						moveItem(child, desktopLayout, screen);
						layoutParams.needsRelayout = false;
					}
					if (child.getTag() instanceof FolderInfo) {
						if (child.getParent() instanceof ToolbarLayout) {
							((BubbleTextView) child).setCompoundDrawablesWithIntrinsicBounds(
											null,
											new BitmapDrawableWrapper(
													((FolderInfo) child.getTag())
															.getIcon(true)), null,
											null);
							child.destroyDrawingCache();
						}
						FolderInfo.refreshCount((FolderInfo) child.getTag(), launcher);
					}
				}
			}
		}
	}

	/**
	 * Removes empty pages from the right, keeping at least one; in edit mode the last page is
	 * exempt so the blank drop page survives. Example: four pages with pages 1 and 3 empty leave
	 * pages 0 and 2, and currentScreen shifts if it was at or right of a removed page. Then it
	 * scrolls to the current page and, in edit mode, puts it in drag mode.
	 */
	public void trimEmptyScreens() {
		int listSize = getScreenCount();
		if (launcher.isEditMode()) {
			listSize--;
		}
		int remaining = listSize;
		while (listSize > 0) {
			listSize--;
			if ((getCellLayout(listSize).getItemCount() == 0) && (remaining > 1)) {
				removeScreen(listSize);
				remaining--;
			}
		}
		this.snapToScreenNoAnim(currentScreen);
		if (launcher.isEditMode()) {
			getCellLayout(currentScreen).enterDragMode();
		}
	}

	/**
	 * Jumps to a page at once through scrollTo, cancelling any scroll, after clamping to minScreen
	 * through the last page; targetScreen is left as it is.
	 */
	void setCurrentScreen(int screen) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		currentScreen = Math.max(minScreen, Math.min(screen, getScreenCount() - 1));
		updateIndicator();
		scrollTo(currentScreen * getWidth(), 0);
		onScrollTick();
		invalidate();
	}

	/**
	 * Acts only when the visibility actually changes, then recomputes the left limit and moves off
	 * a page index that no longer exists.
	 */
	public void setSearchBarVisible(boolean visible) {
		if (searchBar.getVisibility() == View.VISIBLE != visible) {
			searchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
			scrollIndicator.setSearchVisible(visible);
			updateMinScreen();
			clampToMinScreen();
			updateIndicator();
			invalidate();
		}
	}

	/**
	 * Lets a newly focusable view take focus only inside the current page; walking up from it,
	 * reaching this workspace or a non-View parent first means it lies elsewhere.
	 */
	@Override
	public void focusableViewAvailable(View focused) {
		View current = getCurrentPage();
		for (View v = focused; v != current; v = (View) v.getParent()) {
			// only the current page may take the focus
			if (v == this || !(v.getParent() instanceof View)) {
				return;
			}
		}
		super.focusableViewAvailable(focused);
	}

	/**
	 * Same removal as trimEmptyScreens but with no edit-mode exemption and no scroll afterwards.
	 */
	public void removeEmptyScreens() {
		int listSize = getScreenCount();
		int remaining = listSize;
		while (listSize > 0) {
			listSize--;
			if (getCellLayout(listSize).getItemCount() == 0 && remaining > 1) {
				removeScreen(listSize);
				remaining--;
			}
		}
	}

	/**
	 * Writes the scroll field directly rather than through scrollTo, so lastScrollX is not updated
	 * and nothing is redrawn.
	 */
	void forceScrollX(int x) {
		mScrollX = x;
	}

	/**
	 * Acts only when the visibility actually changes, then recomputes minScreen.
	 */
	public void setWidgetPageVisible(boolean flag) {
		if (widgetContainer.getVisibility() == View.VISIBLE == flag) {
			return;
		}
		widgetContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
		scrollIndicator.setWidgetVisible(flag);
		updateMinScreen();
		if (flag) {// show widget
			if (Launcher.widgetLayerMode == 0) {
				if (currentScreen < 0) {
					// Adding the widget page at -1 shifts the search bar from -1 to -2, so
					// currentScreen is lowered to stay on it; from an icon page the container
					// moves to its last page instead.
					currentScreen--;
					widgetContainer.moveToFirstPage();
					snapToScreenNoAnim(currentScreen);
				} else {
					widgetContainer.moveToLastPage();
				}
			}
			if (widgetContainer.getScreenCount() == 0) {
				widgetContainer.reset();
			}
		} else {// hide widget
			// Hiding it while on page -1 scrolls to page 0.
			if (currentScreen == -1) {// change to home
				snapToScreenNoAnim(0);
			}
		}
		clampToMinScreen();
		updateIndicator();
		invalidate();
	}

	/**
	 * Adds a page when the last one holds items, subject to maxScreens.
	 */
	public void ensureTrailingScreen() {
		if (getCellLayout(getScreenCount() - 1).getItemCount() != 0) {
			addEmptyScreen();
		}
	}

	/**
	 * Same scroll as snapToScreen but with the interpolator reset instead of given a velocity; it
	 * still runs over 200 to 800 ms.
	 */
	void snapToScreenNoAnim(int screen) {
		scrollToScreen(screen, 0, false);
	}

	/**
	 * With a live wallpaper (getWallpaperInfo non-null) this returns null; otherwise
	 * peekDrawable's result.
	 */
	Drawable getWallpaperDrawable() {
		Drawable drawable = null;
		if ((this.wallpaperManager != null)
				&& (wallpaperManager.getWallpaperInfo() == null)) {
			drawable = this.wallpaperManager.peekDrawable();
		}
		return drawable;
	}

	/**
	 * On SDK 11 and below, crops the static wallpaper to the part behind this view and, with
	 * toolbar shadows on, paints the bottom shadow image over it; null on later versions, with a
	 * live wallpaper, or when cropping throws.
	 */
	public Bitmap captureWallpaperSlice() {

		Bitmap bitmap = null;
		if (PackageUtils.getSdkVersion() <= 11) {
			Drawable drawable = getWallpaperDrawable();
			if (drawable != null) {
				DisplayMetrics dis = launcher.getResources().getDisplayMetrics();
				int sh = dis.heightPixels;
				int sw = getMeasuredWidth();
				int defaultH = sh - getMeasuredHeight();

				DebugLog.v("tag", "==w=====" + sw + "::"
						+ drawable.getIntrinsicWidth() + "==h==="
						+ sh + "::" + drawable.getIntrinsicHeight());
				Bitmap oriBitmap = ((BitmapDrawable) drawable).getBitmap();
				if (oriBitmap != null) {
					int w = oriBitmap.getWidth();
					int h = oriBitmap.getHeight();

					// crop the centre of the wallpaper below the status bar
					int offsetX = (w - sw) >> 1;
					int offsetY = (h - sh) >> 1;
					offsetX = offsetX < 0 ? 0 : offsetX;
					offsetY = offsetY < 0 ? 0 : offsetY;

					// The crop is centred, then moved down by the height above this view so it
					// starts at the workspace top. Example: a 960 x 800 wallpaper with an 800-high
					// display and a 480 x 750 view gives offsets 240 and 50 and a 720 x 750 crop.
					offsetY += defaultH;
					h = h - offsetY;
					w = w - offsetX;
					try {
						bitmap = Bitmap.createBitmap(oriBitmap, offsetX, offsetY, w, h);
					} catch (Exception e) {
					}
					// The shadow goes at the display's bottom edge, as drawWallpaper places it on
					// screen.
					if (Launcher.toolbarShadowEnabled && bitmap != null) { // draw shadow to wallpaper
						Bitmap wallpaper = getDefaultWallpaper();
						if (wallpaper != null) {
							int shadowHeight = wallpaper.getHeight();
							Canvas canvas = new Canvas(bitmap);
							canvas.drawBitmap(wallpaper, null, new Rect(0,
									dis.heightPixels - shadowHeight,
									dis.widthPixels, dis.heightPixels),
									bitmapPaint);
						}
					}
				}
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * The open folder first, then the widget container on page -1 when visible, the search bar on
	 * other negative pages, else the current icon page.
	 */
	View getCurrentPage() {
		if ((flags & FLAG_OPEN_FOLDER) != 0) {
			return folderLayout;
		}

		if (currentScreen < 0) {
			if (currentScreen == -1 && widgetContainer.getVisibility() == View.VISIBLE) {
				return widgetContainer;
			} else {
				return searchBar;
			}
		}

		return getCellLayout(currentScreen);
	}

	ToolbarLayout getToolbar() {
		return toolbar;
	}

	int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Icon pages only; the three fixed children come first.
	 */
	int getScreenCount() {
		return getChildCount() - 3;
	}

	int getTargetScreen() {
		return targetScreen;
	}

	/**
	 * Runs one computeScroll step on attach, which also lays the toolbar out at the current
	 * scroll.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		computeScroll();
	}

	/**
	 * During an icon drag every event goes to the drag controller or open folder; during a widget
	 * drag events are only watched; otherwise velocity is tracked and the gesture classified into
	 * touchMode, and the event is intercepted once touchMode is non-zero.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		if (screenOverlay != null) {
			screenOverlay.onTouchEvent(this.mScrollX, this.mScrollY, ev);
		}

		int mAction = ev.getAction();
		this.lastAction = mAction;

		// ACTION_UP ends the drag highlight before the event is forwarded.
		if (DragController.getInstance().dragging) {
			if (mAction == MotionEvent.ACTION_UP) {
				DragController.getInstance().setHighlightView(null);
			}

			if ((flags & FLAG_OPEN_FOLDER) != 0) {
				intercept = folderLayout.dispatchMotion(ev, true);
			} else {
				intercept = dispatchToDragController(ev, true);
			}
		} else if ((flags & FLAG_WIDGET_DRAG) != 0) {
			// handle widget drag situation
			switch (mAction & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				lastTouchX = x;
				lastTouchY = y;
				activePointerId = ev.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if ((flags & FLAG_ALLOW_WIDGET_DRAG) != 0) {
					final int pointerIndex = ev
							.findPointerIndex(activePointerId);
					final float x = ev.getX(pointerIndex);
					final float y = ev.getY(pointerIndex);
					final int xDiff = (int) Math.abs(x - lastTouchX);
					final int yDiff = (int) Math.abs(y - lastTouchY);
					if (xDiff <= touchSlop && yDiff <= touchSlop) {
						break;
					}
					Log.i(TAG, "diff(" + xDiff + "," + yDiff + ")");
					widgetContainer.cancelPendingRemove();
				}
				break;
			}
			default:
				break;
			}
		} else if (mAction == MotionEvent.ACTION_MOVE && touchMode != 0) {
			// A move during an already classified gesture is intercepted directly.
			intercept = true;
		} else if (widgetContainer.getVisibility() != View.VISIBLE
				|| currentScreen != -1 || (flags & FLAG_WIDGET_SWIPE) == 0) {
			trackVelocity(ev);
			switch (mAction & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				// Remember where the motion event started
				lastTouchX = x;
				lastTouchY = y;
				activePointerId = ev.getPointerId(0);
				allowLongPress = true;
				downX = (int) x;
				flags &= ~FLAG_WIDGET_SWIPE;

				// A press during a running scroll continues it as a finger scroll; with
				// FLAG_NO_SCROLL it counts as idle.
				touchMode = scroller.isFinished() ? 0 : 1;
				if ((flags & FLAG_NO_SCROLL) != 0) {
					touchMode = 0;
				}
				// In edit mode a press on an icon starts a drag at once, unless it lands on the
				// emblem area at the icon's top-left, which is remembered for the release.
				if (touchMode == 0 && launcher.isEditMode()
						&& (flags & FLAG_FOLDER_ACTION) == 0) {
					final int[] pos = dragPos;
					pos[0] = (int) x;
					pos[1] = (int) y;
					CellLayout layout = (CellLayout) findDropTarget(getCellLayout(currentScreen).getLeft(),
							getCellLayout(currentScreen).getTop(), pos[0], pos[1]);
					if (layout != null) {
						final Rect rect = tempRect;
						layout.getHitRect(rect);
						// Converts the press from workspace coordinates to the target layout's own
						// coordinates, adding its vertical scroll.
						pos[0] = pos[0]
								+ getCellLayout(currentScreen).getLeft()
								- rect.left;
						pos[1] = pos[1]
								+ getCellLayout(currentScreen).getTop()
								- rect.top + layout.getScrollY();
					}
					if (layout == null) {
						DebugLog.v("Launcher.Workspace",
								"============workspace drag layout==is null==");
						break;
					}

					pos[0] = pos[0] / layout.getWidth() * layout.getWidth()
							+ pos[0] % layout.getWidth();

					View view = layout.getItemAt(layout.getCellIndexAt(pos[0], pos[1]));

					if (view != null && view instanceof BubbleTextView) {
						BubbleTextView text = (BubbleTextView) view;
						if ((pos[0] - text.getLeft()) < text.getEmblemWidth()
								&& (pos[1] - text.getTop()) < text.getEmblemHeight()) {
							// tap on the emblem part
							emblemView = text;
							break;
						}
						// The layout's touch tag describes the pressed item; its touch state is
						// used when no tag is set.
						ItemContextInfo info = layout.getTouchTag();
						if (info == null) {
							info = layout.getTouchState();
						}
						DragController.getInstance().setHighlightView(view);
						info.targetView = view;
						startDrag(info, layout);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release that does not end a finger scroll, on an icon page and not over a
				// child, goes to the wallpaper as a tap; in edit mode a plain tap there also
				// leaves edit mode unless an emblem was pressed.
				if (touchMode != 1 && currentScreen >= 0
						&& !getCellLayout(currentScreen).isChildHit()) {
					final int pointerIndex = ev.findPointerIndex(activePointerId);
					sendWallpaperTap((int) ev.getX(pointerIndex),
							(int) ev.getY(pointerIndex));
					// a tap on empty space leaves edit mode
					if (launcher.isEditMode() && mAction == MotionEvent.ACTION_UP
							&& touchMode == 0 && emblemView == null) {
						launcher.setEditMode(false);
					}
				}
				// Releasing after an emblem press in edit mode runs the shortcut's click listener
				// on that icon.
				if (emblemView != null && mAction == MotionEvent.ACTION_UP
						&& launcher.isEditMode() && emblemView.getTag() instanceof ShortcutInfo) {
					new ShortcutClickListener(launcher, (ShortcutInfo) emblemView.getTag(), emblemView).onClick(emblemView);
				}
				emblemView = null;
				clearCaches();
				touchMode = 0;
				activePointerId = -1;
				// Resets the gesture state so the next ACTION_DOWN starts fresh.
				allowLongPress = false;
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);
				final int xDiff = (int) Math.abs(x - lastTouchX);
				// Signed; positive when the finger has moved up.
				final int yDiff = (int) (lastTouchY - y);
				final int touchSlop = this.touchSlop;
				boolean xMoved = xDiff > touchSlop;
				boolean yMoved = Math.abs(yDiff) > touchSlop;
				// The break below is skipped, making this a widget-page vertical swipe, only when
				// every test fails: the finger moved more than the slop vertically, the page is
				// negative, horizontal travel is smaller than vertical (xDiff / yDiff is 0), the
				// touch began above bottomBarHeight and the widget container is current. The first
				// test also guarantees yDiff is non-zero before the division.
				if ((yDiff <= touchSlop && touchSlop + yDiff >= 0)
						|| currentScreen >= 0 || xDiff / yDiff != 0
						|| !(lastTouchY < bottomBarHeight)
						|| getCurrentPage() != widgetContainer) {
					if (xMoved || yMoved) {
						View view = getChildAtPosition((int) x, (int) y);
						DragController.getInstance().setHighlightView(null);

						// A mostly vertical move on an icon page, over 60 px up or down and under
						// 30 px sideways, opens the task view and sets touchMode 2 when it goes
						// up.
						if (Math.abs(yDiff) > 60 && xDiff < 30 && currentScreen >= 0) {
							if (yDiff > 0) {
								launcher.showTaskView();
								touchMode = 2;
							}
						} else if (xMoved
								&& !DragController.getInstance().dragging
								&& view != null
								&& !(view instanceof ToolbarLayout)
								&& (flags & FLAG_NO_SCROLL) == 0) {
							// A horizontal move over a view other than the toolbar starts a finger
							// scroll, taking the drag limits and easing origin from the current
							// position; while the widget container is the current page touchMode
							// is left as it was.
							if (currentScreen >= 0
									|| getCurrentPage() != widgetContainer) {
								touchMode = 1;
							}
							// Scroll if we've moved far enough
							lastTouchX = x;
							lastScrollX = mScrollX;
							scrollLeftLimit = minScreen * getWidth();
							scrollRightLimit = getChildAt(
									getChildCount() - 1).getRight()
									- getWidth();

							lastFrameTime2 = System.nanoTime() / 1e9;
							invalidateRange(currentScreen - 1,
									currentScreen + 1);
							setFocusOnCurrent(false);
						}
						if (allowLongPress) {
							allowLongPress = false;
							getCurrentPage().cancelLongPress();
						}
					}
					// A downward move beyond the slop also cancels a pending long press.
					if (y - lastTouchY > this.touchSlop && allowLongPress) {
						allowLongPress = false;
						getCurrentPage().cancelLongPress();
					}
					break;
				}
				// vertical swipe on the widget page
				if (allowLongPress) {
					allowLongPress = false;
					widgetContainer.cancelLongPress();
				}
				flags |= FLAG_WIDGET_SWIPE;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				onSecondPointerDown(ev);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(ev);
				break;
			default:
				break;
			}
			intercept = touchMode != 0;
		}

		return intercept;
	}

	/**
	 * Lays pages out edge to edge from minScreenIndex * width so page i lands at i * width;
	 * non-CellLayout children that are not VISIBLE take no slot. Example, width 480 with both left
	 * pages shown: search bar -960 to -480, widget page -480 to 0, page 0 from 0. The toolbar is
	 * centred at the bottom at the current scroll and the folder layout covers the visible area.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childWidth;
		int childHeight;
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int childLeft = minScreenIndex * w;
		for (int i = 0, cc = getChildCount(); i < cc; i++) {
			View child = getChildAt(i);
			if (child instanceof ToolbarLayout) {
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				int x = (w - childWidth) / 2 + getScrollX();
				int y = h - childHeight;

				child.layout(x, y, x + childWidth, y + childHeight);
			} else if (child instanceof FolderLayout) {
				child.layout(mScrollX, 0, mScrollX + w, 0 + h);
			} else if (child instanceof CellLayout
					|| child.getVisibility() == View.VISIBLE) {
				childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, 0
						+ child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * Requires EXACTLY specs in both dimensions. When the specs change or needsLayout is set, it
	 * rebuilds the grid from the icon bitmap width and pushes it to the toolbar and every page;
	 * each pass then lets a configured LayoutConfig override it. Icon pages get contentHeight, the
	 * toolbar height - contentHeight, the widget container bottomBarHeight and the folder the full
	 * size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (LauncherConfig.padMode) {
			LayoutConfig.configureLegacy(getContext());
		} else {
			LayoutConfig.configure(getContext());
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}
		int childCount = this.getChildCount();
		if (needsLayout || (lastWidthSpec != widthMeasureSpec)
				|| (lastHeightSpec != heightMeasureSpec)) {
			clearCaches();
			int width = IconUtils.getBitmapWidth();
			if (width > 0) {
				int columns;
				int rows;

				// Landscape uses columnCount columns and rowCount rows; portrait swaps them.
				if (Launcher.isLandscape()) {
					columns = columnCount;
					rows = rowCount;
				} else {
					columns = rowCount;
					rows = columnCount;
				}

				// Spaces icons evenly across the width: width 480, icon 72 and 4 columns give (480
				// - 288) / 5 = 38; with item width 80 the next lines give marginTop 30, cellWidth
				// 110 and spanX 34.
				int itemGap = (specSize - width * columns) / (columns + 1);
				if (itemGap + width < layoutConfig.pageWidth) {
				}

				layoutConfig.marginTop = itemGap + width - layoutConfig.pageWidth;
				layoutConfig.cellWidth = layoutConfig.pageWidth
						+ layoutConfig.marginTop;
				layoutConfig.spanX = itemGap
						+ (width - layoutConfig.pageWidth) / 2;

				// The height left after rows + 1 item heights (less padding) is split into rows +
				// 1 + gapRatio gaps and rounded. Example: height 700, pageHeight 100, marginLeft
				// 10, 4 rows and gapRatio 1 give (700 - 450) / 6 = 41.67, so lineGap 42,
				// marginRight 32, cellHeight 132 and spanY 32.
				int lineGap = (int) (0.5f + (height - (layoutConfig.pageHeight - layoutConfig.marginLeft)
						* (rows + 1)) * 1.0f / (rows + 1 + gapRatio));

				if (lineGap < layoutConfig.marginLeft) {
					DebugLog.w(TAG, "the line's gap is too low");
				}

				layoutConfig.marginRight = lineGap - layoutConfig.marginLeft;
				layoutConfig.cellHeight = layoutConfig.pageHeight
						+ layoutConfig.marginRight;
				layoutConfig.spanY = (int) (lineGap * gapRatio)
						- layoutConfig.marginLeft;
				// Continuing the example with a 20 px indicator: bottomBarHeight 700 - 100 + 10 -
				// (84 + 20) / 2 = 558 and contentHeight 132 * 4 - 32 + 32 = 528.
				bottomBarHeight = height - layoutConfig.pageHeight
						+ layoutConfig.marginLeft
						- (lineGap + lineGap + scrollIndicator.getIntrinsicHeight()) / 2;
				contentHeight = layoutConfig.cellHeight * rows
						- layoutConfig.marginRight + layoutConfig.spanY;

				// guard against toolbar height
				if (bottomBarHeight > contentHeight) {
					// The surplus is spread over the row gaps: in the example 30 / 4 = 7 more per
					// row gives marginRight 39, cellHeight 139, contentHeight 549 and
					// bottomBarHeight 558 - 9 = 549.
					layoutConfig.marginRight += (bottomBarHeight - contentHeight)
							/ rows;
					layoutConfig.cellHeight = layoutConfig.pageHeight
							+ layoutConfig.marginRight;
					contentHeight = rows * layoutConfig.cellHeight
							- layoutConfig.marginRight + layoutConfig.spanY;
					bottomBarHeight -= (layoutConfig.marginRight >> 2);
				}

				// Screen levels 4 to 7 replace parts of the computed grid with entries from
				// ScreenConfig.gridSizes.
				if (4 == ScreenConfig.getScreenLevel()) {
					layoutConfig.spanX = ScreenConfig.gridSizes[12]
							- (layoutConfig.pageWidth - width) / 2;
					layoutConfig.cellWidth = ScreenConfig.gridSizes[13] + width;
					layoutConfig.marginRight = ScreenConfig.gridSizes[18]
							- (layoutConfig.pageHeight - width);
					layoutConfig.cellHeight = layoutConfig.pageHeight
							+ layoutConfig.marginRight;
					layoutConfig.spanY = ScreenConfig.gridSizes[17]
							- layoutConfig.marginLeft;
					bottomBarHeight = height - ScreenConfig.gridSizes[20]
							- scrollIndicator.getIntrinsicHeight();
					contentHeight = height - ScreenConfig.gridSizes[21]
							- layoutConfig.marginLeft - width;
				} else if (5 == ScreenConfig.getScreenLevel()
						|| 6 == ScreenConfig.getScreenLevel()
						|| 7 == ScreenConfig.getScreenLevel()) {
					layoutConfig.spanY = ScreenConfig.gridSizes[0]
							- layoutConfig.marginLeft;
					layoutConfig.marginRight = ScreenConfig.gridSizes[1]
							- (layoutConfig.pageHeight - width);
					layoutConfig.cellHeight = layoutConfig.pageHeight
							+ layoutConfig.marginRight;
				}

				// A configured LayoutConfig overrides the grid and both heights.
				if (LayoutConfig.isConfigured()) {
					LayoutConfig.applyLayout(layoutConfig);

					bottomBarHeight = LayoutConfig.getCellAreaHeight(height);
					contentHeight = height - LayoutConfig.getTotalHeight();
				}

				lastWidthSpec = widthMeasureSpec;
				lastHeightSpec = heightMeasureSpec;

				// children start at -1 to screenCount -1
				final int count = this.getScreenCount();
				// Starts at -1 so the toolbar gets the config along with every page.
				for (int index = -1; index < count; index++) {
					getCellLayout(index).setConfig(layoutConfig);
				}

				// The widget container is padded at the top by the grid's top offset spanY.
				widgetContainer.setPadding(0, layoutConfig.spanY, 0, 0);
				needsLayout = true;
			}
		}

		// Read again on every measure into tempConfig and copied only when it differs, so a
		// LayoutConfig change applies without a spec change.
		if (LayoutConfig.isConfigured()) {
			LayoutConfig.applyLayout(tempConfig);

			int newBottomBarHeight = LayoutConfig.getCellAreaHeight(height);
			int newContentHeight = height
					- LayoutConfig.getTotalHeight();

			boolean needUpdate = newBottomBarHeight != bottomBarHeight
					|| newContentHeight != contentHeight
					|| !tempConfig.equals(layoutConfig);

			if (needUpdate) {
				layoutConfig.copyFrom(tempConfig);

				bottomBarHeight = newBottomBarHeight;
				contentHeight = newContentHeight;

				final int count = getScreenCount();
				for (int index = -1; index < count; ++index) {
					getCellLayout(index).setConfig(layoutConfig);
				}

				widgetContainer.setPadding(0, layoutConfig.spanY, 0, 0);
			}
		}

		int desiredMeasureHeightSpec = MeasureSpec.makeMeasureSpec(
				contentHeight, heightMode);

		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);

			if (child instanceof FolderLayout) {
				child.measure(widthMeasureSpec, heightMeasureSpec);
			} else if (child instanceof ToolbarLayout) {
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
						height - contentHeight, heightMode));
			} else if (child == widgetContainer) {
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
						bottomBarHeight, heightMode));
			} else {
				child.measure(widthMeasureSpec, desiredMeasureHeightSpec);
			}
		}

		// After a grid change the scroll is moved to currentScreen at the new width, with scroll
		// bars suppressed during the jump.
		if (needsLayout) {
			setHorizontalScrollBarEnabled(false);
			scrollTo(currentScreen * specSize, 0);
			setHorizontalScrollBarEnabled(true);
			onPageSettled((getScreenCount() - 1 - minScreenIndex) * specSize);
			needsLayout = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Workspace.SavedState ss = (Workspace.SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// A saved -1 is treated as nothing saved, so currentScreen stays as it is.
		if (ss.currentScreen != -1) {
			this.currentScreen = ss.currentScreen;
			Launcher.setPendingIconSort(currentScreen);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Workspace.SavedState ss = new Workspace.SavedState(
				super.onSaveInstanceState());
		ss.currentScreen = this.currentScreen;
		return ss;
	}

	/**
	 * Receives the gesture after onInterceptTouchEvent claimed it: during a finger scroll it moves
	 * lastScrollX for computeScroll to follow and on release picks the destination page from
	 * position and velocity. Every event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackVelocity(event);
		int screenWidth;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A press stops a running scroll, except one heading left of page 0 with the widget
			// page visible; that animation continues and touchMode is reset to 0.
			if (!scroller.isFinished()) {
				Log.d("yhy", "abort ani final x " + scroller.getFinalX());
				if (scroller.getFinalX() < 0
						&& widgetContainer.getVisibility() == View.VISIBLE) {
					Log.d("yhy", "reset scroll state" + scroller.getFinalX());
					touchMode = 0;
				} else {
					scroller.abortAnimation();
				}
			}
			lastTouchX = event.getX();
			activePointerId = event.getPointerId(0);
			if (touchMode == 1) {
				invalidateRange(currentScreen - 1, currentScreen + 1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				float x = event.getX(event.findPointerIndex(activePointerId));
				float deltaX = lastTouchX - x;
				lastTouchX = x;

				if (deltaX != 0.0F) {
					if (deltaX < 0.0F) {
						// Toward the left limit a step is cut at the limit and beyond it halved.
						// Example with limit 0: from 10 a step of -30 stops at 0, and the next -30
						// adds -15. The halved movement applies only when minScreen is 0 or above,
						// or -1 with the widget page visible.
						float f4 = (scrollLeftLimit - lastScrollX);
						if (f4 < 0.0F) {
							lastScrollX += Math.max(f4, deltaX);
						} else {
							if (minScreen >= 0
									|| (minScreen == -1 && widgetContainer
											.getVisibility() == View.VISIBLE))
								lastScrollX += Math.min(f4, deltaX) / 2.0F;
						}
					} else {
						// Toward the right limit the same rule holds: the step is cut at the limit
						// and halved beyond it.
						float f5 = (scrollRightLimit - lastScrollX);
						lastScrollX += ((f5 > 0.0F) ? Math.min(f5, deltaX)
								: (Math.max(f5, deltaX) / 2.0F));
					}
					lastFrameTime2 = System.nanoTime() / 1e9;
					invalidate();
				} else {
					awakenScrollBars();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release more than 80 px from the press while mScrollX still sits on a page
			// boundary first moves mScrollX by that travel, not below the left limit. direction
			// starts at mScrollX / width, truncated toward zero; a positive velocity from a
			// negative position goes one page left, a non-positive one from a positive position
			// one page right. Example, width 480: 700 at -1000 px/s gives page 2, at +500 page 1.
			if (touchMode == 1) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int initialXVel = (int) velocityTracker
						.getXVelocity(activePointerId);
				screenWidth = this.getWidth();
				if ((downX >= 0)
						&& (Math.abs(downX - (int) event.getX()) > 80)
						&& (mScrollX % screenWidth == 0)) {
					mScrollX += (downX - (int) event.getX());
					if (mScrollX < scrollLeftLimit) {
						mScrollX = scrollLeftLimit;
					}
				}

				int direction = mScrollX / screenWidth;
				if (initialXVel > 0) {
					if (mScrollX < 0) {
						direction--;
					}
				} else {
					if (mScrollX > 0) {
						direction++;
					}
				}
				snapToScreen(direction, initialXVel);
			}
			// A release after more than 80 px of travel also sets touchMode to 0; shorter ones
			// leave it for the next press to recompute.
			if ((downX >= 0) && (Math.abs(downX - (int) event.getX()) > 80)) {
				touchMode = 0;
			}
			activePointerId = -1;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onSecondPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// In two-finger mode the lifting finger triggers the pinch check on icon pages instead
			// of switching the tracked pointer.
			if (touchMode == 3) {
				CellLayout layout = getCellLayout(currentScreen);
				if (layout instanceof DesktopLayout) {
					handlePinch(event);
				}
			} else {
				handlePointerUp(event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchMode == 1) {
				screenWidth = this.getWidth();
				// A cancelled finger scroll goes to the nearest page: floor((scroll + width / 2) /
				// width), e.g. 700 on width 480 gives floor(940 / 480) = 1.
				snapToScreen((int) Math.floor((this.mScrollX + screenWidth / 2)
						/ (float) screenWidth), 0);
			}
			touchMode = 0;
			activePointerId = -1;
			releaseVelocityTracker();
			break;
		default:
		}
		return true;
	}

	/**
	 * Ends a widget drag if one runs. When the widget page is left empty in icon layer mode, a
	 * toast is shown, the view scrolls to page 0 and a WorkspaceUpdateRunnable is posted 500 ms
	 * later; otherwise the container records its widgets' positions.
	 */
	public void finishWidgetDrag() {
		// reset the dragging flag when dragging finished
		if ((flags & FLAG_WIDGET_DRAG) != 0) {

			flags &= ~FLAG_WIDGET_DRAG;
			widgetContainer.finishDrag();
			if ((widgetContainer.isEmpty()) && Launcher.isIconLayerMode()) {
				Toast toast = Toast.makeText(this.mContext,
						R.string.widget_leave_empty, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				snapToScreenNoAnim(0);
				postDelayed(new WorkspaceUpdateRunnable(this), 500L);
			} else {
				widgetContainer.syncItemPositions();
			}
			invalidate();
		}
	}

	public boolean isScrollFinished() {
		return scroller.isFinished();
	}

	/**
	 * Loads R.drawable.wallpaper_bottom_part into a weak cache and reloads it when cleared or
	 * recycled; null when loading throws.
	 */
	public Bitmap getDefaultWallpaper() {
		Bitmap bitmap = null;
		if (wallpaperCache != null) {
			bitmap = (Bitmap) wallpaperCache.get();
		}

		if (bitmap == null || bitmap.isRecycled()) {
			try {
				bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(
						R.drawable.wallpaper_bottom_part)).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			wallpaperCache = new WeakReference<Bitmap>(bitmap);
		}

		return bitmap;
	}

	/**
	 * Drops the snapshots used while scrolling toward the search and widget pages, so the next
	 * scroll captures fresh ones, and turns off child drawing caches from child 2 on (toolbar and
	 * icon pages).
	 */
	void clearCaches() {
		leftCache = null;
		rightCache = null;
		leftBitmap = null;
		rightBitmap = null;
		int count = getChildCount();
		for (int i = 2; i < count; i++) {
			((CellLayout) getChildAt(i)).setChildrenDrawnWithCacheEnabled(false);
		}
	}

	/**
	 * Keeps lastScrollX and its timestamp in step with the jump, so computeScroll's finger-drag
	 * easing does not pull the view back to an older position.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		this.lastScrollX = x;
		this.lastFrameTime2 = (System.nanoTime() / 1.0E+09);
	}

	public void setAllowLongPress(boolean enable) {
		this.allowLongPress = enable;
	}

	/**
	 * Gives a placed item the workspace's long-click listener and turns off its haptic feedback.
	 */
	public void setChildViewListener(View view) {
		view.setHapticFeedbackEnabled(false);
		view.setOnLongClickListener(longClickListener);
	}

	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/**
	 * The folder layout is looked up in the parent when initScroller did not find it among this
	 * view's descendants.
	 */
	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
		if (folderLayout == null) {
			folderLayout = ((FolderLayout) ((ViewGroup) getParent())
					.findViewById(R.id.folder_layout));
		}
		folderLayout.setLauncher(launcher);
	}

	/**
	 * Stored for children added later, such as new pages and placed items, and applied to every
	 * existing child, including search bar, widget container and toolbar.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(listener);
		}
	}

	/**
	 * Uses the last child's visibility as the state of all icon pages; nothing happens when it
	 * already matches show.
	 */
	public void setVisibleIconPage(boolean show) {
		int count = getChildCount();
		if (getChildAt(count - 1).getVisibility() == View.VISIBLE == show) {
			return;
		}
		CellLayout layout;
		if (show) {
			for (int i = 0; i < getScreenCount(); i++) {
				layout = getCellLayout(i);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			for (int i = 0; i < getScreenCount(); i++) {
				layout = getCellLayout(i);
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setWidgetContainer(WidgetContainer container) {
		widgetContainer = container;
	}

	/**
	 * Ends any widget drag, commits folder edits and takes the toolbar and every icon page out of
	 * drag mode.
	 */
	void cancelEditMode() {
		finishWidgetDrag();
		folderLayout.commitEdit();
		toolbar.exitDragMode();

		final int count = getScreenCount();
		for (int i = 0; i < count; i++) {
			getCellLayout(i).exitDragMode();
		}
	}

	void dismissFolder() {
		folderLayout.onFolderOpened();
	}

	/**
	 * The next idle draw plays the resume animation on the current page and the toolbar.
	 */
	void setActive(boolean active) {
		dispatching = active;
		invalidate();
	}

	void clearEditSelection() {
		DragController.getInstance().setHighlightView(null);
	}

	void setAllPagesEditable(boolean editable) {
		// Editing keeps a blank last page to drag icons to; trimEmptyScreens drops it after.
		if (editable) {
			ensureTrailingScreen();
		}
		for (int i = -1; i < getScreenCount(); i++) {
			if (editable) {
				getCellLayout(i).enterDragMode();
			} else {
				getCellLayout(i).exitDragMode();
			}
		}
	}

	/**
	 * Writes the positions of the items moved while editing.
	 */
	void saveEditState() {
		applyPendingChanges(false);
	}

	/**
	 * Puts the current icon page, if any, and the toolbar into drag mode.
	 */
	void refreshCurrentPage() {
		if (currentScreen >= 0) {
			getCellLayout(currentScreen).enterDragMode();
		}
		toolbar.enterDragMode();
	}

	/**
	 * Restores the left limit lowered by startDrag or setMinScreenZero.
	 */
	void resetMinScreen() {
		minScreen = minScreenIndex;
	}

	/**
	 * Puts the search and widget pages out of reach and scrolls off them if one is showing.
	 */
	void setMinScreenZero() {
		minScreen = 0;
		if (currentScreen < minScreen) {
			snapToScreenNoAnim(minScreen);
		}
	}

	public Launcher getLauncher() {
		return launcher;
	}

	public boolean isWidgetPageShown() {
		return widgetContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Saved view state carrying only currentScreen; -1 marks a state created without a page.
	 */
	public static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator<Workspace.SavedState> CREATOR = new Parcelable.Creator<Workspace.SavedState>() {
			public Workspace.SavedState createFromParcel(final Parcel parcel) {
				return new Workspace.SavedState(parcel);
			}

			public Workspace.SavedState[] newArray(final int size) {
				return new Workspace.SavedState[size];
			}
		};
		int currentScreen;

		SavedState(final Parcelable state) {
			super(state);
			currentScreen = -1;
		}

		private SavedState(final Parcel in) {
			super(in);
			currentScreen = in.readInt();
		}

		/**
		 * Writes the page after the superclass data, matching the read order in the Parcel
		 * constructor.
		 */
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(currentScreen);
		}
	}
}
