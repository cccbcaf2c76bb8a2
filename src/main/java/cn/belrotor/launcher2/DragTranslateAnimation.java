package cn.belrotor.launcher2;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class DragTranslateAnimation extends TranslateAnimation {
	
    final DragLayer dragLayer;
    private int currentX;
	private int currentY;
	private DragView dragView;
	private View view;
	private float fromXDelta,toXDelta,fromYDelta,toYDelta;
	private Point startPoint = new Point();
    
    public DragTranslateAnimation(DragLayer dragLayer,View view,float fromXDelta, float toXDelta,float fromYDelta,float toYDelta){
    	super(fromXDelta,toXDelta,fromYDelta,toYDelta);
		this.dragLayer = dragLayer;
		this.view = view;
		dragView =  dragLayer.dragController.getDragView();
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;
		Point position = dragView.getPosition();
		startPoint.x = position.x;
		startPoint.y = position.y;
    }
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		currentX = startPoint.x - (int)((toXDelta - fromXDelta) * interpolatedTime);
		currentY = startPoint.y - (int)((toYDelta - fromYDelta) * interpolatedTime);
		dragView.setPosition(currentX, currentY);
		view.requestLayout();
		
	}

}
