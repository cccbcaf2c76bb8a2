/*
 * Requests a garbage collection through System.gc when run.
 */
package cn.belrotor.launcher2;

class ForceGcRunnable implements Runnable {
    final LoaderTask loader;

    ForceGcRunnable(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        System.gc();
    }
}
