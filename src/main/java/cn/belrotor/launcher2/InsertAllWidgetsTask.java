/*
 * Runnable posted once per widget by saveAllWidgets. It inserts the widget's values through the
 * no-notify URI and stores the new row id on the widget.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // AppWidgetDatabase, LauncherAppWidgetInfo

class InsertAllWidgetsTask implements Runnable
{
    final AppWidgetDatabase database;
    final LauncherAppWidgetInfo info;

    InsertAllWidgetsTask(AppWidgetDatabase database, LauncherAppWidgetInfo info)
    {
    	this.database = database;
    	this.info = info;
    }

    public void run()
    {
        database.insertWidget(info, false);
    }
}
