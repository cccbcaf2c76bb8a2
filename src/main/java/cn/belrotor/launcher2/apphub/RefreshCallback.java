/*
 * After a refresh job's background work, calls the current listener's onRefresh on the main thread
 * if a listener is set.
 */
package cn.belrotor.launcher2.apphub;

class RefreshCallback implements UpdateCallback2 {
    final AppHubManager hub;

    RefreshCallback(AppHubManager hub) {
        this.hub = hub;
    }

    @Override
    public void onResult(HubTask task, HubJob job) {
        if(AppHubManager.listener != null) {
            AppHubManager.listener.onRefresh();
        }
    }
}
