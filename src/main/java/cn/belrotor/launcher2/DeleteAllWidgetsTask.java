/*
 * Runnable for the model's worker that removes from the provider the row of every widget in the
 * database's list at run time.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // AppWidgetDatabase

class DeleteAllWidgetsTask implements Runnable
{
    final AppWidgetDatabase database;

    DeleteAllWidgetsTask(AppWidgetDatabase database)
    {
    	this.database = database;
    }

    public void run()
    {
        database.deleteAllWidgets();
    }
}
