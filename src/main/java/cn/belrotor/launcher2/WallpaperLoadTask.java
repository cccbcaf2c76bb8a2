/*
 * Decodes one wallpaper image off the UI thread and shows it in a WallpaperChooser. execute takes
 * an index into chooser.images; doInBackground decodes that resource with the shared options, and
 * onPostExecute passes the bitmap to applyWallpaper, which swaps it into the chooser's image view
 * and bitmap field. cancelDecode stops both the decode and the task.
 */
package cn.belrotor.launcher2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.BitmapLoader;

class WallpaperLoadTask extends AsyncTask
{
    final WallpaperChooser chooser;
    BitmapFactory.Options options;

    WallpaperLoadTask(WallpaperChooser wallpaperchooser)
    {
        options = new BitmapFactory.Options();
        chooser = wallpaperchooser;
        options.inDither = false;
        // Full 32-bit color, decoded without dithering; dithering is applied when drawing.
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
    }

    protected Bitmap decodeWallpaper(Integer ainteger[])
    {
        Bitmap bitmap;
        if (isCancelled())
        {
            bitmap = null;
        } else
        {
            try
            {
                Resources resources = chooser.getResources();
                int i = ((Integer)chooser.images.get(ainteger[0].intValue())).intValue();
                BitmapFactory.Options options1 = options;
                bitmap = BitmapLoader.decodeResource(resources, i, options1);
            }
            catch (OutOfMemoryError outofmemoryerror)
            {
                return null;
            }
        }
        return bitmap;
    }

    void cancelDecode()
    {
        options.requestCancelDecode();
        super.cancel(true);
    }

    protected void applyWallpaper(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return;
        }
        // A bitmap that finishes after cancellation is freed, not shown.
        if (isCancelled() || options.mCancel)
        {
            bitmap.recycle();
            return;
        }
        if (chooser.bitmap != null)
        {
            // Frees the previous wallpaper's pixels before its field is replaced.
            chooser.bitmap.recycle();
        }
        ImageView imageview = chooser.imageView;
        imageview.setImageBitmap(bitmap);
        chooser.bitmap = bitmap;
        Drawable drawable = imageview.getDrawable();
        drawable.setFilterBitmap(true);
        drawable.setDither(true);
        imageview.postInvalidate();
        // loadTask is cleared only after a successful apply.
        chooser.loadTask = null;
    }

    protected Object doInBackground(Object aobj[])
    {
        return decodeWallpaper((Integer[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        applyWallpaper((Bitmap)obj);
    }
}
