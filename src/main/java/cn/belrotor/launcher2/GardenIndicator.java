package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Hand-drawn page dots under the pages of the Workspace, the garden and an open folder. It is no
 * View: its owner calls update when the page changes and drawAt from its own dispatchDraw.
 * Left of the page dots it can show a ring for the search page (-2) and a dot for the widget
 * page (-1).
 */
public class GardenIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private int current;
    private int count;
    private int offset;
    private long updateTime;

    private boolean showWhenSingle = true;
    private boolean fadeEnabled = true;
    private boolean animationEnabled = true;
    private boolean searchVisible;
    private boolean widgetVisible;

    public GardenIndicator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3.0f * density;
        spacing = 12.0f * density;
    }

    public void setShowWhenSingle(boolean show) {
        showWhenSingle = show;
    }

    /**
     * With fading on, the dots dim to half strength once the pages have rested for a second.
     */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /**
     * With animation on, the highlight follows the scroll position between two dots.
     */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
    }

    public void setWidgetVisible(boolean visible) {
        widgetVisible = visible;
    }

    /**
     * @param current the current page; -1 is the widget page and -2 the search page
     * @param count the number of normal pages
     * @param offset a horizontal shift of the dots in pixels
     */
    public void update(int current, int count, int offset) {
        this.current = current;
        this.count = count;
        this.offset = offset;
        updateTime = System.currentTimeMillis();
    }

    public int getIntrinsicHeight() {
        return (int) (radius * 4);
    }

    private int getFirstIndex() {
        return (searchVisible ? -1 : 0) + (widgetVisible ? -1 : 0);
    }

    /**
     * Draws the dots centred on y, in the middle of the strip [scrollX, scrollX + width].
     */
    public void drawAt(Canvas canvas, int y, int scrollX, int width) {
        final int first = getFirstIndex();
        final int total = count - first;
        if (count <= 0 || (total <= 1 && !showWhenSingle)) {
            return;
        }

        float position = current;
        if (animationEnabled && width > 0 && scrollX % width != 0) {
            position = Math.max(first, Math.min((float) scrollX / width, count - 1));
        }

        int alpha = 255;
        if (fadeEnabled && (width <= 0 || scrollX % width == 0)
                && System.currentTimeMillis() - updateTime > 1000) {
            alpha = 128;
        }

        float left = scrollX + offset + (width - (total - 1) * spacing) / 2.0f;
        for (int i = first; i < count; i++) {
            float cx = left + (i - first) * spacing;
            paint.setColor(0xffffffff);
            paint.setAlpha(alpha * 100 / 255);
            if (i == -2 || (i == -1 && !widgetVisible)) {
                // the search page is a ring
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 2);
                canvas.drawCircle(cx, y, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            } else {
                canvas.drawCircle(cx, y, radius, paint);
            }
        }
        paint.setColor(0xffffffff);
        paint.setAlpha(alpha);
        canvas.drawCircle(left + (position - first) * spacing, y, radius, paint);
    }
}
