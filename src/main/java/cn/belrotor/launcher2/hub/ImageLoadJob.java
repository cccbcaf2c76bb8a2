/*
 * Worker-thread job that skips stale requests and downloads the bitmap through the loader. It
 * caches the bitmap only when it is non-null and checks staleness again, because the view may be
 * rebound during the download. Then it posts an ImageDisplayTask to the view's activity.
 */
package cn.belrotor.launcher2.hub;

import android.app.Activity;
import android.graphics.Bitmap;

class ImageLoadJob implements Runnable {
  final ImageLoader loader;
  ImageRequest request;

  ImageLoadJob(ImageLoader loader, ImageRequest request) {
    this.loader = loader;
    this.request = request;
  }

  @Override
  public void run() {
    if (loader.isRequestStale(request)) return;
    Bitmap bitmap = loader.downloadBitmap(request.url);

    if (bitmap != null) {
      loader.memoryCache.put(request.url, bitmap);
    }

    if (loader.isRequestStale(request)) return;

    ImageDisplayTask displayTask = new ImageDisplayTask(loader, bitmap, request);
    // The cast throws ClassCastException when the image view's context is not an Activity.
    Activity act = (Activity)request.imageView.getContext();
    act.runOnUiThread(displayTask);

  }

}
