/*
 * Draws a bitmap anchored to the bottom edge and shows only its lower part, in proportion to a
 * progress fraction, so it fills from the bottom up as progress grows.
 */
package mobi.ralvoto.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottleImageView extends ImageView
{
  private final Bitmap bottleBitmap = BitmapFactory.decodeResource(getResources(), ResIdsDrawable.errorIcon);
  private float progress = 0.0F;
  private int offsetY;

  public BottleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    this.offsetY = (getHeight() - this.bottleBitmap.getHeight());
    canvas.drawARGB(0, 0, 0, 0);
    // Example: a view height of 200, a bitmap height of 100 and progress 0.25 give offsetY 100 and
    // a clip top of 100 + 75 = 175, so the bottom 25 pixels show. Progress 0 clips everything
    // away.
    canvas.clipRect(0, (int)(this.offsetY + this.bottleBitmap.getHeight() * (1.0F - this.progress)), getWidth(), getHeight());
    canvas.drawBitmap(this.bottleBitmap, 0.0F, this.offsetY, null);
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }
}
