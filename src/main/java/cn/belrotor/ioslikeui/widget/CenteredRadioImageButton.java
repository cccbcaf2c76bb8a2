/*
 * Draws a drawable from the view's attributes, centered over a radio button whose own check mark
 * is made transparent. The constructor reads the drawable once, and each onDraw pass places it on
 * top of the normal button drawing. The icon is drawn at its intrinsic size, or shrunk to fit if
 * that is larger than the view, but it is never enlarged.
 */
package cn.belrotor.ioslikeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.belrotor.ioslikeui.ViewStyleable;

public class CenteredRadioImageButton extends RadioButton {
    Drawable icon;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleable.CenteredRadioImageButton, 0, 0);

        // The drawable is read from index 1 of the ViewStyleable.CenteredRadioImageButton
        // attribute array, so the order of that array decides which attribute is used; a missing
        // attribute leaves icon null and nothing extra is drawn.
        icon = a.getDrawable(1);

        setButtonDrawable(android.R.color.transparent);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (icon != null) {
            // Copying the button's drawable state lets a state-list icon show its checked or
            // pressed variant.
            icon.setState(getDrawableState());

            int h = icon.getIntrinsicHeight();
            int w = icon.getIntrinsicWidth();
            int canvasw = getWidth();
            int canvash = getHeight();

            // Worked case: a 48x48 icon in a 24x40 view gives dx 0.5 and dy about 0.83, so the
            // scale is 0.5 and the icon becomes 24x24; x = (int)(0.5 + 0) = 0 and y = (int)(0.5 +
            // 8) = 8, giving bounds (0, 8, 24, 32).
            float scaleFactor = 1f;
            if (w > canvasw || h > canvash) {
                float dx = (float) canvasw / (float) w,
                        dy = (float) canvash / (float) h;
                scaleFactor = Math.min(dx, dy);
            }

            // Adding 0.5 before the int cast rounds the offset to the nearest pixel instead of
            // truncating it.
            int x = (int) (0.5f + (canvasw - w * scaleFactor) * 0.5f);
            int y = (int) (0.5f + (canvash - h * scaleFactor) * 0.5f);
            icon.setBounds(x, y, (int) (w * scaleFactor + x), (int) (h * scaleFactor + y));
            icon.draw(canvas);
        }
    }
}
