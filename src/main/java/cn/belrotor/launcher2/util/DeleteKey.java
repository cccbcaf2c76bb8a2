package cn.belrotor.launcher2.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The key that removes the last digit entered; it shows a left arrow.
 */
class DeleteKey extends KeyCell {

	DeleteKey(IPhoneLockPasswordView owner, int key, int id, int idx, boolean enabled) {
		super(owner, key, id, idx, enabled);
	}

	@Override
	void draw(Canvas canvas) {
		Paint paint = owner.paint;
		drawPressedRing(canvas);
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		float half = Math.min(bounds.width(), bounds.height()) / 4f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(owner.ringStrokeWidth);
		paint.setColor(owner.pinkColor);
		canvas.drawLine(cx - half, cy, cx + half, cy, paint);
		canvas.drawLine(cx - half, cy, cx, cy - half, paint);
		canvas.drawLine(cx - half, cy, cx, cy + half, paint);
	}
}
