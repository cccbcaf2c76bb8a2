/*
 * Pairs the background callback (work) with its main-thread follow-up (done) for HubTask.
 */
package cn.belrotor.launcher2.apphub;

class HubJob {
    UpdateCallback2 work;
    UpdateCallback2 done;

    HubJob(UpdateCallback2 what, UpdateCallback2 result) {
        work = what;
        done = result;
    }
}
