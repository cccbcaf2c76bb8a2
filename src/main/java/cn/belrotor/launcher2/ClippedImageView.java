/*
 * Image view that handles only touches within a band of padding-sized width next to one of its
 * edges, using a clip padding read from its attributes. Touches outside the band return false
 * without being handled.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import mobi.ralvoto.launcher.R;

public class ClippedImageView extends ImageView {
    private final int clipPadding;

    public ClippedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClippedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClippedImageView,
                defStyle, 0);
        // Index 0 of the ClippedImageView styleable is read as a dimension in pixels; 0 disables
        // the filter.
        clipPadding = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int p = clipPadding;
        boolean inPadding = false;
        // With p = 10, a touch at x = 5 reaches the superclass and x = 12 is dropped. With p = -10
        // and a width of 100, x below 90 is dropped and x of 90 or more is handled.
        if (p != 0 && p > 0 && event.getX() >= p) {
            inPadding = true;
        } else if (p < 0 && event.getX() < p + getWidth()) {
            inPadding = true;
        }

        return !inPadding && super.onTouchEvent(event);
    }
}
