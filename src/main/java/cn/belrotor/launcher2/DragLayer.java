/*
 * Root frame layout for drag and drop: it registers with the shared DragController, places the
 * floating drag image at the controller's drag point during layout, and plays the pick-up, hover
 * and drop animations. onInterceptTouchEvent always returns false, so touches are only watched:
 * the press point is stored when no drag image exists, and a lift or a move of 20 px on either
 * axis cancels the controller's drag. The scale and alpha animations are built once and reused;
 * each animate call sets their duration and adds them to a new AnimationSet stored in
 * animationSet.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class DragLayer extends FrameLayout {
    /**
     * Scratch coordinates passed to convertToLayerCoords.
     */
    private final int[] location = new int[2];
    private AnimationSet animationSet;
    private ScaleAnimation scaleDown;
    private ScaleAnimation scaleUp;
    private AlphaAnimation alphaDown;
    private AlphaAnimation alphaUp;
    private ScaleAnimation shrinkSmall;
    private ScaleAnimation shrinkTiny;
    /**
     * When true, every touch is swallowed before it reaches any child.
     */
    private boolean touchBlocked = false;
    private int downX, downY;
    public Context context;
    DragController dragController;

    public DragLayer(Context context, AttributeSet attr) {
        super(context, attr);
        dragController = DragController.getInstance();
        dragController.setDragLayer(this);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        // All scales pivot on the view's center. Pick-up grows from 0.9 to 1.1 and dims to 0.8
        // alpha; a drop shrinks from 1.1 back to 0.9 and restores full alpha. shrinkSmall goes to
        // 0.9 for a downward hover, and shrinkTiny goes to 0.25 when the drop rect is marked with
        // right == -1.
        scaleUp = new ScaleAnimation(0.9f, 1.1f, 0.90f, 1.1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        alphaDown = new AlphaAnimation(1.0f, 0.80f);

        scaleUp.setInterpolator(new AccelerateInterpolator());
        alphaDown.setInterpolator(new AccelerateInterpolator());

        alphaUp = new AlphaAnimation(0.80f, 1.0f);

        scaleDown = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.90f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        shrinkSmall = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.90f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        
        shrinkTiny = new ScaleAnimation(1.0f, 0.25f, 1.0f, 0.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    public AnimationSet animateDrop(View child, DragSource target, int touchX, int touchY) {
        DragView dragView = dragController.getDragView();
        View view = dragView.dragImage;
        animationSet = new AnimationSet(false);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        Point point = dragView.getPosition();
        // The rect returned by getDropRect selects the case: null stops at once, right == 0 keeps
        // the current spot, right == -1 shrinks the image into a point, and any other value is a
        // target-relative rect to move to.
        Rect rect = target.getDropRect(target, child, touchX, touchY, true);
        
        /*
         * If the DragView need to break off and do nothing, there is rect = null.
         */
        if (rect == null) {
        	// An empty set with zero duration ends at once, with no scale, fade or move.
        	animationSet.setDuration(0);
        	view.startAnimation(animationSet);
        	return animationSet;
        }
        
        /**
         * rect.right == 0: the view stays at its current position, so no translation is needed.
         */
        if (rect.right == 0) {
        	// The rect's left edge becomes drag point minus half the child width, so the offsets
        	// given to the translation below are both 0.
        	rect.set(point.x - child.getWidth()/2, point.y - child.getHeight()/2, point.x - child.getWidth()/2 + view.getWidth(), point.y - child.getHeight()/2 + view.getHeight());
        } else if (rect.right == -1) {
        	// Here left equals rect.left − childWidth/2, so the X offset below works out to
        	// point.x − rect.left, and likewise for Y.
        	rect.set(point.x - child.getWidth()/2 - (point.x - rect.left), point.y - child.getHeight()/2 - (point.y - rect.top), -1, -1);
        } else {
        	location[0] = rect.left;
        	location[1] = rect.top;
            // The rect's top-left is mapped from the target view's coordinates into this layer's
            // coordinates.
            dragController.convertToLayerCoords((View)target, location);
            rect.left = location[0];
            rect.top = location[1];
        }
            
        if (rect.right != -1) {
	        scaleDown.setDuration(300);
	        scaleDown.setFillAfter(true);
	        animationSet.addAnimation(scaleDown);
        } else {
        	shrinkTiny.setDuration(300);
        	shrinkTiny.setFillAfter(true);
        	animationSet.addAnimation(shrinkTiny);
        }

        alphaUp.setDuration(300);
        alphaUp.setFillAfter(true);
        animationSet.addAnimation(alphaUp);

        // The offsets are measured from the image's top-left (drag point minus half the child
        // size) to the rect's top-left. Example: point (200,300), child 100×100 and rect corner
        // (40,60) give 110 and 190.
        Animation translate = new DragTranslateAnimation(this, view,
                0.0f, point.x - child.getWidth()/2 - rect.left,
                0.0f, point.y - child.getHeight()/2 - rect.top);
        translate.setDuration(300);
        translate.setFillAfter(true);
        animationSet.addAnimation(translate);

        view.startAnimation(animationSet);
        return animationSet;
    }

    /**
     * Grows and dims the view over 100 ms. bringToFront makes it draw above its siblings.
     */
    public void animatePickup(View view) {
        animationSet = new AnimationSet(false);
        animationSet.setDuration(100);
        animationSet.setFillAfter(true);

        alphaDown.setDuration(100);
        alphaDown.setFillAfter(true);
        animationSet.addAnimation(alphaDown);

        scaleUp.setDuration(100);
        scaleUp.setFillAfter(true);
        animationSet.addAnimation(scaleUp);
        view.startAnimation(animationSet);
        
        view.bringToFront();
    }
    
    /**
     * With up, the animation matches animatePickup but runs for the given duration; without it,
     * the view dims and shrinks to 0.9. Both branches reuse alphaDown, so its duration is
     * overwritten on each call.
     */
    public void animateView(View view, int duration, boolean up) {
    	if (up) {
	    	animationSet = new AnimationSet(false);
	        animationSet.setDuration(duration);
	        animationSet.setFillAfter(true);
	
	        alphaDown.setDuration(duration);
	        alphaDown.setFillAfter(true);
	        animationSet.addAnimation(alphaDown);
	
	        scaleUp.setDuration(duration);
	        scaleUp.setFillAfter(true);
	        animationSet.addAnimation(scaleUp);
	        view.startAnimation(animationSet);
    	} else {
    		animationSet = new AnimationSet(false);
    		animationSet.setDuration(duration);
    		animationSet.setFillAfter(true);
    		
    		alphaDown.setDuration(duration);
    		alphaDown.setFillAfter(true);
    		animationSet.addAnimation(alphaDown);
    		
    		shrinkSmall.setDuration(duration);
    		shrinkSmall.setFillAfter(true);
    		animationSet.addAnimation(shrinkSmall);
    		view.startAnimation(animationSet);
    	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchBlocked) {
            return false;
        }
        
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            DragView dragView = dragController.getDragView();
            // The press point is stored only when there is no drag image, so an active drag's
            // position is not moved.
            if (dragView.dragImage == null) {
                dragView.setPosition((int) event.getX(), (int) event.getY());
                downX = (int) event.getX();
                downY = (int) event.getY();
            }
	        break;
        }
	    case MotionEvent.ACTION_UP: {
            // Lifting the finger cancels any drag that is pending in the controller.
            dragController.cancelDrag();
	        break;
	    }
	    case MotionEvent.ACTION_MOVE: {
	    	// Moving 20 px or more on either axis cancels the drag. Example: a press at (100,100)
	    	// followed by a move to (115,121) cancels, because Y moved 21 px.
	    	if (Math.abs(event.getX() - downX) >= 20 ||
	    		Math.abs(event.getY() - downY) >= 20) {
	    		dragController.cancelDrag();
	    	}
	    	break;
	    }
        }
        return false;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        DragView dragView = this.dragController.getDragView();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The drag image is laid out at its scaled size, centered on the drag point. Example:
            // point (200,300) with a scaled size of 120×80 gives bounds (140,260)-(260,340).
            if (dragView.dragImage == child) {
                Point point = dragView.getPosition();
                int width = dragView.getScaledWidth();
                int height = dragView.getScaledHeight();
                child.layout(point.x - (width / 2), point.y - (height / 2), (width / 2) + point.x,
                        (height / 2) + point.y);
            } else {
                super.onLayout(changed, l, t, r, b);
            }
        }
    }

    public void setDragController(DragController controller) {
        // Replaces the singleton controller that the constructor registered with.
        this.dragController = controller;
    }
}
