/*
 * Static helpers for the theme screens: storing the chosen theme, turning a drawable into a
 * bitmap, building the channel id, signing a request and posting a form.
 */
package cn.belrotor.theme.manager.online;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import cn.belrotor.launcher2.UDCollector;
import cn.belrotor.launcher2.apphub.NetworkUtils;
import cn.belrotor.theme.manager.prefs.ThemePrefs;

/**
 * Holds no state; every method is static.
 */
public class OnlineApi {

    /**
     * Stores the theme as the current one; the launcher loads its icons from it at the next load.
     * done, when given, is sent once the theme is stored.
     */
    public static void applyTheme(Context context, String pkg, int maker, PendingIntent done) {
        // The theme is saved before done is sent, so whoever receives done reads the new theme.
        ThemePrefs.saveTheme(context, pkg, maker);
        if (done != null) {
            try {
                done.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so recycling the result also affects
            // the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a colour, reports -1 and is drawn at 1 by
        // 1, so createBitmap always gets a positive size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints nothing onto the canvas.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getChannelId(Context context) {
        // Prefixes the collector's channel, so a channel x gives el-x.
        return "el-" + UDCollector.getChannel(context);
    }

    /**
     * HMAC-MD5 of the value under the key, in hex.
     */
    public static String signRequest(String value, String key) {
        return NetworkUtils.hmacMd5Hex(value, key);
    }

    /**
     * Posts the pairs as a form to url; returns the answer's status code.
     */
    public static int postForm(List<NameValuePair> params, String url) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // Pairs are joined with & and each name and value is URL-encoded in UTF-8; a null
            // value becomes empty, so name="a b" and key=null give name=a+b&key=.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Thirty-second limits apply to connecting and to each read.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = conn.getOutputStream();
        // The stream is closed even if the write fails, and on failure the connection is dropped
        // before the error is rethrown.
        try {
            try {
                os.write(body.toString().getBytes("UTF-8"));
            } finally {
                os.close();
            }
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
        int code = conn.getResponseCode();
        // Codes of 400 and above carry their body on the error stream. Either stream is only
        // closed, never read, and only the code is returned.
        InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (is != null) {
            is.close();
        }
        return code;
    }
}
