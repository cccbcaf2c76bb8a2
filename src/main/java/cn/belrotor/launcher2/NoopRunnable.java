/*
 * Runnable that holds a loader reference and does nothing when run.
 */
package cn.belrotor.launcher2;

class NoopRunnable implements Runnable {
    final LoaderTask loader;

    NoopRunnable(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // no-op
    }
}
