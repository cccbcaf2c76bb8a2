/*
 * Renders an app title into an ALPHA_8 bitmap of fixed size, with at most two centered lines. The
 * constructor derives every metric once from resources and the 13dp text paint. renderTitle reuses
 * these metrics for each new bitmap and draws each line itself with drawText, using the line
 * breaks that StaticLayout computes.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import cn.belrotor.launcher2.R;

public class TitleBitmapRenderer {
    private final int topPadding;
    private final float maxTextWidth;
    private final TextPaint textPaint;
    private final int baselineY;
    private final int lineSpacing;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final RectF textBounds = new RectF();
    private final int densityDpi;

    public TitleBitmapRenderer(Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final float density = dm.density;
        densityDpi = dm.densityDpi;

        final float bitmapWidth = resources.getDimension(R.dimen.workspace_shortcut_max_width);

        textBounds.left = textBounds.top = 0;
        textBounds.right = (int) bitmapWidth;
        // Leaves 2dp of margin on each side: an 80px width at density 2 gives 72px for text.
        maxTextWidth = bitmapWidth - 2 * density - 2 * density;

        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);

        final float glowRadius = 0;

        float y = glowRadius;

        final float ascent = -textPaint.ascent();
        final float descent = textPaint.descent();

        y += ascent;
        // With no glow, the first baseline sits one ascent below the top, rounded.
        baselineY = (int) (y + 0.5f);

        // Distance between the baselines of consecutive lines: ascent plus descent, rounded.
        lineSpacing = (int) (ascent + descent + 0.5f);

        topPadding = (int) (glowRadius + 0.5f);

        // Width rounds the text bounds. The height below is two line spacings raised to a power of
        // two; for example, 40 becomes 64.
        this.bitmapWidth = (int) (textBounds.width() + 0.5f);
        // room for two lines of text
        this.bitmapHeight = IconUtils.nextPowerOfTwo((int) (lineSpacing * 2 + 0.5f));

        // The width already equals the rounded bounds width, so this offset places the bounds at x
        // 0.
        textBounds.offsetTo((this.bitmapWidth - textBounds.width()) / 2.0f, 0.0f);
    }

    public Bitmap renderTitle(String text) {

        // ALPHA_8 keeps only coverage, so the white paint color is not stored; each call makes a
        // new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8);
        bitmap.setDensity(densityDpi);

        final Canvas canvas = new Canvas(bitmap);

        StaticLayout layout = new StaticLayout(text, textPaint, (int) maxTextWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        int lineCount = layout.getLineCount();
        // Lines past the second are dropped without an ellipsis.
        if (lineCount > 2) {
            lineCount = 2;
        }
        for (int i = 0; i < lineCount; i++) {
            String subtext = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            // Each line is centered within textBounds: with an 80px bound, a 50px line starts at x
            // 15.
            canvas.drawText(subtext, (int) (textBounds.left + (textBounds.width() - textPaint
                    .measureText(subtext)) * 0.5f), baselineY + lineSpacing * i, textPaint);
        }
        return bitmap;
    }
}
