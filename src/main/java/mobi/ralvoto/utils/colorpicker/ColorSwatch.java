/*
 * Draws one palette colour as a square view as wide as its cell, with a white stroke over its
 * whole bounds while checked. PaletteAdapter sets its colour and checked state for each position.
 */
package mobi.ralvoto.utils.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Checkable;
import android.view.View;

/**
 * One colour of a palette: a square of the colour, framed when checked.
 */
class ColorSwatch extends View implements Checkable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean checked;

	ColorSwatch(Context context) {
		super(context);
		frame.setStyle(Paint.Style.STROKE);
		frame.setColor(Color.WHITE);
		// The stroke is 4dp in pixels, e.g. 8 px at density 2. Half of a stroke lies outside the
		// rect, so about 2dp of frame shows inside the edges.
		frame.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height copies the width, so the swatch stays square whatever height the grid offers.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (checked) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), frame);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Redraws so the frame appears or vanishes at once.
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
