/*
 * Tells the captured callbacks that the workspace is ready; unlike the checked runnables it does
 * not compare them with the model's current callbacks.
 */
package cn.belrotor.launcher2;

class FinishBindRunnable implements Runnable {
    final PackageUpdateRunnable parent;
    final LauncherCallbacks callbacks;

    FinishBindRunnable(PackageUpdateRunnable parent, LauncherCallbacks callbacks) {
        this.parent = parent;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.onWorkspaceReady();
    }
}
