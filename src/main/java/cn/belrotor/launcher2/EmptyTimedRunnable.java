/*
 * Runnable that stores a loader and a time value and does nothing when run.
 */
package cn.belrotor.launcher2;

class EmptyTimedRunnable implements Runnable {
    final LoaderTask loader;
    final long time;

    EmptyTimedRunnable(LoaderTask loader, long time) {
        this.loader = loader;
        this.time = time;
    }

    @Override
    public void run() {
    }
}
