/*
 * Runnable that only starts the launcher's sensor gesture handling.
 */
package cn.belrotor.launcher2;

class WorkspaceRefreshTask implements Runnable {
    private final Launcher launcher;

    WorkspaceRefreshTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.startSensorGesture();
    }
}
