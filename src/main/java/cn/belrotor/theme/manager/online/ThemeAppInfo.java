/*
 * A mutable record of one theme package in the list, whose icon is held by a soft reference so
 * memory pressure may drop it. updateFrom merges a newer entry into this one, and release recycles
 * the icon and drops the reference.
 */
package cn.belrotor.theme.manager.online;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * One theme package of the list.
 */
public class ThemeAppInfo {
    public String packageName;
    public String title;
    public int versionCode;
    public int state;
    public SoftReference icon;
    public Object onlineInfo;

    public String getPackageName() {
        return packageName;
    }

    /**
     * Takes the newer version's details; with all, also its icon and state.
     */
    public void updateFrom(ThemeAppInfo other, boolean all) {
        versionCode = other.versionCode;
        title = other.title;
        // A null onlineInfo keeps the old one, whereas title and versionCode are always
        // overwritten, even with null.
        if (other.onlineInfo != null) {
            onlineInfo = other.onlineInfo;
        }
        if (all) {
            if (other.icon != null) {
                icon = other.icon;
            }
            state = other.state;
        }
    }

    public void release() {
        if (icon != null) {
            Bitmap b = (Bitmap) icon.get();
            // Recycling leaves the bitmap unusable, so a row that still shows it loses its
            // picture.
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            icon.clear();
            icon = null;
        }
    }
}
