/*
 * Finishes a pending folder add once folderOpened is set. It clears the flag, has the workspace
 * complete the add with the pending folder, view and cell, then drops the folder and view
 * references and releases the rotation lock.
 */
package cn.belrotor.launcher2;

class PendingWorkspaceTask implements Runnable {

    private final Launcher launcher;

    PendingWorkspaceTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        if (launcher.folderOpened) {
            launcher.folderOpened = false;
            launcher.workspace.completePendingAdd(launcher.pendingFolder, launcher.pendingFolderView, launcher.pendingFolderCell);
            launcher.pendingFolderView = null;
            launcher.pendingFolder = null;
            launcher.clearRotationLock();
        }
    }
}
