package cn.belrotor.launcher2.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A key that enters the digit key; it shows that digit.
 */
class DigitKey extends KeyCell {

	DigitKey(IPhoneLockPasswordView owner, int key, int id, int idx, boolean enabled) {
		super(owner, key, id, idx, enabled);
	}

	@Override
	void draw(Canvas canvas) {
		Paint paint = owner.paint;
		drawPressedRing(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(enabled ? owner.blueColor : owner.grayColor);
		paint.setTextSize(bounds.height() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(String.valueOf(key), bounds.exactCenterX(), y, paint);
	}
}
