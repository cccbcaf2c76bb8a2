/*
 * Requests a garbage collection through System.gc when run.
 */
package cn.belrotor.launcher2;

class ForceGcTask implements Runnable {
    final LoaderTask loader;

    ForceGcTask(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        System.gc();
    }
}
