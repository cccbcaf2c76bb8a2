/*
 * Switches back from the task view to the workspace. If the workspace is not visible, the task
 * view is cleared and hidden, and the workspace is shown and set active.
 */
package cn.belrotor.launcher2;

import android.view.View;

class WorkspaceShowTask implements Runnable {
    private final Launcher launcher;

    WorkspaceShowTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        if (launcher.workspace.getVisibility() != View.VISIBLE) {
            launcher.taskView.clearCells();
            launcher.taskView.setVisibility(View.GONE);
            launcher.workspace.setVisibility(View.VISIBLE);
            launcher.workspace.setActive(true);
        }
    }
}
