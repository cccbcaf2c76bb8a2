/*
 * Draws a pill-shaped switch with a round knob from its checked flag. A click flips the flag and
 * passes the new state to one IosToggleListener.
 */
package cn.belrotor.ioslikeui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style on/off switch. A tap flips it and tells the listener; setChecked only changes the state.
 */
public class IosLikeToggleButton extends View {
	private boolean checked;
	private IosToggleListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public IosLikeToggleButton(Context context) {
		this(context, null);
	}

	public IosLikeToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnCheckedChangeListener(IosToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// super.performClick runs any OnClickListener before the flip, so that listener still sees
		// the old state.
		boolean handled = super.performClick();
		setChecked(!checked);
		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 51 by 31 dp, which gives 102 by 62 px at density 2. An exact spec
		// overrides it and an at-most spec caps it.
		setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
				resolveSize((int) (31 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(checked ? 0xFF4CD964 : 0xFFD8D8D8);
		// A corner radius of half the height makes the ends fully round.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is 2 px less than half the height, which leaves a rim. It sits at the
		// right end when checked and at the left end otherwise.
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
