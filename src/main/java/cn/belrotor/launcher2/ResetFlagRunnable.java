/*
 * Clears the application's themeEnabled flag when run.
 */
package cn.belrotor.launcher2;

class ResetFlagRunnable implements Runnable {
    final LoaderTask loader;

    ResetFlagRunnable(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.model.app.themeEnabled = false;
    }
}
