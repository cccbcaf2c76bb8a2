/*
 * Keeps bitmaps under string keys in an access-ordered map and evicts the least recently used
 * entries once their summed pixel-buffer size passes a limit. put adds or replaces an entry,
 * updates the running total, then trims. get reads an entry, which also moves it to the newest end
 * of the eviction order.
 */
package cn.belrotor.launcher2.hub;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {
    /**
     * Access order (the third constructor argument, true) makes iteration start at the entry read
     * or written longest ago, which is the one trimToSize removes first.
     */
    private Map cache;
    /**
     * Sum of sizeOf over every stored bitmap, kept in step by put and trimToSize.
     */
    private long currentSize;
    private long maxSize;

    public BitmapCache() {
        maxSize = 1000000L;
        currentSize = 0L;
        cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
        // Replaces the initial limit with a quarter of the heap the runtime may use.
        setMaxSize(Runtime.getRuntime().maxMemory() / 4L);
    }

    /**
     * Removes entries from the oldest end until the total is at or below maxSize or the map is
     * empty. Example: total 12 MB, limit 10 MB, oldest entries of 1 MB and 3 MB; after both are
     * removed the total is 8 MB.
     */
    private void trimToSize() {
        if (currentSize > maxSize) {
            Iterator iterator = cache.entrySet().iterator();
            do {
                if (!iterator.hasNext())
                    break;
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                currentSize = currentSize - sizeOf((Bitmap)entry.getValue());
                iterator.remove();
            } while (currentSize > maxSize);
        }
    }

    long sizeOf(Bitmap bitmap) {
        long l;
        if (bitmap == null)
            l = 0L;
        else
            l = bitmap.getRowBytes() * bitmap.getHeight();
        return l;
    }

    public Bitmap get(String s) {
        Bitmap bitmap = null;
        try {
            if (cache.containsKey(s))
                bitmap = (Bitmap)cache.get(s);
        } catch (NullPointerException e) {
        }
        return bitmap;
    }

    public void setMaxSize(long l) {
        maxSize = l;
    }

    /**
     * When the key already exists, the old bitmap's size is subtracted first so it is not counted
     * twice. Any exception is printed and swallowed.
     */
    public void put(String s, Bitmap bitmap) {
        try {
            if (cache.containsKey(s))
                currentSize = currentSize - sizeOf((Bitmap)cache.get(s));
            cache.put(s, bitmap);
            currentSize = currentSize + sizeOf(bitmap);
            trimToSize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
