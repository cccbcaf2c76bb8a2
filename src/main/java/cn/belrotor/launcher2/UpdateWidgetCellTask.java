/*
 * Runnable posted by updateWidgetCell. When run, it moves the widget to the stored screen and
 * cell, both on the object and in its provider row, using the database's own context.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // AppWidgetDatabase, LauncherAppWidgetInfo

class UpdateWidgetCellTask implements Runnable
{
	final AppWidgetDatabase database;
	final LauncherAppWidgetInfo info;
	final int screen;
	final int cellX;
	final int cellY;

	UpdateWidgetCellTask(AppWidgetDatabase database, LauncherAppWidgetInfo info, int screen, int cellX, int cellY)
	{
		this.database = database;
		this.info = info;
		this.screen = screen;
		this.cellX = cellX;
		this.cellY = cellY;
	}

	public void run()
	{
		database.updateItemCell(database.context, info, screen, cellX, cellY);
	}
}
