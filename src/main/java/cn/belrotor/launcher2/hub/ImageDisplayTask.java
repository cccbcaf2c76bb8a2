/*
 * Runs on the UI thread to put a loaded bitmap into the request's image view, or the placeholder
 * when loading produced no bitmap. It does nothing once the view is waiting for another url.
 */
package cn.belrotor.launcher2.hub;

import android.graphics.Bitmap;

class ImageDisplayTask implements Runnable {

  final ImageLoader loader;
  Bitmap bitmap;
  ImageRequest request;

  public ImageDisplayTask(ImageLoader loader, Bitmap bitmap,
                          ImageRequest request) {
    this.loader = loader;
    this.bitmap = bitmap;
    this.request = request;
  }

  @Override
  public void run() {
    // A view that was rebound to another url in the meantime must not be overwritten with this
    // older image.
    if (!loader.isRequestStale(request)) {
      if (bitmap != null) {
        request.imageView.setImageBitmap(bitmap);
      } else {
        request.imageView.setImageResource(loader.placeholderResId);
      }
    }
  }
}
