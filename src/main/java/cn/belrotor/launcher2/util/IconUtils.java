/*
 * Static helpers for launcher icons and shortcuts: bitmap scaling, grayscale copies, dp-to-pixel
 * conversion, intent comparison, version-record bookkeeping in the "home_settings" preferences and
 * an HMAC-MD5 hex digest. ensureInitialized must run before the size fields hold real values;
 * until then they stay -1. initialize fills those fields together with the shared paints and
 * pushes bitmaps into the IconRenderer singleton. isFirstRun, isVersionChanged and
 * saveVersionRecord all use the "version_record" key, so the checks must run before the record is
 * saved.
 */
package cn.belrotor.launcher2.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.TableMaskFilter;
import android.os.Bundle;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.PackageUtils;
import cn.belrotor.base.util.ClientIdUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class IconUtils {

    /**
     * -1 marks the not-yet-initialized state that ensureInitialized checks.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    
    /**
     * Taken from the size of the icon loaded during initialize; -1 before that.
     */
    private static int bitmapWidth = -1;
    private static int bitmapHeight = -1;

    private static final Paint blurPaint = new Paint();
    private static final Paint redPaint = new Paint();
    private static final Paint orangePaint = new Paint();
    private static final Paint grayPaint = new Paint();
    
    private static Bitmap placeholderBitmap;
    private static Bitmap defaultIconBitmap;
    private static Bitmap cachedBitmap;
    
    /**
     * Also serves as the lock that makes initialization run once.
     */
    private static final Canvas drawCanvas = new Canvas();

    static {
        // Populate the canvas's paint flags.
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    public static int getBitmapWidth() {
        return bitmapWidth;
    }
    
    static {
        markerColors = new int[] { Color.RED, Color.GREEN, Color.BLUE };
        colorIndex = 0;
    }

    // Marker support
    static int colorIndex;
    static int markerColors[];

    /**
     * Returns next power of two. Returns the specified value if the value is
     * already a 'power of two'
     */
    static int nextPowerOfTwo(int val) {
        // Example 40: half is 20, whose highest set bit is 16. Filling the bits below gives 31,
        // and the result 32 differs from 40, so 64 is returned. For 32, half 16 fills to 31, and
        // the result 32 equals val and is returned as is.
        int half = val >> 1;
        int bit;
        // find the highest set bit of half, starting at 2^27
        for (bit = 0x8000000; bit != 0 && (half & bit) == 0; bit >>= 1) {
        }
        // set every bit below it
        for (; bit != 0; bit >>= 1) {
            half |= bit;
        }
        int result = half + 1;
        return result != val ? result << 1 : result;
    }

    public static int dpToPx(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dp * density + 0.5f);
    }

    public static Bitmap scaleBitmap(Bitmap bmp, float scale) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Filtering is on, and the new bitmap is scaled from the full source area.
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }
    
    /**
     * @param src
     * @return A grayscale copy of the bitmap in the given config.
     */
    public static Bitmap copyGrayscale(Bitmap src, Bitmap.Config config) {
        // The copy is mutable so toGrayscale can rewrite it in place. toGrayscale's boolean is not
        // checked, and the copy is returned either way.
        Bitmap bmp = src.copy(config, true);
        toGrayscale(bmp);
        return bmp;
    }
    
    public static String hmacMd5Hex(String valueToDigest, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // Key and value are turned into bytes with the platform default charset.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(valueToDigest.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : rawHmac) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 MAC yields 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only when HmacMD5 is unavailable or the key is rejected. The exception is
        // printed and an empty string returned.
        return "";
    }

    public static void ensureInitialized(Context context) {
        // Checking under the lock lets concurrent first callers run initialize once. Afterwards
        // iconWidth is no longer -1 and the call does nothing.
        synchronized (drawCanvas) {
            if (iconWidth == -1) {
                initialize(context);
            }
        }
    }

    public static boolean isLaunchable(Context context, String pkg) {
        if (context == null || pkg == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // True only when the package manager has a launch intent for the package; null arguments
        // give false.
        return pm.getLaunchIntentForPackage(pkg) != null;
    }
    
    public static boolean intentsEqual(Intent a, Intent b) {
        if(a == null || b == null) {
            return false;
        }
        // Identical toString output counts as a match. Otherwise action, data, type, component and
        // categories must each be equal or both null, and extras are not compared. A null intent
        // on either side gives false, even when both are null.
        if(a.toString().equals(b.toString())) {
            return true;
        }
        if(a.getAction() != null) {
            if(b.getAction() == null) {
                return false;
            }
            if(!a.getAction().equals(b.getAction())) {
                return false;
            }
        } else {
            if(b.getAction() != null) {
                return false;
            }
        }
        if(a.getData() != null) {
            if(b.getData() == null) {
                return false;
            }
            if(!a.getData().equals(b.getData())) {
                return false;
            }
        } else {
            if(b.getData() != null) {
                return false;
            }
        }
        if(a.getType() != null) {
            if(b.getType() == null) {
                return false;
            }
            if(!a.getType().equals(b.getType())) {
                return false;
            }
        } else {
            if(b.getType() != null) {
                return false;
            }
        }
        if(a.getComponent() != null) {
            if(b.getComponent() == null) {
                return false;
            }
            if(!a.getComponent().equals(b.getComponent())) {
                return false;
            }
        } else {
            if(b.getComponent() != null) {
                return false;
            }
        }
        if(a.getCategories() != null) {
            // Categories are compared as sets; a null set on b against a non-null set on a gives
            // false.
            if(!a.getCategories().equals(b.getCategories())) {
                return false;
            }
        } else {
            if(b.getCategories() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts a mutable bitmap to grayscale in place.
     */
    public static boolean toGrayscale(Bitmap bmp) {
        
        // A null or immutable bitmap is left untouched and still returns true. False means reading
        // or writing the pixels threw.
        if(bmp != null && bmp.isMutable()) {
            // One int per pixel: a 48x48 icon needs 2304 entries.
            int[] pix = new int[bmp.getWidth() * bmp.getHeight()];
            // read all pixels
            try {
                bmp.getPixels(pix, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            
            // convert each pixel
            for (int p = 0; p < pix.length; p++) {
                pix[p] = grayscalePixel(pix[p]);
            }
            
            try {
                // finally lets set the converted pix back
                bmp.setPixels(pix, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * gray = (((pixel & 0x00FF0000) >> 16) * 3 + ((pixel & 0x0000FF00) >> 8) *
     * 6 + ((pixel & 0x000000FF)) / 10, alpha is kept.
     */
    private static int grayscalePixel(int p) {
        int R = (p & 0x00FF0000) >> 16;
        int G = (p & 0x0000FF00) >> 8;
        int B = (p & 0x000000FF);
        // Weights 3:6:1 over 10 keep gray within 0-255. R=200, G=100, B=50 gives (600+600+50)/10 =
        // 125.
        int gray = (R * 3 + G * 6 + B) / 10;
        // The arithmetic right shift sign-extends, but shifting back left by 24 restores the
        // original alpha byte and zeroes the rest.
        return ((p & 0xFF000000) >> 24) << 24 | (gray << 16) | (gray << 8) | gray;
    }
    
    /**
     * @param src
     * @return A grayscale ARGB_8888 copy of the bitmap.
     */
    public static Bitmap copyGrayscaleArgb8888(Bitmap src) {
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        toGrayscale(bmp);
        return bmp;
    }

    // version check
    private static boolean versionChanged = false;

    /**
     * Once set, versionChanged stays true until this clears it, and the preferences are not read
     * again meanwhile.
     */
    public static void resetVersionCheck() {
        versionChanged = false;
    }

    public static boolean isVersionChanged(Context context) {
        if (!versionChanged) {
            SharedPreferences preference = context.getSharedPreferences(
                    "home_settings", Context.MODE_PRIVATE);
            int version = PackageUtils.getOwnVersionCode(context);
            // The default is the current version, so a missing record counts as unchanged. A
            // stored 5 against a current 6 sets the flag.
            if (preference.getInt("version_record", version) != version) {
                versionChanged = true;
            }
        }

        return versionChanged;
    }

    // end of version check

    public static boolean isSameShortcutType(Intent appIntent, Intent shortcutIntent) {
        ComponentName componentName = appIntent.getComponent();
        ComponentName shortcutComponentName = shortcutIntent.getComponent();
        // a shortcut does not have a component name
        if (componentName == null && shortcutComponentName == null) {
            Bundle appExtras = appIntent.getExtras();
            Bundle shortcutExtras = shortcutIntent.getExtras();

            if (appExtras != null && shortcutExtras != null) {
                String viewTypeApp = appExtras.getString("type");
                String viewTypeShortcut = shortcutExtras.getString("type");

                return viewTypeApp != null && viewTypeApp.equals(viewTypeShortcut);
            }
        }
        return false;
    }

    /**
     * @param src
     * @return A grayscale ARGB_4444 copy of the bitmap.
     */
    public static Bitmap copyGrayscaleArgb4444(Bitmap src) {
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_4444, true);
        toGrayscale(bmp);
        return bmp;
    }
    
    public static boolean isFirstRun(Context context) {
        SharedPreferences preference = context.getSharedPreferences(
                "home_settings", Context.MODE_PRIVATE);
        // A missing record reads as 0, so this stays true until saveVersionRecord has stored a
        // version.
        int version = preference.getInt("version_record", 0);
        return version == 0;
    }

    public static void saveVersionRecord(Context context) {
        SharedPreferences preference = context.getSharedPreferences(
                "home_settings", Context.MODE_PRIVATE);
        int version = PackageUtils.getOwnVersionCode(context);
        // commit writes synchronously, so the record is stored before this returns.
        preference.edit().putInt("version_record", version).commit();
    }
    
    @Deprecated
    public static String getDeviceSource(Context context) {
        // Delegates to ClientIdUtils and returns its client id unchanged.
        String result = ClientIdUtils.getClientId(context);
        return result;
    }

    private static void initialize(Context context) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Width and height both come from the platform app icon size dimension, so the icon area
        // is square.
        iconWidth = iconHeight = (int) resources.getDimension(android.R.dimen.app_icon_size);
        
        // The blur radius scales with density: 5 pixels at density 1, 10 at density 2.
        blurPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));

        redPaint.setColor(0xffffc300);
        redPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
        orangePaint.setColor(0xffff8e00);
        orangePaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));

        ColorMatrix cm = new ColorMatrix();
        // Saturation 0.2 leaves a little color, and alpha 0x88 draws the result partly
        // transparent.
        cm.setSaturation(0.2f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        grayPaint.setAlpha(0x88);
        
        // The cast requires the application context to be a LauncherApplication; otherwise a
        // ClassCastException ends initialization.
        LauncherApplication application = (LauncherApplication) context.getApplicationContext();
        cachedBitmap = application.loadIconByIndex(5);
        bitmapWidth = cachedBitmap.getWidth();
        bitmapHeight = cachedBitmap.getHeight();
        
        // Clears the renderer's item lists and hands it the current placeholder and default
        // bitmaps.
        IconRenderer iconRenderer = IconRenderer.getInstance();
        iconRenderer.setItems(null);
        iconRenderer.setExtraItems(null);
        iconRenderer.setFrontBitmap(placeholderBitmap);
        iconRenderer.setBackBitmap(defaultIconBitmap);
    }

}
