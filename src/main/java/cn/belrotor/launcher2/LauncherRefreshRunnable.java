/*
 * When run, refreshes the launcher reached through the layout's workspace, and does nothing while
 * getLauncher returns null.
 */
package cn.belrotor.launcher2;

class LauncherRefreshRunnable
        implements Runnable
{
    final WidgetLayout layout;

    LauncherRefreshRunnable(WidgetLayout widgetlayout)
    {
        layout = widgetlayout;
    }

    public void run()
    {
        Launcher launcher = layout.workspace.getLauncher();
        if (launcher != null)
        {
            launcher.refresh();
        }
    }
}
