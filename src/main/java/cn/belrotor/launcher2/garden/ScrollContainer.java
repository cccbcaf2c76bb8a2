/*
 * Abstract horizontal pager that treats its pages as one container width apart and scrolls between
 * them by touch or by animation. onInterceptTouchEvent claims a gesture once horizontal movement
 * passes the touch slop. onTouchEvent then moves floatScrollX, while computeScroll eases mScrollX
 * toward it. On release, velocity and position choose a page, and scrollToScreen animates the
 * Scroller there. When the animation ends, computeScroll settles currentScreen, clears
 * targetScreen (-1000 means no target) and calls onCurrentScreenChanged. Subclasses supply the
 * pages, counts and hooks for taps, overscroll and edge release.
 */
package cn.belrotor.launcher2.garden;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.WidgetContainer;
import cn.belrotor.launcher2.Workspace;

public abstract class ScrollContainer extends ViewGroup {
	/**
	 * Time constant for drag easing. log(0.75) is negative, so exp(dt / SCROLL_DECAY) is 0.75 at
	 * dt = 0.016 s and smaller for longer dt.
	 */
	private static final float SCROLL_DECAY = (float)(0.016 /
            Math.log(0.75));
	
	private int initialPage = 0;
	private int minScreen = 0;
	private int currentScreen = 0;
	/**
	 * -1000 marks that no target exists. scrollToScreen sets a target, and computeScroll clears it
	 * after the scroller finishes.
	 */
	private int targetScreen = -1000;
	/**
	 * 0 is idle, 1 is scrolling, and 2 is set when a second pointer goes down while idle.
	 */
	private int touchState = 0;
	protected int pageSpacing;
	/**
	 * Per-page caches for offset, inset and scaled offset. -1 marks an unfilled slot, and null
	 * arrays mean nothing is cached.
	 */
	private int[] pageOffsets;
	private int[] pageInsets;
	private int[] scaledPageOffsets;
	private ViewIndexCallback pageSwitchListener;
	/**
	 * True from each down until movement passes the slop or the gesture ends. GardenHandler checks
	 * it before starting a drag.
	 */
	private boolean longPressPending = true;
	private Scroller scroller;
	private int activePointerId = -1;
	private boolean overscrollAtEnd = true;
	private boolean overscrollAtStart = true;
	private ScrollInterpolator scrollInterpolator;
	/**
	 * Scroll position requested by the finger. During a drag, mScrollX trails it through
	 * computeScroll.
	 */
	private float floatScrollX;
	private float dragScrollStart;
	private float dragStartX;
	private float dragStartY;
	private boolean slideOutSideContainer = false;
	private int touchSlop;
	private int maxFlingVelocity;
	private float overscrollDistance;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private float lastMotionY;
	private double lastScrollTime;
	protected boolean layoutPending;
	private int lastCenter;
	protected boolean forceCenterUpdate;
	protected float layoutScale;
	/**
	 * Pixels per second, compared with a velocity computed over 1000 ms units.
	 */
	private final int minFlingVelocity = 80;
	/**
	 * Time the last screen-limit toast was shown, so that toast appears at most once every 10
	 * seconds.
	 */
	private long lastToastTime;
	public float density;
	
	
	public ScrollContainer(Context context) {
		this(context, null);
	}
	
	public ScrollContainer(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}
	
	public ScrollContainer(Context context, AttributeSet attr, int flags) {
		super(context, attr, flags);
		layoutPending = false;
		lastCenter = -1;
		forceCenterUpdate = false;
		layoutScale = 1.0f;
		lastToastTime = 0L;
		
		setHapticFeedbackEnabled(false);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		
		init(context);
	}
	
