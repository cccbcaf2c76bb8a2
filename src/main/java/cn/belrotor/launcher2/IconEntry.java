package cn.belrotor.launcher2;

import android.graphics.Bitmap;

/**
 * Container for the icon and its label.
 *
 */
class  IconEntry {
    public String label;
    public Bitmap icon;
    /**
     * Rendered title bitmap, filled lazily by IconCache.fillAppInfo.
     */
    public Bitmap themedIcon;
}
