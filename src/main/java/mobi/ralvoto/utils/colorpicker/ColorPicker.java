package mobi.ralvoto.utils.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the picked colour as a filled circle; bars such as OpacityBar change it through
 * setNewCenterColor, and its OnColorChangedListener is told each new colour.
 */
public class ColorPicker extends View {
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener listener;

	public ColorPicker(Context context) {
		super(context);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setNewCenterColor(int color) {
		centerPaint.setColor(color);
		invalidate();
		if (listener != null) {
			listener.onColorChanged(color);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, centerPaint);
	}
}
