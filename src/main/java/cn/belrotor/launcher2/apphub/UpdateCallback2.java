/*
 * Declares a single callback that receives a HubTask and a HubJob together.
 */
package cn.belrotor.launcher2.apphub;

interface UpdateCallback2 {
    void onResult(HubTask task, HubJob job);
}
