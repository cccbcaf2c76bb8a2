package cn.belrotor.launcher2;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * 
 * 响应拖拽过程中时间判断来作出相应UI变化
 * 
 */
class DragHandler extends Handler {
	
	WeakReference controllerRef;
	
	public DragHandler(DragController dragController) {
		controllerRef = new WeakReference(dragController);	
	}
	
	@Override
	public void handleMessage(Message msg){
		DragController controller = (DragController) controllerRef.get();
		if(controller == null){
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
		case 100: {
			int msgId = msg.what;
			controller.handler.removeMessages(msg.what);
			// 如果dropTarget不为空，而且符合接收位置进行corresponding的处理
			if (controller.dropTarget != null) {
				int x = msg.arg1;
				int y = msg.arg2;
				((Point) (controller.dragPoint)).x = x;
				((Point) (controller.dragPoint)).y = y;
				int xTemp = x + controller.offsetX;
				int yTemp = y + controller.offsetY;
				controller.coords[0] = xTemp;
				controller.coords[1] = yTemp;
				controller.convertFromLayerCoords(
						(View) controller.dropTarget, controller.coords);

				if (controller.dropTarget.onDrop(controller.dragSource,
						controller.coords[0], controller.coords[1],
						controller.originalView, controller.dragPoint,
						msgId)) {
					if (controller.dragSource != controller.dropTarget
							&& controller.dropTarget != null) {
						controller.coords[0] = xTemp;
						controller.coords[1] = yTemp;
						controller.convertFromLayerCoords(
								(View) controller.dragSource,
								controller.coords);
					}
					DragSource parent = (DragSource) controller.originalView
							.getParent();
					if (parent != null) {
						controller.dragSource = parent;
					}
					controller.dragView.setPosition(xTemp, yTemp);
					controller.dragView
							.setDragSourceView((View) controller.dragSource);
				}
			}
			break;
		}

		case 101: {
			int x = msg.arg1;
			int y = msg.arg2;
			CellLayout folder = (CellLayout) controller.dropTarget;
			int[] coordinate = new int[2];
			coordinate[0] = x + controller.offsetX;
			coordinate[1] = y + controller.offsetY;
			if (folder instanceof ToolbarLayout) {
				controller.convertFromLayerCoords( // 转换坐标
						(View) controller.dropTarget, coordinate);
			}
			int nearestCell = folder.getNearestCell(coordinate[0],
					coordinate[1]);
			BubbleTextView v = (BubbleTextView) folder.getItemAt(nearestCell);
			ItemInfo info = (ItemInfo) v.getTag();
			v.startFlash((Animation.AnimationListener) null);
			folder.dismissFold();
			folder.openFolder(info, v);
			break;
		}

		case 102: {
			controller.dragging = true;
			controller.createDragImage(controller.dragSource,
					controller.originalView);
			break;
		}

		case 103: {
			controller.acceptDrop(msg.arg1);
			break;
		}
		default:
			break;
		}
		super.handleMessage(msg);
	
	}
}
