/*
 * Wraps one image-loading request in an AsyncTask. The request's taskRunner does the work on the
 * background thread, reportProgress routes progress to the callback on the UI thread, and the
 * request's resultHandler receives the finished request. A request can run at once through
 * executeTask, or be stored with setPendingTask and started by startIfPending. startIfPending
 * checks and sets the started flag, so once the task has started either way it does nothing, since
 * AsyncTask cannot execute twice.
 */
package mobi.ralvoto.wallpaper.data;

import android.os.AsyncTask;

public class ImageLoadTask extends AsyncTask<ImageLoadRequest, Integer, ImageLoadRequest> {
	int priority;
	int mode;
	ImageLoadCallback callback;
	boolean started = false;
	ImageLoadRequest pendingTask = null;
	
	ImageLoadTask(int mode) {
		super();
		this.mode = mode;
	}
	
	protected ImageLoadRequest runTask(ImageLoadRequest... params) {
		if(params.length != 1)
			return null;

		ImageLoadRequest request = params[0];
		
		request.taskRunner.run(this, request);
		
		return request;
	}
	
	void startIfPending() {
		if(!started) {
			if(pendingTask != null)
				this.execute(pendingTask);
			
			started = true;
		}
	}
	
	void reportProgress(Integer... progress) {
		this.publishProgress(progress);
	}
	
	protected void notifyProgress(Integer... progress) {
		// progress is only forwarded in mode -600
		if(mode == -600 && callback != null)
			callback.onProgress(progress[0]);
	}
	
	protected void notifyResult(ImageLoadRequest request) {
		request.resultHandler.handle(this, request);
	}
	
	void setPriority(int priority) {
		this.priority = priority;
		// Applies the priority to the calling thread, not to a thread the task owns.
		android.os.Process.setThreadPriority(priority);
	}
	
	void setCallback(ImageLoadCallback callback) {
		this.callback = callback;
	}
	
	int getPriority() {
		return priority;
	}
	
	@Override
	protected ImageLoadRequest doInBackground(ImageLoadRequest... params) {
		return runTask(params);
	}

	@Override
	protected void onPostExecute(ImageLoadRequest request) {
		notifyResult(request);
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		notifyProgress(progress);
	}
	
	void executeTask(ImageLoadRequest task) {
		this.execute(task);
		started = true;
	}
	
	void setPendingTask(ImageLoadRequest task) {
		pendingTask = task;
	}
}
