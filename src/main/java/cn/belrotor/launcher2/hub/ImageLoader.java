/*
 * Loads bitmaps by url from three tiers (memory cache, a file in the disk cache, then the network)
 * and binds them to image views off the UI thread. display records the url each view currently
 * wants in a weakly keyed synchronized map. It then shows a cached bitmap at once, or the
 * placeholder while an ImageLoadJob runs on a five-thread pool. isRequestStale compares against
 * that map, so late results for reused views are dropped. prefetch fills the memory cache in the
 * background. getBitmap does the disk and network work on the caller's thread.
 */
package cn.belrotor.launcher2.hub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    public BitmapCache memoryCache = new BitmapCache();
    DiskCache diskCache;
    /**
     * Weak keys let image views be collected without explicit removal; each put replaces a view's
     * earlier url, so only its latest request counts.
     */
    private Map imageViews = Collections.synchronizedMap(new WeakHashMap());
    ExecutorService executor;
    final int placeholderResId = R.drawable.default_headicon;
    private Context context;

    public ImageLoader(Context context) {
        diskCache = new DiskCache(context);
        executor = Executors.newFixedThreadPool(5);
        this.context = context;
    }

    private Bitmap decodeSampledBitmap(File file) {
        Bitmap b = null;
        try {
            // The sample size is the largest power of two that keeps both halved sides at 70 or
            // more. Example: a 500x300 image halves to 250x150 and then to 125x75, and stops
            // because 62 is under 70, so scale is 4.
            int IMAGE_MAX_SIZE = 70;
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the bounds; the file is opened again for the second pass
            // because the first stream has been consumed.
            o.inJustDecodeBounds = true;
            // A missing cache file throws FileNotFoundException, caught below, so the method
            // returns null; downloadBitmap relies on that to detect a disk miss.
            FileInputStream boundsIn = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o);
            } finally {
                boundsIn.close();
            }

            int scale = 1;
            int w = o.outWidth;
            int h = o.outHeight;
            while ((w / 2) >= IMAGE_MAX_SIZE && (h / 2) >= IMAGE_MAX_SIZE) {
                w /= 2;
                h /= 2;
                scale *= 2;
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream pixelsIn = new FileInputStream(file);
            try {
                b = BitmapFactory.decodeStream(pixelsIn, null, o2);
            } finally {
                pixelsIn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Copies in 1024-byte chunks. A read or write error is passed on, and neither stream is closed.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
    }

    /**
     * The request captures both the view and the url so the job can check staleness before and
     * after downloading.
     */
    private void submitLoad(String url, ImageView imageView) {
        ImageRequest imageRequest = new ImageRequest(this, url, imageView);

        executor.submit(new ImageLoadJob(this, imageRequest));
    }

    /**
     * Tries the cache file first, then, only when the network is available, downloads into that
     * same file and decodes it with the same subsampling. It returns null when offline with no
     * cached file. Any exception deletes the file so a partial download is not later read as
     * cached. The memory cache is not touched here; callers do that.
     */
    final Bitmap downloadBitmap(String url) {
        File f = diskCache.getFile(url);
        Bitmap b = decodeSampledBitmap(f);

        if (b == null) {
            try {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    //from web
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    try {
                        // Connect and read each time out after 30 seconds.
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        conn.setInstanceFollowRedirects(true);
                        InputStream is = conn.getInputStream();
                        try {
                            OutputStream os = new FileOutputStream(f);
                            try {
                                copyStream(is, os);
                            } finally {
                                os.close();
                            }
                        } finally {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    b = decodeSampledBitmap(f);
                }

            } catch (Exception ex) {
                b = null;
                f.delete();
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Only the memory cache is checked here; a disk hit is still decoded on a pool thread by
     * DownloadTask, which then puts the result in memory.
     */
    public void prefetch(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            ImageRequest imageRequest = new ImageRequest(this, url);
            DownloadTask downloadTask = new DownloadTask(this, imageRequest);

            executor.submit(downloadTask);
        }
    }

    public void display(String url, ImageView imageView) {
        // The url is recorded before the cache lookup, so any older job still pending for this
        // view becomes stale.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            submitLoad(url, imageView);
            // The placeholder stays until the job's display task replaces it, and stays for good
            // when the download fails.
            imageView.setImageResource(placeholderResId);
        }
    }

    // true when the view no longer waits for this request's url
    boolean isRequestStale(ImageRequest imageRequest) {
        String url = (String) imageViews.get(imageRequest.imageView);
        return url == null || !url.equals(imageRequest.url);
    }

    /**
     * Blocks while reading disk or network on a memory miss, and does not add the result to the
     * memory cache.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        return (bitmap != null ? bitmap : downloadBitmap(url));
    }

}
