/*
 * Runs one HubJob on an AsyncTask. doInBackground calls the job's work callback off the main
 * thread, then onPostExecute calls its done callback on the main thread with the same job.
 */
package cn.belrotor.launcher2.apphub;

import android.os.AsyncTask;

public class HubTask extends AsyncTask {
    int mode;

    HubTask(int mode) {
        this.mode = mode;
    }

    protected HubJob runTasks(HubJob... jobs) {
        // A single job is the only case that runs; any other count runs nothing and returns null.
        if (jobs.length == 1) {
            jobs[0].work.onResult(this, jobs[0]);
            return jobs[0];
        }
        return null;
    }

    protected void postResult(HubJob job) {
        job.done.onResult(this, job);
    }

    protected void reportProgress(Integer... progress) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTasks((HubJob[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        postResult((HubJob)o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Integer[])values);
    }
}
