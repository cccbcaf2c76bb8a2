package cn.belrotor.launcher2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * One row of the add menu (WidgetMenuAdapter): its label, icon and position.
 */
class MenuItem {
    final WidgetMenuAdapter adapter;
    final CharSequence label;
    final Drawable icon;
    final int position;

    MenuItem(WidgetMenuAdapter adapter, Resources res, int labelId, int iconId, int position) {
        this.adapter = adapter;
        this.label = res.getString(labelId);
        this.icon = res.getDrawable(iconId);
        this.position = position;
    }
}
