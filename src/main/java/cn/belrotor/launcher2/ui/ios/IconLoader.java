package cn.belrotor.launcher2.ui.ios;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LauncherModel;
import cn.belrotor.lib.BitmapUtils;
import cn.belrotor.data.AppDataManager;

public class IconLoader {
    public static int getSchemeType(String schemeUri) {
        // -1 marks a null or unrecognised URI. Each prefix may appear anywhere in the string, and
        // they are tested in the order theme, apps, sg.
        int ret = -1;
        if (schemeUri != null) {
            if (schemeUri.contains("theme://")) {
                ret = 0;
            } else if (schemeUri.contains("apps://")) {
                ret = 1;
            } else if (schemeUri.contains("sg://")) {
                ret = 2;
            }
        }
        return ret;
    }

    public static Bitmap loadIcon(Context context, String schemeUri) {
        if (schemeUri == null) {
            return null;
        }

        int type = getSchemeType(schemeUri);

        return loadIconByType(context, stripScheme(schemeUri), type);
    }

    public static Bitmap loadIconByType(Context context, String uri, int schemeType) {
        Bitmap bm = null;
        if(uri != null){
            AppDataManager appDataManager = AppDataManager.getInstance(context);
            LauncherConfig config = LauncherConfig.getInstance(context);

            if (0 == schemeType) { // theme
                bm = appDataManager.getThemeIcon(uri);
            } else if (1 == schemeType) { // app
                // The path is a flattened component name, with package and class joined by a
                // slash; text without a slash gives a null cn.
                ComponentName cn = ComponentName.unflattenFromString(uri);
                // With the base theme off, the icon comes from AppDataManager. With it on, the
                // activity's own icon from PackageManager is converted, with the component's hash
                // code passed as the second argument.
                if(!LauncherModel.baseThemeEnabled){
                    bm = appDataManager.getAppIcon(cn);
                }else{
                    try {
                        PackageManager pm = context.getPackageManager();
                        if(cn != null){
                            bm = appDataManager.drawableToBitmap(pm.getActivityIcon(cn), cn.hashCode(), 0);
                        }
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                }
            } else if (2 == schemeType) {
                try {
                    Uri file = Uri.parse(uri);
                    ContentResolver cr = context.getContentResolver();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image's dimensions and allocates no pixels;
                    // calculateInSampleSize then uses those dimensions.
                    options.inJustDecodeBounds = true;
                    InputStream in = cr.openInputStream(file);
                    try {
                        BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        closeQuietly(in);
                    }

                    int scale = BitmapUtils.calculateInSampleSize(options, config.iconSize, config.iconWidth);

                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    in = cr.openInputStream(file);
                    try {
                        bm = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        closeQuietly(in);
                    }

                    // The decoded image goes through createIconBitmap only when the base theme is
                    // off; otherwise the raw decode is returned.
                    if(!LauncherModel.baseThemeEnabled)
                        bm = appDataManager.createIconBitmap(bm, 0, 0);
                } catch (Exception e) {
                    // Any failure, such as a stream that cannot be opened, is printed and leaves
                    // bm null.
                    e.printStackTrace();
                }
            }
        }


        return bm;
    }

    /**
     * Close errors are swallowed so that a finally block cannot replace the real result or
     * exception.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 根据图标URI构造图标的Scheme URI
     * 
     * @param uri
     *            图标相对应用的相对路径
     * @param schemeType
     *            图标类型: 主题,应用图标, SD卡
     * @return 图标的Scheme URI
     */
    public static String buildUri(String uri, int schemeType) {
        String schemeUri = null;

        if (uri == null) {
            return null;
        }
        switch (schemeType) {
        case 0:
            schemeUri = "theme://" + uri;
            break;
        case 1:
            schemeUri = "apps://" + uri;
            break;
        case 2:
            schemeUri = "sg://" + uri;
            break;
        // Unknown types return the path unchanged with no prefix, so getSchemeType reports -1 for
        // it unless the path itself contains a prefix.
        default:
            schemeUri = uri;
        }
        return schemeUri;
    }

    /**
     * 从图标Scheme URI剥离Scheme, 仅返回图标相对与应用的相对路径
     * 
     * @param schemeUri
     *            scheme URI
     * @return 图标相对与应用的相对路径
     */
    public static String stripScheme(String schemeUri) {
        String iconUri = null;

        if (schemeUri.contains("theme://")) {
            iconUri = schemeUri.substring("theme://".length());
        } else if (schemeUri.contains("apps://")) {
            iconUri = schemeUri.substring("apps://".length());
        } else if (schemeUri.contains("sg://")) {
            iconUri = schemeUri.substring("sg://".length());
        } else {
            iconUri = null;
        }
        return iconUri;
    }
}
