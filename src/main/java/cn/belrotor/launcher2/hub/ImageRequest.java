/*
 * Pairs a url with the image view it is meant for; the two-argument constructor leaves imageView
 * null, as prefetch uses it with no view to bind.
 */
package cn.belrotor.launcher2.hub;

import android.widget.ImageView;

class ImageRequest {

  final ImageLoader loader;

  public String url;
  public ImageView imageView;

  public ImageRequest(ImageLoader loader, String url) {
    this.loader = loader;
    this.url = url;
  }

  public ImageRequest(ImageLoader loader, String url, ImageView imageView) {
    this.loader = loader;
    this.url = url;
    this.imageView = imageView;
  }
}
