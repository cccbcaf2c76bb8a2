package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Told when a shortcut's icon or dock order changes.
 */
interface ShortcutListener {
    void onIconChanged(ShortcutInfo info, Bitmap icon);

    void onOrderChanged(Context context, ShortcutInfo info);
}
