/*
 * Background job that fetches the request's bitmap through the loader and stores it in the memory
 * cache under its url; the result is also kept in the bitmap field.
 */
package cn.belrotor.launcher2.hub;

import android.graphics.Bitmap;

class DownloadTask implements Runnable {

  final ImageLoader loader;
  ImageRequest request;
  public Bitmap bitmap;

  DownloadTask(ImageLoader loader, ImageRequest request) {
    this.loader = loader;
    this.request = request;
  }

  @Override
  public void run() {
    bitmap = loader.downloadBitmap(request.url);
    loader.memoryCache.put(request.url, bitmap);
  }
}
