/*
 * Renders a white number over a badge background bitmap. drawBadge chooses a small or large
 * background by digit count, sizes the text by the background height, and centers the number
 * horizontally. createBadgeDrawable passes a target size through static fields. In pad mode
 * drawBadge uses that size once and then resets it; outside pad mode it saves the background size
 * to the NoticeImage preferences instead.
 */
package cn.belrotor.launcher2.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.R;

public class BadgeIconFactory {
    /**
     * A single shared rect, reused for every text measurement.
     */
    private static Rect textBounds = new Rect();
    private static Bitmap smallBadgeBitmap;
    private static Bitmap largeBadgeBitmap;
    private static int textSize;
    /**
     * Target size for the next pad-mode drawBadge call. If either value is zero, the background
     * keeps its own size.
     */
    private static int overrideWidth = 0;
    private static int overrideHeight = 0;

    /**
     * Draws a badge bitmap showing the given notification number (capped at 99).
     *
     * @param context
     * @param number The notification number
     * @return Bitmap - the badge bitmap, or null if number <= 0
     */
    public static Bitmap drawBadge(Context context, int number)
    {
        Bitmap retImage = null;
        if (number > 0)
        {
            // Counts above 99 show as 99, so the text never has more than two digits.
            if (number > 99)
                number = 99;

            //Init all values...
            LauncherApplication launcherApp = (LauncherApplication) ((Activity) context).getApplication();
            smallBadgeBitmap = launcherApp.loadIconByIndex(8);
            largeBadgeBitmap = launcherApp.loadIconByIndex(9);
            textSize = context.getResources().getInteger(R.integer.icon_numberSize);
            // get bitmap size
            Bitmap lastBitmap = number < 10 ? smallBadgeBitmap : largeBadgeBitmap;
            int width = lastBitmap.getWidth();
            int height = lastBitmap.getHeight();
            if (!LauncherConfig.padMode) {
                SharedPreferences.Editor editor = context.getSharedPreferences("NoticeImage",
                        Activity.MODE_PRIVATE).edit();
                editor.putInt("witdth", width);
                editor.putInt("Height", height);
                editor.commit();
            } else if (overrideWidth != 0 && overrideHeight != 0) {
                width = overrideWidth;
                height = overrideHeight;
                overrideWidth = 0;
                overrideHeight = 0;
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width) / lastBitmap.getWidth();
                float scaleHeight = ((float) height) / lastBitmap.getHeight();
                matrix.postScale(scaleWidth, scaleHeight);
                lastBitmap = Bitmap.createBitmap(lastBitmap, 0, 0, lastBitmap.getWidth(),
                        lastBitmap.getHeight(), matrix, true);
            }
            // draw text

            String value = String.valueOf(number);
            Paint text_paint = new Paint();
            // The text is textSize pixels per 256 pixels of height. For example, textSize 120 and
            // height 64 give 30 px.
            text_paint.setTextSize(textSize * height / 256.0f);
            text_paint.setColor(Color.WHITE);
            text_paint.setAntiAlias(true);
            text_paint.setFakeBoldText(true);
            text_paint.setTextAlign(Align.CENTER);

            //Create final icon and put text on it...
            retImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            android.graphics.Canvas canvasValue = new Canvas(retImage);

            canvasValue.drawBitmap(lastBitmap, 0, 0, text_paint);

            Rect textBoundRect = textBounds;  //Use static rect instead...
            text_paint.getTextBounds(value, 0, value.length(), textBoundRect);
            // Places the text top at two fifths of the spare vertical space. For example, height
            // 64 with bounds top -22 and bottom 0 gives (64-22)*2/5 + 22 = 16 + 22 = 38.
            canvasValue.drawText(value, width / 2, (height - (textBoundRect.bottom - textBoundRect.top)) * 2 / 5
                    - textBoundRect.top, text_paint);
        }

        return retImage;
    }

    /**
     * Sets the override size before drawing. Returns null when number is not positive; otherwise
     * the bitmap is centered within the drawable's bounds.
     */
    public static Drawable createBadgeDrawable(Context context, int number,int width,int height) {
        overrideWidth = width ;
        overrideHeight = height ;
        Bitmap b  = BadgeIconFactory.drawBadge(context, number) ;
        Drawable mbg = null ;
        if(b != null) {
            mbg = new BitmapDrawable(context.getResources(), b);
            ((BitmapDrawable) mbg).setGravity(Gravity.CENTER);
        }
        return mbg ;
    }
}
