package cn.belrotor.launcher2.util;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * One area of IPhoneLockPasswordView: a password slot, a digit key or the delete key. key is the
 * value it shows or enters, id what it does (0-9 digits, 10 delete, -1 slot), idx its place in
 * its row. The view sets parent when the cell is added; owner is the view it was made for.
 */
abstract class KeyCell {
	final Rect bounds = new Rect();
	boolean enabled;
	boolean pressed;
	IPhoneLockPasswordView parent;
	final IPhoneLockPasswordView owner;
	int key;
	final int id;
	final int idx;

	KeyCell(IPhoneLockPasswordView owner, int key, int id, int idx, boolean enabled) {
		this.owner = owner;
		this.key = key;
		this.id = id;
		this.idx = idx;
		this.enabled = enabled;
	}

	void setKey(int key) {
		this.key = key;
		if (parent != null) {
			parent.invalidate(bounds);
		}
	}

	abstract void draw(Canvas canvas);

	/**
	 * The pressed ring drawn around a key while it is touched.
	 */
	final void drawPressedRing(Canvas canvas) {
		if (pressed) {
			owner.paint.setStyle(android.graphics.Paint.Style.STROKE);
			owner.paint.setStrokeWidth(owner.pressedRingStrokeWidth);
			owner.paint.setColor(owner.pinkColor);
			canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
					Math.min(bounds.width(), bounds.height()) * owner.pressedRingRadius / 2f, owner.paint);
		}
	}
}