	private void init(Context context) {
		scrollInterpolator = new ScrollInterpolator();
		scroller = new Scroller(context, scrollInterpolator);
		// init runs inside the constructor, so the subclass's onCurrentScreenChanged is called
		// before the subclass's own constructor body and field initializers have run.
		currentScreen = initialPage;
		onCurrentScreenChanged(currentScreen);
		ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	/**
	 * Performs the slop test of onInterceptTouchEvent's move branch without its scroll-lock or
	 * scroll-finished checks; onTouchEvent uses it while not yet scrolling. yDiff is signed, so
	 * only upward finger movement past the slop counts vertically, and that movement only cancels
	 * the long press.
	 */
	private void checkStartDrag(MotionEvent event) {
		int pointerIndex = event.findPointerIndex(activePointerId);
		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);
		final int xDiff = (int)Math.abs(x - lastMotionX);
		final int yDiff = (int)(lastMotionY - y);
		final int touchSlop = this.touchSlop;
		boolean xMoved = xDiff > touchSlop;
		boolean yMoved = yDiff > touchSlop;
		if(xMoved || yMoved) {
			if(xMoved) {
				touchState = 1;
				lastMotionX = x;
				dragStartX = x;
				dragStartY = y;
				// The drag starts from the current scroll, so floatScrollX equals mScrollX and the
				// first easing step has no gap to close.
				dragScrollStart = floatScrollX = this.mScrollX;
				lastScrollTime = System.nanoTime() / 1.0E9;
				preloadAdjacentScreens(currentScreen - 1, currentScreen + 1);
			}
			if(longPressPending) {
				longPressPending = false;
				getPageView(currentScreen).cancelLongPress();
			}
		}
	}
	
	public int getCurrentScreen() {
		return currentScreen;
	}
	
	protected void clearChildStates() {
		int count = getChildCount();
		for(int i = 0; i < count; i++) {
		}
	}
	
