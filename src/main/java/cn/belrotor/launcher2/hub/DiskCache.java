package cn.belrotor.launcher2.hub;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images, one file per url in the app's cache directory.
 */
public class DiskCache {
    private final File cacheDir;

    public DiskCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
