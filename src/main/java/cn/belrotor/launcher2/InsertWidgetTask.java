/*
 * Runnable that inserts one widget's row when run, passing false so the no-notify URI is used. It
 * then records the row id the provider returns on the widget.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // AppWidgetDatabase, LauncherAppWidgetInfo

class InsertWidgetTask implements Runnable
{
    final AppWidgetDatabase database;
    final LauncherAppWidgetInfo info;

    InsertWidgetTask(AppWidgetDatabase database, LauncherAppWidgetInfo info)
    {
    	this.database = database;
    	this.info = info;
    }

    public void run()
    {
        database.insertWidget(info, false);
    }
}
