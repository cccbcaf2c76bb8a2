/*
 * Turns a bitmap into a drawable by passing it to BitmapUtils.toDrawable.
 */
package cn.belrotor.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    public static Drawable toDrawable(Bitmap bitmap) {
        return BitmapUtils.toDrawable(bitmap);
    }
}
