/*
 * Widget item with type 4 and container -100 that carries the system widget id. fillContentValues
 * adds that id to the row, and unbind drops the host view reference.
 */
package cn.belrotor.launcher2;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

class LauncherAppWidgetInfo extends ItemInfo {
    int appWidgetId;
    AppWidgetHostView hostView = null;

    LauncherAppWidgetInfo(int appWidgetId) {
        // app widget item type
        this.itemType = 4;
        this.appWidgetId = appWidgetId;
        container = -100L;
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        // Written even when skipPersist leaves out the position columns.
        values.put("appWidgetId", appWidgetId);
    }

    @Override
    void unbind() {
        super.unbind();
        hostView = null;
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + Integer.toString(appWidgetId) + ")";
    }
}
