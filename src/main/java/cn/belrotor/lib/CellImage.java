/*
 * Pooled bitmap cell: each instance allocates a bitmap from the shared static size and config,
 * links into a doubly linked list through prev and next, and tells its current owner when it is
 * handed over or recycled.
 */
package cn.belrotor.lib;

import android.graphics.Bitmap;
import android.util.Log;

public final class CellImage {
	static int width;
	static int height;
	static Bitmap.Config config;
	
	public CellOwner owner;
	
	protected CellImage prev;	
	protected CellImage next;	
	/**
	 * Allocated from the static width, height and config at construction, so these must be set
	 * before any instance is created.
	 */
	public Bitmap bitmap = Bitmap.createBitmap(width, height, config);
	
	protected CellImage() {
	}

	protected void recycle() {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		if (owner != null) {
			owner.onCellImageRecycled(this);
			owner = null;
		}
		bitmap.recycle();
		bitmap = null;
	}
	
	public void setOwner(CellOwner newOwner) {
		if (newOwner == owner) {
			if (newOwner != null) {
				Log.i("CellImgPool", "same owner");
			}
			return;
		}
		if (owner != null) {
			owner.onCellImageRecycled(this);
			owner = null;
		}
		if (newOwner != null) {
			newOwner.onCellImageObtained(this);
			this.owner = newOwner;
		}
	}
}