	/**
	 * Called when spacing or layout scale changes, so offsets and insets are recomputed on demand.
	 * The arrays are sized to the child count at the time of the call.
	 */
	protected void resetPageCache() {
		int count = getChildCount();
		if(count == 0) {
			pageOffsets = null;
			pageInsets = null;
			scaledPageOffsets = null;
		} else {
			pageOffsets = new int[count];
			pageInsets = new int[count];
			scaledPageOffsets = new int[count];
			
			for(int i=0; i<count; i++){
				pageOffsets[i] = -1;
				pageInsets[i] = -1;
				scaledPageOffsets[i] = -1;
			}
		}
	}
	public int getTouchState() {
		return touchState;
	}
	/**
	 * Sees whether the long press is pending
	 * 
	 * @return Whether is long press pending the status
	 */
	public boolean isLongPressPending() {
		return longPressPending;
	}
	/**
	 * Get the target screen
	 * 
	 * @return The target screen, if no screen returns -1000
	 */
	public int getTargetScreen() {
		return targetScreen;
	}
	/**
	 * Returns how far scrollX, used as a centre coordinate, lies from page index's centre, in page
	 * widths, clamped to [-1, 1]. The inset-based n1 is used only when the scaled width is
	 * negative; otherwise the page is assumed at index × width. Example: page and container width
	 * 480, index 1: scrollX 720 gives 0, and 960 gives 240 / 480 = 0.5.
	 */
	public float getPageScrollProgress(int scrollX, View pageView, int index) {
		final int i = getMeasuredWidth() / 2;
		final int j = pageView.getMeasuredWidth();
		final int k = getChildCount() -1;
		final int l = getScaledChildWidth(pageView);
		final int m = l + pageSpacing;
		final int n1 = scrollX - (getPageOffset(index) - getPageInset(index) + i);
		final int n2 = m >= pageSpacing ? scrollX - (j * index +i) : n1;
		final float f = (float)n2 / (float)(j * 1.0f);
		return Math.max(Math.min(f,1.0F),-1.0F);
	}
	/**
	 * Clamps index to [minScreen, screenCount - 1], records it as targetScreen and animates the
	 * scroller toward it. It returns the clamped index, or 0 without scrolling when the width is
	 * still 0. addWhenScreenIncrement chooses between feeding velocity to the interpolator and
	 * resetting it.
	 */
	public int scrollToScreen(int index, int velocity, boolean addWhenScreenIncrement) {
		int result = 0;
		// This local shadows the field, which keeps the old page until computeScroll settles the
		// scroll.
		int currentScreen = Math.max(this.minScreen, Math.min(index, getScreenCount() -1));
		preloadAdjacentScreens(this.currentScreen, currentScreen);
		targetScreen = currentScreen;
		int width = getWidth();
		if(width != 0) {
			int dx = currentScreen * width - mScrollX;
			// Jumps one width toward the target first, so a distance longer than one width is
			// animated one width shorter. With width 480, scroll 0 and target 3: dx goes from 1440 to 960.
			if(Math.abs(dx) > width) {
				int direction = dx > 0 ? 1:-1;
				scrollTo(mScrollX + direction * width, 0);
				dx-= direction * width;
			}
			if(!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if(addWhenScreenIncrement){
				scrollInterpolator.setVelocity(velocity);
			} else {
				scrollInterpolator.reset();
			}
			// Integer division: dx 960 at width 480 gives 800 ms, while any |dx| under one width
			// gives 0 and is raised to the 200 ms minimum.
			int duration = Math.abs(dx) / width * 400;
			if(duration < 200) {
				duration = 200;
			}
			awakenScrollBars(duration);
			scroller.startScroll(mScrollX, 0, dx, 0, duration);
			invalidate();
			result = currentScreen;
		}
		return result;
	}
	
	
	public abstract View getPageView(int index);
	
	protected void onOverscrollEnd(float dy) {
		
	}
	protected void preloadAdjacentScreens(int currentScreen, int newScreen) {
		
	}
	/**
	 * Draws the current page only, or while moving the two pages that straddle mScrollX. Java
	 * division truncates toward zero, so negative scroll takes the left page one lower: width 480
	 * and mScrollX -100 give pages -1 and 0.
	 */
	protected void drawVisibleScreens(Canvas canvas,boolean drawCurrentScreenOnly,long drawingTime) {
		int count = getScreenCount();
		if(drawCurrentScreenOnly) {
			if(minScreen <= this.currentScreen && this.currentScreen < count) {
				drawChild(canvas, getPageView(this.currentScreen), drawingTime);
			}
		} else {
			int width = getWidth();
			int currentScreen;
			int whichScreen;
			if(mScrollX < 0) {
				whichScreen = mScrollX / width;
				currentScreen = whichScreen - 1;
			} else {
				currentScreen = mScrollX / width;
				whichScreen =  currentScreen + 1;
			}
			if(minScreen <= currentScreen && currentScreen < count) {
				drawChild(canvas, getPageView(currentScreen), drawingTime);
			}
			if(minScreen <= whichScreen && whichScreen <count) {
				drawChild(canvas, getPageView(whichScreen), drawingTime);
			}
		}
	}
	
	/**
	 * When the lifted pointer is the active one, tracking moves to the other of pointer indexes 0
	 * and 1. The velocity history is cleared so the fling speed does not mix two fingers.
	 */
	public void onPointerUp(MotionEvent event) {
		int action = event.getAction();
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);
		if(pointerId == activePointerId) {
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = event.getX(newPointerIndex);
			lastMotionY = event.getY(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
			if(velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}
	
	/**
	 * Called with the active pointer id for each up seen by onInterceptTouchEvent, before that
	 * method's tap and reset handling.
	 */
	protected void onTouchRelease(MotionEvent event, int activePointerId) {
		
	}
	protected void onEdgeReleaseStart(boolean isLeft, int moveDistance){}
	protected void onEdgeReleaseEnd(boolean isRight, int moveDistance){}
	
	public abstract int indexOfPage(View pageView);
	
	protected void onOverscrollStart(float dy) {
		
	}
	protected abstract void onCurrentScreenChanged(int currentScreen);
	/**
	 * Receives the last recorded touch position when an up ends a gesture that did not scroll.
	 */
	protected void onTap(int x, int y) {
		
	}
	
	/**
	 * Scrolls from pageView's page by offset pages and returns true only if a scroll started.
	 * Reaching getScreenLimit shows the toast instead, at most every 10 seconds. Otherwise it
	 * scrolls only if the index exists, no animation is running and the index is not already the
	 * target. Example: page 2, offset 1, limit 3 gives index 3, so only the toast may appear.
	 */
	public boolean scrollToOffsetFromView(View pageView,int offset) {
		boolean b = false;
		int index = indexOfPage(pageView);
		if(index >= 0) {
			index = index + offset;
			if(index >= getScreenLimit()) {
				if(lastToastTime + 10000 < System.currentTimeMillis()) {
					lastToastTime = System.currentTimeMillis();
					Toast toast = Toast.makeText(this.getContext(), R.string.disable_toast, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if(index >=0 && index >= 0 && index < getScreenCount() && scroller.isFinished() && (targetScreen == -1000 ||targetScreen != index)) {
				scrollToScreen(index, 0, true);
				b = true;
			}
		}
		return b;
	}
	
	protected void invalidateFromAnimation() {
		postInvalidate();
	}
	
	/**
	 * Has three phases. While the scroller runs, both scroll values follow it. After it finishes
	 * with a target pending, the page is settled and the target is cleared. During a finger drag,
	 * mScrollX eases toward floatScrollX and keeps requesting frames.
	 */
	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()) {
			double curTime = System.nanoTime() / 1.0E9;
			floatScrollX = mScrollX = scroller.getCurrX();
			lastScrollTime = curTime;
			mScrollY = scroller.getCurrY();
			invalidateFromAnimation();
		} else if(targetScreen != -1000 && getWidth() != 0) {
			// The settled page is recomputed from the final scroll position and not taken from the
			// stored target, then clamped to the valid range.
			targetScreen = mScrollX / getWidth();
			currentScreen = Math.max(minScreen,Math.min(targetScreen, getScreenCount() -1));
			targetScreen = -1000;
			onCurrentScreenChanged(currentScreen);
		} else if(touchState == 1) {
			double curTime = System.nanoTime() / 1.0E9;
			double deltaTime = curTime - lastScrollTime;
			float m = (float)Math.exp(deltaTime / SCROLL_DECAY);
			// Example: floatScrollX 200, mScrollX 100 and 16 ms elapsed give m = 0.75, so mScrollX
			// becomes 175.
			mScrollX = (int)(m * (floatScrollX - mScrollX) + mScrollX);
			lastScrollTime = curTime;
			invalidateFromAnimation();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// When idle with no target, only the current page is drawn; otherwise the page under
		// mScrollX and the next are drawn. Negative scroll with a negative minScreen goes to
		// drawVisibleScreens, which corrects the truncating division.
		boolean drawCurrentScreenOnly = touchState != 1 && targetScreen == -1000;
		long drawingTime = this.getDrawingTime();
		
		if(mScrollX < 0 && minScreen < 0) {
			drawVisibleScreens(canvas, drawCurrentScreenOnly,drawingTime);
		} else {
			int count = getScreenCount();
			if(drawCurrentScreenOnly) {
				//没有正在scroll的子view，仅预览'该ScrollContainer'中的当前预览区，以改善性能
				if(minScreen <= currentScreen && currentScreen < count) {
					drawChild(canvas, getPageView(currentScreen), drawingTime);
				}
			} else {
				// center is the container's midpoint in scroll coordinates. onCenterChanged fires
				// only when center moves or forceCenterUpdate is set, and the flag is cleared
				// after one use.
				int center = (int)(getMeasuredWidth() / 2 + floatScrollX);
				if(center != lastCenter || forceCenterUpdate) {
					forceCenterUpdate = false;
					onCenterChanged(center);
					lastCenter = center;
				}
				int screenWidth = getWidth();
				float scrollRatio = (float)this.mScrollX / (float)screenWidth;
				int currentScreen = (int)scrollRatio;
				int whichScreen = currentScreen + 1;
				
				if(minScreen <= currentScreen && currentScreen < count) {
					drawChild(canvas, getPageView(currentScreen), drawingTime);
				}
				// A second page is drawn only between pages. With width 480, mScrollX 720 gives
				// ratio 1.5 and draws pages 1 and 2, while 960 gives exactly 2.0 and draws page 2
				// alone.
				if(minScreen <= scrollRatio && scrollRatio != currentScreen && whichScreen < count) {
					drawChild(canvas, getPageView(whichScreen), drawingTime);
				}
			}
		}
	}
	
	/**
	 * Removing a page at or before the current one lowers currentScreen by one, but not below 0,
	 * so the index follows the same page when an earlier page is removed. Listeners are notified
	 * either way.
	 */
	public void removeScreen(int whichScreen) {
		removeView(getPageView(whichScreen));
		if(whichScreen <= currentScreen && currentScreen > 0) {
			currentScreen--;
		}
		onCurrentScreenChanged(currentScreen);
	}
	
	/**
	 * Rounds to the nearest pixel: width 301 at scale 0.75 gives (int)(225.75 + 0.5) = 226.
	 */
	protected int getScaledChildWidth(View child) {
		int width = child.getMeasuredWidth();
		if(width < 0)
			width = 0;
		return (int)(0.5F + width * layoutScale);
	}
	public abstract void onCenterChanged(int centerX);
	public abstract int getScreenCount();
	public abstract int getScreenLimit();
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
	}
	/**
	 * Shifts every child by the gap between the page's left position (offset minus inset) and the
	 * current scroll, then jumps to that page without animation.
	 */
	protected void adjustChildrenToScreen(int currentScreen) {
		int offset = getPageOffset(currentScreen) - getPageInset(currentScreen) - getScrollX();
		 int count = getChildCount();
	        for (int i = 0; i < count; i++) {
	            View child = getChildAt(i);
	            child.setX(child.getX() + offset);
	        }
		setCurrentScreenImmediately(currentScreen);
	}
	public boolean isScreenScrollFinished(int whichScreen) {
		return scroller.isFinished();
	}
	/**
	 * Stops any animation, clamps the index, notifies, then jumps to index × width. scrollTo also
	 * resets floatScrollX, so drag easing starts from the new position.
	 */
	protected void setCurrentScreenImmediately(int index) {
		if(!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int count = getScreenCount();
		this.currentScreen = Math.max(minScreen, Math.min(index, count -1));
		this.onCurrentScreenChanged(this.currentScreen);
		scrollTo(this.currentScreen * getWidth(), 0);
		invalidate();
	}
	/**
	 * Returns the left position of page index: the inset of page 0 plus, for each earlier step,
	 * the width of the following child and pageSpacing. The result is cached in the plain or
	 * scaled array, depending on whether layoutScale is exactly 1, and is 0 with no children.
	 * Example: inset 40, pages 400 wide, spacing 20, index 2 give 40 + 2 × 420 = 880.
	 */
	protected int getPageOffset(int index) {
		int i = 0;
		boolean fuckcenter = Float.compare(this.layoutScale, 1.0f) == 0;
		int[] childOffsets;
		if(fuckcenter) {
			childOffsets = pageOffsets;
		} else {
			childOffsets = this.scaledPageOffsets;
		}
		if(childOffsets!= null && childOffsets[index] != -1) {
			i = childOffsets[index];
		} else if(this.getChildCount() != 0) {
			i = this.getPageInset(0);
			for(int j = 0;j<index;j++) {
				i = i + getChildAt(j +1).getMeasuredWidth() +pageSpacing;
			}
			if(childOffsets != null)
				childOffsets[index] = i;
		}
		return i;
	}
	/**
	 * Claims the gesture whenever touchState ends nonzero. A move past the horizontal slop starts
	 * scrolling, unless a WidgetContainer reports scroll lock or, for other subclasses, an
	 * animation is still running. A second pointer while idle sets state 2, and up or cancel
	 * resets all state. Any slop-sized move, including an upward one, cancels the pending long
	 * press.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A move arriving in a nonzero state returns true at once, without being added to the
		// velocity tracker.
		if(action == MotionEvent.ACTION_MOVE && touchState != 0)
			return true;
		if(velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		action = action & MotionEvent.ACTION_MASK;
		
		switch(action){
			case MotionEvent.ACTION_DOWN: {
				// Bit 8 of Workspace.flags is set here and cleared only in onTouchEvent's up and
				// cancel branches.
				Workspace.flags |= 8;
				float x = event.getX();
				float y = event.getY();
				lastMotionX = x;
				lastMotionY = y;
				activePointerId = event.getPointerId(0);
				longPressPending = true;
				// A down during a running animation goes straight to state 1, so the gesture is
				// intercepted from its start.
				touchState = scroller.isFinished() ? 0 : 1;
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				int pointerIndex = event.findPointerIndex(activePointerId);
				float x = event.getX(pointerIndex);
				float y = event.getY(pointerIndex);
				final int xDiff = (int)Math.abs(x - lastMotionX);
				final int yDiff = (int)(lastMotionY - y);
				final int touchSlop = this.touchSlop;
				boolean xMoved = xDiff > touchSlop;
				boolean yMoved = yDiff > touchSlop;
				if(xMoved || yMoved) {
					if(xMoved) {
						if(this instanceof WidgetContainer) {
							if(!((WidgetContainer)this).isScrollLocked()) {
								touchState = 1;
								lastMotionX = x;
								dragStartX = x;
								dragStartY = y;
								dragScrollStart = floatScrollX = this.mScrollX;
								lastScrollTime = System.nanoTime() / 1.0E9;
								preloadAdjacentScreens(currentScreen - 1, currentScreen + 1);
							}
						} else if(isScrollFinished()) {
							touchState = 1;
							lastMotionX = x;
							dragStartX = x;
							dragStartY = y;
							dragScrollStart = floatScrollX = this.mScrollX;
							lastScrollTime = System.nanoTime() / 1.0E9;
							preloadAdjacentScreens(currentScreen - 1, currentScreen + 1);
						}
					}
					if(longPressPending) {
						longPressPending = false;
						getPageView(currentScreen).cancelLongPress();
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				if(this.touchState == 0) {
					touchState = 2;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				onPointerUp(event);
				break;
			}
			// There is no break here: ACTION_UP falls through into the cancel handling after
			// onTouchRelease.
			case MotionEvent.ACTION_UP:{
				onTouchRelease(event, activePointerId);
			}
			case MotionEvent.ACTION_CANCEL:{
			// A tap is reported only for an up that did not scroll; a cancel never reports a tap.
			if(action == MotionEvent.ACTION_UP && touchState != TOUCH_STATE_SCROLLING){
				onTap((int)lastMotionX,(int)lastMotionY);
				
			}
			
			clearChildStates();
			
			touchState = 0;
			activePointerId = -1;
			longPressPending = false;
			
			if(velocityTracker != null){
				velocityTracker.recycle();
				velocityTracker = null;
			}
			}
			
		}
		return touchState != 0;
		
	}
	
	
	

	private static final int TOUCH_STATE_IDLE = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	/**
	 * Always consumes the event. While scrolling, each move adds the finger's delta to
	 * floatScrollX, clipped at the ends, and halves movement beyond them when the matching
	 * overscroll flag is set. On an up after a scroll, velocity and position pick a page for
	 * scrollToScreen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getAction();
		switch(action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				if(!scroller.isFinished()) {
					scroller.abortAnimation();
					
				}
				float x = event.getX();
				lastMotionX = x;
				activePointerId = event.getPointerId(0);
				if(touchState == TOUCH_STATE_SCROLLING) {
					preloadAdjacentScreens(currentScreen -1, currentScreen +1);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if(touchState == TOUCH_STATE_SCROLLING) {
					int i = event.findPointerIndex(activePointerId);
					float x = event.getX(i);
					float delta = lastMotionX - x;
					lastMotionX = x;
					
					// With slideOutSideContainer on the first or last page, the drag distance from
					// dragStartX goes to the overscroll hooks. When the page is exactly aligned
					// and the drag points outward, break skips the scroll update: a rightward drag
					// on page 0 gives a negative distance.
					if(slideOutSideContainer && (getCurrentScreen() == 0 || getCurrentScreen() == getScreenCount() -1)) {
						overscrollDistance = dragStartX - x;
						if(getCurrentScreen() == 0 && getWidth() != 0) {
							if(overscrollDistance < 0.0F && floatScrollX%getWidth() == 0.0F) {
								onOverscrollStart(-overscrollDistance);
								break;
							} else {
								onOverscrollStart(0.0F);
							}
						} 
						
						if(getCurrentScreen() == getScreenCount() -1 && getWidth() != 0) {
							if(overscrollDistance > 0.0F && floatScrollX%getWidth() == 0.0F) {
								onOverscrollEnd(overscrollDistance);
								break;
							} else {
								onOverscrollEnd(0.0F);
							}
						}
					}
					double curTime;
					if(delta < 0.0F) {
						// Dragging right: the room left before minScreen's position. Inside the
						// range the move is clipped to the boundary. At or past the boundary it is
						// halved when overscrollAtEnd is set, so delta -40 moves floatScrollX by
						// -20.
						float maxOverscroll = minScreen * getWidth() - floatScrollX;
						if(maxOverscroll < 0.0F) {
							floatScrollX = floatScrollX + Math.max(maxOverscroll, delta);
							curTime = System.nanoTime() / 1.0E9;
							lastScrollTime = curTime;
						} else {
							if(overscrollAtEnd) {
								floatScrollX = floatScrollX + Math.min(maxOverscroll, delta) / 2.0F;
								curTime = System.nanoTime() / 1.0E9;
								lastScrollTime = curTime;
							}
						}
					} else if(delta > 0.0F) {
						// Dragging left: the room left before the last child's right edge meets
						// the container's right edge. Clipping and halving work the same way,
						// gated by overscrollAtStart.
						float maxOverscroll = getChildAt(getChildCount() -1).getRight() - floatScrollX - getWidth();
						if(maxOverscroll > 0.0F) {
							floatScrollX = floatScrollX + Math.min(maxOverscroll, delta);
							curTime = System.nanoTime() / 1.0E9;
							lastScrollTime = curTime;
						} else if(overscrollAtStart) {
							floatScrollX = floatScrollX + Math.max(maxOverscroll, delta) / 2.0F;
							curTime = System.nanoTime() / 1.0E9;
							lastScrollTime = curTime;
						}
					} else {
						awakenScrollBars();
					}
					invalidate();
				} else {
					checkStartDrag(event);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
					Workspace.flags &= ~8;
					if(touchState == TOUCH_STATE_IDLE) {
						onTap((int)lastMotionX, (int)lastMotionY);
					}
					if(touchState == TOUCH_STATE_SCROLLING) {
						// Edge-release hooks run only with slideOutSideContainer on the first or
						// last page. The boolean tells whether the drag went more than 20 px
						// outward, and both hooks run when there is a single page.
						if(!this.slideOutSideContainer || getCurrentScreen() != 0 && getCurrentScreen() != getScreenCount() -1) {
						}else {
							if(getCurrentScreen() == 0){
								if(overscrollDistance < -20.0) {
									onEdgeReleaseStart(true, (int) overscrollDistance);
								} else {
									onEdgeReleaseStart(false, (int) overscrollDistance);
								}
								
							}
							if(getCurrentScreen() == getScreenCount() - 1) {
								if(overscrollDistance > 20.0) {
									onEdgeReleaseEnd(true, (int) overscrollDistance);
								} else {
									onEdgeReleaseEnd(false, (int) overscrollDistance);
								}
							}
							
						
						}
					
							// Velocity is in pixels per second, capped at maxFlingVelocity.
							VelocityTracker velocitytrakcer = velocityTracker;
							velocitytrakcer.computeCurrentVelocity(1000,maxFlingVelocity);
							int xVelocity = (int) velocitytrakcer.getXVelocity(activePointerId);
							
							int width = this.getWidth();
							int scrollX = mScrollX;
							// For a fling faster than 80 px/s, the position is advanced by the
							// finger's last move not yet applied to floatScrollX.
							if(Math.abs(xVelocity) > minFlingVelocity) {
								int i = event.findPointerIndex(activePointerId);
								if(i != -1) {
									float x = event.getX(i);
									scrollX = (int)(scrollX + (lastMotionX - x));
								}
							}
							// The truncated quotient picks a page, then one step is taken. A
							// positive velocity steps back only when mScrollX is negative; any
							// other velocity, zero included, steps forward when mScrollX is
							// positive. Example: width 480 and scrollX 600 give page 2 for
							// velocity -500 and page 1 for +500.
							int whichScreen = scrollX / width;
							if(xVelocity > 0) {
								if(this.mScrollX < 0) {
									whichScreen--;
								}
							} else if(this.mScrollX > 0) {
								whichScreen++;
							}
							Log.d("ScrollContainer", "snapToScreen " + whichScreen + " total screen " + getScreenCount());
							scrollToScreen(whichScreen, xVelocity,true);
							
							if (velocityTracker != null) {
		                        velocityTracker.recycle();
		                        velocityTracker = null;
		                    }
					}
					
				touchState = TOUCH_STATE_IDLE;
				activePointerId = -1;
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				Workspace.flags &= ~8;
				touchState = TOUCH_STATE_IDLE;
				activePointerId = -1;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				onPointerUp(event);
				break;
			}
		}
		return true;
	}
	/**
	 * Get the page margin left
	 * 
	 * @param index position of the page
	 * @return The left offset of the page, cached once computed while the cache exists.
	 */
	protected int getPageInset(int index) {
		int i;
		if(this.pageInsets != null && pageInsets[index] != -1) {
			i = pageInsets[index];
		} else {
			int j = getPaddingLeft() + getPaddingRight();
			int k = getPaddingLeft();
			// Centres the child within the padded width: padding 10 and 10, width 480 and child
			// 400 give 10 + (480 - 20 - 400) / 2 = 40.
			i = k + (getMeasuredWidth() - j - getChildWidth(index)) / 2;
			if(pageInsets != null)
				pageInsets[index] = i;
		}
		return i;
		
	}
	/**
	 * Get the child width value
	 * 
	 * @param index position of the child
	 * @return The measured width of the child, never negative
	 */
	protected int getChildWidth(int index) {
		int i = getChildAt(index).getMeasuredWidth();
		if(i < 0)
			i = 0;
		return i;
	}
	
	public boolean isScrollFinished() {
		return scroller.isFinished();
	}
	
	/**
	 * Keeps floatScrollX and the easing clock in step with every direct scroll, so drag easing in
	 * computeScroll does not pull toward an old position.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		floatScrollX = x;
		lastScrollTime = System.nanoTime() / 1.0E9;
	}
	/**
	 * Applies a new scale by clearing the caches and forcing a synchronous measure and layout at
	 * the current size. Each child's saved x and y are then restored before the children are
	 * shifted to the current page.
	 */
	public void setLayoutScale(float layoutScale) {
		this.layoutScale = layoutScale;
		resetPageCache();
		int size = getChildCount();
		float[] childX = new float[size];
		float[] childY = new float[size];
		for(int i =0;i< size;i++){
			View view = getChildAt(i);
			childX[i] = view.getX();
			childY[i] = view.getY();
		}
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		requestLayout();
		measure(widthMeasureSpec, heightMeasureSpec);
		layout(getLeft(), getTop(), getRight(), getBottom());
		for(int i =0; i< size;i++) {
			View view = getChildAt(i);
			view.setX(childX[i]);
			view.setY(childY[i]);
		}
		adjustChildrenToScreen(getCurrentScreen());
	}
	/**
	 * Lower bound for every clamp of currentScreen and targetScreen. A negative value lets
	 * dispatchDraw use drawVisibleScreens for negative scroll.
	 */
	public void setMinScreen(int minScreen) {
		this.minScreen = minScreen;
	}
	public void setPageSpacing(int spacing) {
		pageSpacing = spacing;
		resetPageCache();
	}
	/**
	 * A newly set listener is told the current page and its view right away.
	 */
	public void setPageSwitchListener(ViewIndexCallback viewIndexCallback) {
		pageSwitchListener = viewIndexCallback;
		if(pageSwitchListener != null) {
			pageSwitchListener.onViewIndex(getChildAt(currentScreen), currentScreen);
		}
	}
	
	public void setSlideOutSideContainer(boolean slideOutSideContainer) {
		this.slideOutSideContainer = slideOutSideContainer;
	}
}
