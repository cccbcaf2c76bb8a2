/*
 * Runnable started on its own thread by RefreshClickListener. It reaches the activity through that
 * listener and calls queryPlugins there.
 */
package cn.belrotor.launcher2.ui.ios;

class RefreshTask implements Runnable {
    RefreshTask(RefreshClickListener refreshclicklistener) {
        super();
        owner = refreshclicklistener;
    }

    public void run() {
        owner.activity.queryPlugins();
    }

    final RefreshClickListener owner;
}
