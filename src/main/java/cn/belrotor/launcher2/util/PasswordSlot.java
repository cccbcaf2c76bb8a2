package cn.belrotor.launcher2.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One of the four places that show how many digits are entered: an empty ring, or a ring with a
 * dot once a digit is held (key -9999 means empty).
 */
class PasswordSlot extends KeyCell {

	PasswordSlot(IPhoneLockPasswordView owner, int key, int id, int idx, boolean enabled) {
		super(owner, key, id, idx, enabled);
		// a slot starts empty, whatever key it was made with
		this.key = -9999;
	}

	@Override
	void draw(Canvas canvas) {
		Paint paint = owner.paint;
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		float size = Math.min(bounds.width(), bounds.height());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(owner.ringStrokeWidth);
		paint.setColor(owner.grayColor);
		canvas.drawCircle(cx, cy, size * owner.ringRadius / 2f, paint);
		if (key != -9999) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(owner.dotStrokeWidth);
			paint.setColor(owner.blueColor);
			canvas.drawCircle(cx, cy, size * owner.dotRadius / 2f, paint);
		}
	}
}
