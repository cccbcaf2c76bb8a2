package cn.belrotor.icon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import cn.belrotor.data.AppDataManager;

import java.util.HashMap;

/**
 * The current theme's icons of activities at one width, kept once loaded.
 */
public class IconCache {
    private final Context context;
    private final int iconWidth;
    private final HashMap icons = new HashMap();

    public IconCache(Context context, int iconWidth) {
        this.context = context;
        this.iconWidth = iconWidth;
    }

    /**
     * The theme's icon of the activity (key and mode as AppDataManager.createIconBitmap takes
     * them); null when the activity is unknown.
     */
    public Bitmap getIcon(ComponentName component, int key, int mode) {
        Bitmap icon = (Bitmap) icons.get(component);
        if (icon == null) {
            AppDataManager manager = AppDataManager.getInstance(context);
            if (manager.hasIcon(component)) {
                icon = manager.getActivityIcon(component);
            } else {
                Bitmap own = manager.getAppIcon(component);
                icon = own == null ? null : manager.createIconBitmap(own, key, mode);
            }
            if (icon != null && iconWidth > 0 && icon.getWidth() != iconWidth) {
                icon = Bitmap.createScaledBitmap(icon, iconWidth, iconWidth, true);
            }
            if (icon != null) {
                icons.put(component, icon);
            }
        }
        return icon;
    }
}
