package cn.belrotor.launcher2;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that finishes a drop once the drop animation of the
 * drag image has ended.
 * 
 */
class DropAnimationListener implements Animation.AnimationListener {

	final DragController controller;
	final int startX;
	final int startY;

	DropAnimationListener(DragController controller, int startX, int startY) {
		this.controller = controller;
		this.startX = startX;
		this.startY = startY;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.dragLayer.removeView(controller.dragImageView);
		controller.originalView.setVisibility(View.VISIBLE);
		controller.coords[0] = startX;
		controller.coords[1] = startY;
		controller.convertFromLayerCoords((View) controller.dragSource,
				controller.coords);
		if (((View) controller.dropTarget) != controller.dragView
				.getDragSourceView() && controller.dragImageView.getTag() == Integer.valueOf(1)) {
			((DropTarget) controller.dragView.getDragSourceView())
					.onDragReturn(controller.dragSource, controller.coords[0],
							controller.coords[1], controller.originalView,
							controller.dragPoint);
		} else {
			controller.coords[0] = startX;
			controller.coords[1] = startY;
			controller.convertFromLayerCoords((View) controller.dropTarget,
					controller.coords);
			controller.dropTarget
					.onDragReturn(controller.dragSource, controller.coords[0],
							controller.coords[1], controller.originalView,
							controller.dragPoint);
		}
		controller.originalView = null;
		controller.dragSource = null;
		controller.dragView.dragImage = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
