package cn.belrotor.launcher2.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmap resources; a resource that cannot be decoded gives null.
 */
public class BitmapLoader {

    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(res, id, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap load(Resources res, int id) {
        return decodeResource(res, id, null);
    }

    public static Bitmap loadBitmap(Resources res, int id) {
        return decodeResource(res, id, null);
    }
}
