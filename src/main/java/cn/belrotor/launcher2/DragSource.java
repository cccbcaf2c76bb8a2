package cn.belrotor.launcher2;

import android.graphics.Rect;
import android.view.View;

/**
 * DragSource 拖拽接口，对cellLayout进行引用.
 * 
 */
public interface DragSource {
	/**
	 * Write the location of the given view into loc.
	 */
	void getLocationInDragLayer(View v, int[] loc);
	/**
	 * Return the drop rectangle for the given view at the given position.
	 */
	Rect getDropRect(DragSource source, View v, int x, int y, boolean toLeft);
}
