package cn.belrotor.launcher2;

import android.view.View;

/**
 * DropTarget 拖拽接口.
 * 
 */
public interface DropTarget {
	/**
	 * Handle an object being dropped on the DropTarget
	 */
	boolean onDrop(DragSource source, int x, int y, View v,
			Object dragPoint, int phase);
	/**
	 * A drag operation has entered this DropTarget
	 */
	void onDragEnter(DragSource source, int x, int y, View v, Object dragPoint);
	/**
	 * A drag operation is moving over this DropTarget.
	 */
	void onDragOver(DragSource source, int x, int y, View v, Object dragPoint);
	/**
	 * A drag operation has exited this DropTarget.
	 */
	void onDragExit(DragSource source, int x, int y, View v, Object dragPoint);
	/**
	 * A drop has been return to this DropTarget.
	 */
	void onDragReturn(DragSource source, int x, int y, View v,
			Object dragPoint);
	/**
	 * Check if a drop action can occur at, or near, the requested location.
	 */
	boolean acceptsDrop(DragSource source, View originalView, int phase);

	boolean shouldScroll(DragSource originalSource, View v, int dir);
}
