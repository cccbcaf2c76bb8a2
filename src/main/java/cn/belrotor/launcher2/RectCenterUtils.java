package cn.belrotor.launcher2;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Checks whether the center of a rect lies within the given distances of a point.
 */
public final class RectCenterUtils {
    /**
     * Both limits are inclusive, so zero thresholds need an exact match. Rect.centerX rounds down:
     * left 0, right 5 gives 2.
     */
    static boolean isCenterWithin(Rect rect, int left, int top, int thresholdX, int thresholdY) {
        if (Math.abs(rect.centerX() - left) <= thresholdX && Math.abs(rect.centerY() - top) <= thresholdY) {
            return true;
        }

        return false;
    }

    static boolean isCenterWithin(RectF rect, float left, float top, float thresholdX, float thresholdY) {
        if (Math.abs(rect.centerX() - left) <= thresholdX && Math.abs(rect.centerY() - top) <= thresholdY) {
            return true;
        }

        return false;
    }
}
