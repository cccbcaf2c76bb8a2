/*
 * Loads and scales the icon for one hub shortcut on a HubTask background thread and sets it on the
 * shortcut; ItemCallback then notifies the listener on the main thread.
 */
package cn.belrotor.launcher2.apphub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutInfo;

import java.io.InputStream;

class IconCallback implements UpdateCallback2 {
    /**
     * Holds the key given to the constructor, which loadIconAsync supplies as the entry's icon URL
     * rather than a package name.
     */
    final String packageName;
    final AppHubManager hub;
    final ShortcutInfo shortcut;

    IconCallback(AppHubManager hub, String key, ShortcutInfo si) {
        this.hub = hub;
        this.packageName = key;
        this.shortcut = si;
    }

    @Override
    public void onResult(HubTask task, HubJob job) {
        try {
            // A loader miss falls back to the shared loading icon, which is decoded here if it was
            // never set.
            Bitmap bitmap = hub.iconLoader.getBitmap(packageName);
            Bitmap value = null;
            if(bitmap != null) {
            }else {
                if(hub.fallbackIcon == null) {
                    Bitmap bm = BitmapFactory.decodeResource(AppHubManager.context.getResources(), R.drawable.loading_icon);
                    hub.fallbackIcon = bm;
                }
                bitmap = hub.fallbackIcon;
            }
            // If scaling throws, the key is opened directly as a URL and the downloaded bitmap is
            // scaled instead; if that decode yields null, the shortcut keeps its current icon.
            try {
                value = hub.scaleIcon(bitmap, packageName.hashCode(), 0);
            }catch(Exception e) {
                InputStream is = NetworkUtils.openUrl(packageName);
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                }finally {
                    is.close();
                }
                if(bitmap != null) {
                    value = hub.scaleIcon(bitmap, packageName.hashCode(), 0);
                }
            }
            if(value != null) {
                shortcut.setIcon(value);
            }
            // The fallback icon and the loader's cached bitmaps are shared: only a private copy is freed.
            if(bitmap != hub.fallbackIcon && bitmap != value && bitmap != hub.iconLoader.memoryCache.get(packageName)) {
                bitmap.recycle();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
