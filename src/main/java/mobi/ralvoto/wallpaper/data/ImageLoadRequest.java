package mobi.ralvoto.wallpaper.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One job of an ImageLoadTask: taskRunner does the work on the worker thread, resultHandler takes
 * the result on the main thread.
 */
class ImageLoadRequest {
	interface TaskRunner {
		void run(ImageLoadTask task, ImageLoadRequest request);
	}

	interface ResultHandler {
		void handle(ImageLoadTask task, ImageLoadRequest request);
	}

	final int categoryId;
	final int index;
	final int page;
	final TaskRunner taskRunner;
	final ResultHandler resultHandler;
	Bitmap bitmap;
	ArrayList result;
	int total;

	ImageLoadRequest(int categoryId, int index, int page, TaskRunner taskRunner, ResultHandler resultHandler) {
		this.categoryId = categoryId;
		this.index = index;
		this.page = page;
		this.taskRunner = taskRunner;
		this.resultHandler = resultHandler;
	}
}
