/*
 * When run, asks the workspace's launcher to disable its widget page.
 */
package cn.belrotor.launcher2;

class WorkspaceUpdateRunnable
        implements Runnable
{
    final Workspace workspace;

    WorkspaceUpdateRunnable(Workspace workspace1)
    {
        workspace = workspace1;
    }

    public void run()
    {
        workspace.launcher.disableWidgetPage();
    }
}
