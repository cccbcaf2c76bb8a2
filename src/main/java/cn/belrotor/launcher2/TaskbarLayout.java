/*
 * Shows apps whose processes are running as a single horizontally paged row of bubbles, and lets
 * the user start or end them by touch. loadRunningApps matches running processes to launcher
 * activities, looks up the matching workspace shortcuts, sorts them by descending sortOrder2 and
 * inserts a bubble for each one not already cached. Every touch is intercepted here. ACTION_DOWN
 * records the bubble under the finger in touchedBubble, and ACTION_UP either launches it or, in
 * edit mode, ends its app. touchedBubble is the state these steps share, and setLauncher must be
 * called before any touch or load, since launcher is dereferenced throughout.
 */
package cn.belrotor.launcher2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.ScaleAnimation;

import cn.belrotor.launcher2.util.IconUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class TaskbarLayout extends CellLayout{

    private static final ShortcutInfoComparator sharedInstance =
        new ShortcutInfoComparator();
	/**
	 * Length in milliseconds of the scale-out animation that animateBubbleOut plays on a removed
	 * bubble.
	 */
	public final int animDuration = 300;
    private Launcher launcher;
    private BubbleTextView touchedBubble;
    /**
     * countPages resets this and recomputes it, while onLayout adds one each time a page of
     * columnCount children fills.
     */
    private int pageCount = 0;
    /**
     * Bubbles per page. It starts from the configured taskbarItemsPerPage and is replaced by
     * Launcher.iconColumns in setConfig.
     */
    private int columnCount;
    
    /**
     * Carries message 0, which is posted with the long-press delay on ACTION_DOWN and removed on
     * ACTION_UP or ACTION_CANCEL.
     */
    final Handler mHandler = new TaskbarMessageHandler(this);
    TaskScroller taskScroller;
    

	public TaskbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

        // A single row wide enough for up to 100 bubbles, paged by onLayout instead of wrapped.
        maxChildCount = 100;
        cellCountX = 100;
        cellCountY = 1;      
        columnCount = LauncherConfig.getInstance(context).taskbarItemsPerPage;
	}
	
	/**
	 * Returns false in edit mode or when nothing is touched. The bubble's tag must be a
	 * ShortcutInfo. The intent's source bounds are set to the bubble's on-screen rectangle, built
	 * from getLocationOnScreen plus its width and height.
	 */
	private boolean launchPressedShortcut() {		
        if (!launcher.isEditMode() && touchedBubble != null) {
            Object tag = touchedBubble.getTag();
            Intent intent = ((ShortcutInfo) tag).getIntent();
            int[] pos = new int[2];
            touchedBubble.getLocationOnScreen(pos);

            intent.setSourceBounds(new Rect(pos[0], pos[1],
                   pos[0] + touchedBubble.getWidth(), pos[1] + touchedBubble.getHeight()));

            launcher.launchShortcut(intent, tag);
            return true;
        }
        return false;
    }
	
	/**
	 * A linear scan that casts every workspace item to ShortcutInfo and skips items without an
	 * intent. If the list changes during the scan, the exception is caught and null is returned,
	 * so that app is left out of the taskbar.
	 */
	private ShortcutInfo findShortcutInfo(ComponentName component) {

        try {
	        for (ItemInfo item : LauncherModel.sWorkspaceItems) {
	            ShortcutInfo info = (ShortcutInfo) item;
	            if (info.getIntent() == null) {
	                continue;
	            }	
	            ComponentName cmp = info.getIntent().getComponent();
	            if (component.equals(cmp)) {
	                return info;
	            }
	        }
        } catch (ConcurrentModificationException e) {	        
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing unless a bubble was recorded by findBubbleAt.
     */
    public void endBubbleDrag() {
        if (touchedBubble != null) {
            enterDragMode();
            launcher.setEditMode(true);
        }
    }

    /**
     * Restores full emblem alpha, undoing the 128 set by handleTouch, and forgets the bubble.
     */
    public void clearTouchedBubble() {
        if (touchedBubble != null) {
            touchedBubble.setEmblemLTAlpha(255);
            touchedBubble.invalidate();
            touchedBubble = null;
        }
    }

    /**
     * Coordinates are in layout space, so scroll is already added. Bounds are strict, so a point
     * exactly on an edge misses. When children overlap, the last match in child order wins. A hit
     * also sets touchedBubble, but a miss leaves it as it was, so callers clear it themselves.
     */
    public BubbleTextView findBubbleAt(float x, float y) {
        final int count = getChildCount();

        BubbleTextView view = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (x > child.getLeft() && x < child.getRight() && y > child.getTop()
                    && y < child.getBottom()) {

                if (child instanceof BubbleTextView) {
                    view = (BubbleTextView) child;
                    this.touchedBubble = view;
                    Log.d("DragLayer", "findBubble: I find the Bubble!");
                }
            }
        }

        return view;
    }
    
	@Override
	public void insertView(View child, int index, boolean fireSizeChange) {
		super.insertView(child, index, fireSizeChange);
		
		// Every bubble forwards long clicks and touches to the launcher, so setLauncher must come
		// before any insert.
		child.setOnLongClickListener(launcher);
		child.setOnTouchListener(launcher);
	}

	public void animateBubbleOut(BubbleTextView icon) {
		icon.clearAnimation();
		icon.setWillNotCacheDrawing(false);
		icon.setDrawingCacheBackgroundColor(0x00000000);
		if (icon instanceof BubbleTextView) {			
			// Shrinks the bubble to nothing around its own centre.
			ScaleAnimation anim = new ScaleAnimation(
					1.0f, 0.0f, 
					1.0f, 0.0f, 
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(animDuration);
			anim.setAnimationListener(new KillProgressAnimationListener(this, icon));
			
			icon.cancelAnimation();
	        icon.startAnimation(anim);
		}
	}

    public boolean handleTouch(MotionEvent event) {
        // Adding mScrollX maps the touch onto the paged child positions. For example, a touch at x
        // 50 with the strip scrolled by 480 tests against x 530.
        float delX = event.getX() + mScrollX;
        float delY = event.getY();
        BubbleTextView bubble = findBubbleAt(delX, delY);

        if (bubble != null) {

            if (!launcher.isEditMode()) {
                DragController.getInstance().setHighlightView(bubble);
            } else {
                // In edit mode, only a press inside the top-left emblem area dims it to 128, and
                // removeTouchedShortcut later acts only on a dimmed emblem.
                float deltaX = delX - bubble.getLeft();
                float deltaY = delY - bubble.getTop();
                if (deltaX < bubble.getEmblemWidth() && deltaY < bubble.getEmblemHeight()) {
                    bubble.setEmblemLTAlpha(128);
                    bubble.invalidate();
                }
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {    	   	    		    	    	
        // Claims every touch so bubbles never handle it themselves and onTouchEvent sees the whole
        // gesture.
        return true;
    }

    /**
     * A press on a bubble: lifted in edit mode over its emblem, the app ends; lifted outside edit
     * mode, the app starts; held, edit mode starts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is compared unmasked, so only these three actions match, and moves or pointer
        // actions are ignored.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!handleTouch(event)) {
                clearTouchedBubble();
            } else if (!launcher.isEditMode()) {
                // Held for a long press, the bubble enters edit mode (endBubbleDrag).
                mHandler.sendEmptyMessageDelayed(0, ViewConfiguration.getLongPressTimeout());
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            mHandler.removeMessages(0);
            break;
        case MotionEvent.ACTION_UP:
            mHandler.removeMessages(0);
            // touchedBubble is not cleared here, so it stays set until the next down misses or
            // clearTouchedBubble runs.
            if (launcher.isEditMode()) {
                removeTouchedShortcut();
            } else {
                launchTouchedBubble();
            }
            break;
        }
        return true;
    }
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        final int iconWidth = IconUtils.getBitmapWidth();            

        // Worked layout: with width 480, iconWidth 72 and 4 columns, allWidth is 192, padding is
        // 38, and the remainder 2 splits into xPadding 1 and surplus 1. Bubbles land at 39, 149,
        // 259 and 369. After the fourth, cursorX is 479 + 40 = 519, which is 480 + 39, so each
        // page starts at the same offset as the first.
        final int allWidth = right - left - iconWidth * columnCount;
        final int padding = allWidth / (columnCount + 1);      
        int xPadding = (allWidth % (columnCount + 1)) / 2;
        int surplus = allWidth % (columnCount + 1) - xPadding;
        // Horizontal start position of the first child
        int cursorX = xPadding + padding;
        // Uses the inherited childWidth field to centre the child inside its iconWidth slot; the
        // loop's local childWidth is not yet in scope.
        cursorX += (iconWidth - childWidth) / 2;
        int cursorY;

        int height = bottom - top;      

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childHeight = child.getMeasuredHeight();
                final int childWidth = child.getMeasuredWidth();

                // Subtraction binds tighter than the shift, so this is (height - childHeight) / 2,
                // centring the child vertically.
                cursorY = height - childHeight >> 1;
                
                child.layout(cursorX, cursorY, cursorX + childWidth, 
                        cursorY + childHeight);
                
                /* the current child at column(N-1) or not */
                cursorX += iconWidth + padding;
                // The page break uses the child index, so gone children still count toward filling
                // a page.
                if ((i + 1) % columnCount == 0) {
                    cursorX += xPadding + surplus + padding;
                    pageCount++;
                }
            }
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTopOffset();
		layoutChildrenToCells();
    }
	
	@Override
	void setConfig(CellConfig grid) {
		super.setConfig(grid);
		
		// Each row is one child tall plus the cell gap.
		cellHeight = childHeight + cellGap;
		columnCount = Launcher.iconColumns;
		this.setGridSize(columnCount * 1, columnCount, 1);
		
		layoutChildrenToCells();
	}
	
	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}
	
	public void setTaskScroller(View taskScroller) {
		this.taskScroller = (TaskScroller) taskScroller;
	}
	
	/**
	 * An extra offset applies only for display heights strictly between 800 and 900. For example,
	 * 854 gives (854 - 800) / 10 = 5. Without a launcher the offset is 0.
	 */
	void updateTopOffset() {
		int offset = 0;
		
        if (launcher != null) {
	        final DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
	        if (dm.heightPixels > 800 && dm.heightPixels < 900) {	        						
				offset = (dm.heightPixels - 800) / 10;
	        }
	    }
        
		this.offsetY = offset + (this.getMeasuredHeight() - this.childHeight) / 1;
	}
	
    public Launcher getLauncher() {
        return launcher;
    }
	
    /**
     * Counts page boundaries after the first page, which gives the index of the last page. With 4
     * columns, 9 children give 2, 8 give 1, and 4 or fewer give 0. columnCount must be positive,
     * or any child makes the loop endless.
     */
    public int countPages() {
        final int count = getChildCount();
        Log.d("before TaskbarLayout", "Children = " + count);
        pageCount = 0;
        for (int i = columnCount; i < count; i += columnCount) {
            pageCount++;
        }
        Log.d("after TaskbarLayout", "Children = " + count + " mPageCount " + pageCount);
        return pageCount;
    }

    /**
     * Hides the task view before launching. onTouchEvent calls this only outside edit mode, where
     * launchPressedShortcut does launch.
     */
    public void launchTouchedBubble() {
        if (touchedBubble != null) {
            launcher.hideTaskView();
            launchPressedShortcut();
        }
    }

    public void loadRunningApps() {
        IconCache iconCache = ((LauncherApplication) launcher.getApplication()).callbacks;

        List<ShortcutInfo> list = null;
        list = new ArrayList<ShortcutInfo>();

        final ActivityManager mgr = (ActivityManager) launcher
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mgr.getRunningAppProcesses();
        List<ResolveInfo> activities = PackageUtils.getLauncherActivities(
                launcher.getApplicationContext(), false);
        List<ShortcutInfo> orderedInfos = new ArrayList<ShortcutInfo>();
        // Each launcher activity whose package name equals a running process name, other than this
        // launcher's own package, yields a shortcut lookup. A package with several launcher
        // activities can therefore add several shortcuts.
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            for (ResolveInfo ri : activities) {
                final String packageName = ri.activityInfo.applicationInfo.packageName;
                final String name = ri.activityInfo.name;

                if (process.processName.equals(packageName)
                        && !process.processName.equals(launcher.getPackageName())) {

                    if (packageName != null && name != null) {
                        ShortcutInfo shortcut = findShortcutInfo(new ComponentName(packageName,
                                name));
                        if (shortcut != null) {
                            // Insert ordered by descending sortOrder2
                            int initPos = orderedInfos.size();
                            int index;
                            // Insertion sort, placing the shortcut before the first entry with a
                            // strictly smaller sortOrder2, so equal values keep their arrival
                            // order. For example, inserting 5 into [9, 5, 2] stops at 2 and gives
                            // [9, 5, 5, 2].
                            for (index = 0; index < initPos; index++) {
                                if (orderedInfos.get(index).sortOrder2 < shortcut.sortOrder2) {
                                    orderedInfos.add(index, shortcut);
                                    break;
                                }
                            }
                            if (index == initPos) {
                                orderedInfos.add(index, shortcut);
                            }
                            Log.d("Launcher", "packageName: " + packageName
                                    + " lastOpenTime: " + shortcut.sortOrder2);
                        }
                    }
                }
            }
        }

        // New bubbles go in from position 0 upward, ahead of existing children. Shortcuts already
        // in ShortcutCache are skipped and do not use a position.
        int pos = 0;
        for (ShortcutInfo info : orderedInfos) {
            if (!ShortcutCache.getInstance().hasShortcut(info)) {
                insertView(this.launcher.createShortcutView(R.layout.task_bubble, this, info),
                        pos++, true);
            }
        }

    }

    public boolean removeTouchedShortcut() {
        // Acts only on a bubble whose emblem was dimmed by a press on it in edit mode. It ends the
        // app's package when the component has one, resets its taskbar order and then animates the
        // bubble away.
        if (touchedBubble != null && touchedBubble.isEmblemAlphaChanged()) {
            ShortcutInfo info = (ShortcutInfo) touchedBubble.getTag();
            ComponentName cmp = info.getIntent().getComponent();
            if (cmp != null && cmp.getPackageName() != null) {
                PackageUtils.restartPackage(launcher, cmp.getPackageName());
            }
            info.resetTaskbarOrder(launcher);
            animateBubbleOut(touchedBubble);
            return true;
        }

        return false;

    }	    	

}
