/*
 * Runnable that deletes one widget's provider row by its item id when run; it does not touch the
 * database's in-memory list.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // AppWidgetDatabase, LauncherAppWidgetInfo

class DeleteWidgetTask implements Runnable
{
	final AppWidgetDatabase database;
	final LauncherAppWidgetInfo info;

	DeleteWidgetTask(AppWidgetDatabase database, LauncherAppWidgetInfo info)
	{
		this.database = database;
		this.info = info;
	}

	public void run()
	{
		database.deleteWidget(info);
	}
}
