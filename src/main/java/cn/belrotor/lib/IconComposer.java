/*
 * Scales a source image into a bitmap of a target size and stacks optional bottom, mask, cover and
 * preview layers on it. compose trims the source into the static srcRect. One draw helper, chosen
 * by ScaleMode, renders that region into the reusable scaledBitmap, and the layers and the buffer
 * are then drawn into a freshly allocated result. The helpers share the static canvas, paints,
 * rects and buffers, so this work runs under the canvas lock, and initPaints must run before any
 * helper does.
 */
package cn.belrotor.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class IconComposer {
    /**
     * Scratch buffer for masking the scaled image, kept while the target size stays the same.
     */
    private static Bitmap tempBitmap;
    /**
     * Holds the scaled source between the draw helper and the layering step. It is reallocated
     * only when the target size changes, and the next compose overwrites its content.
     */
    private static Bitmap scaledBitmap;
    private static Paint paint;
    private static Paint maskPaint;
    /**
     * Trimmed bounds of the current input, which the draw helpers use as their source region.
     */
    private static Rect srcRect;
    /**
     * Reused by the helpers for their draw target, then reset to the full result for layering.
     */
    private static Rect dstRect;
    private static Canvas canvas;
    // 1x1 bitmap the shared canvas is attached to while idle
    private static Bitmap blankBitmap;

    static {
        canvas = new Canvas();
        // Every draw through this canvas has dithering cleared and bitmap filtering set.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Scales the input into a new bitmap of the given size and draws the
     * given layers around it. Returns the input itself when composing fails
     * after the input was found usable.
     */
    public static Bitmap compose(Bitmap input, int destWidth, int destHeight,
            ScaleMode scaleMode, Bitmap bottom, Bitmap mask, Bitmap cover,
            Bitmap preview) {

        // A missing input gives null, but an invalid size gives the input back, so a caller must
        // compare the result with its own input.
        if (input == null || input.isRecycled()) {
            LogUtil.d("IconCompose", "src bitmap is null or recycled!");
            return null;
        }

        if (destWidth <= 0 || destHeight <= 0) {
            LogUtil.d("IconCompose", "target width: " + destWidth + " or height: " + destHeight + " invaild!");
            return input;
        }

        Bitmap dest = null;
        boolean success = false;
        synchronized (canvas) {
            // Paints and rects are created once, on demand; the null check on dstRect stands for
            // all of them.
            if (dstRect == null) {
                initPaints();
            }
        }
        // The result is always a newly allocated bitmap, even though the scaled buffer is reused,
        // so the caller owns it.
        dest = newArgbBitmap(destWidth, destHeight);
        if (dest == null || dest.isRecycled()) {
            LogUtil.d("IconCompose", "create new bitmap failed, compose interrupt!");
            return input;
        }
        synchronized (canvas) {
            // The helpers below take srcRect, as left by this trim with radius 0, as their source
            // region.
            ImageTrimmer.trimBitmap(srcRect, dstRect, input, 0);
            if (canvas == null) {
                LogUtil.d("IconCompose", "can't create canvas, compose interrupt!");
                return input;
            }
            switch (scaleMode) {
            case FILL:
                success = drawFill(input, canvas, destWidth, destHeight);
                break;
            case FIT_XY:
                success = drawFitInside(input, canvas, destWidth, destHeight);
                break;
            case FIT_XY_CUT:
                success = drawCover(input, canvas, destWidth, destHeight);
                break;
            case CENTER:
                success = drawCenter(input, canvas, destWidth, destHeight);
                break;
            case CENTER_CUT:
                success = drawCenterCut(input, canvas, destWidth, destHeight);
                break;
            }
            // A helper fails when the scaled buffer cannot be allocated, and for FIT_XY and
            // FIT_XY_CUT also when the trimmed region is empty.
            if (!success) {
                LogUtil.d("IconCompose", "scale bitmap failed, compose interrupt!");
                return input;
            }

            try {

                canvas.setBitmap(dest);
                // From here on, every layer is stretched over the whole result, whatever its own
                // size.
                dstRect.set(0, 0, destWidth, destHeight);

                // Layer order is bottom, scaled image, cover, then preview, and each later layer
                // paints over the earlier ones.
                if (bottom != null && !bottom.isRecycled()) {
                    canvas.drawBitmap(bottom, null, dstRect, paint);
                }

                // Without a usable mask or scratch buffer, the scaled image is drawn unmasked.
                if (mask == null || mask.isRecycled()
                        || !ensureTempBuffer(destWidth, destHeight)) {
                    canvas.drawBitmap(scaledBitmap, null, dstRect, paint);
                } else {
                    // Masking happens in the scratch buffer so DST_IN trims only the scaled image,
                    // not the bottom already in dest.
                    tempBitmap.eraseColor(Color.TRANSPARENT);
                    canvas.setBitmap(tempBitmap);
                    canvas.drawBitmap(scaledBitmap, null, dstRect, paint);
                    canvas.drawBitmap(mask, null, dstRect, maskPaint);
                    canvas.setBitmap(dest);
                    canvas.drawBitmap(tempBitmap, null, dstRect, paint);
                }

                if (cover != null && !cover.isRecycled()) {
                    canvas.drawBitmap(cover, null, dstRect, paint);
                }

                if (preview != null && !preview.isRecycled()) {
                    canvas.drawBitmap(preview, null, dstRect, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reattaching the canvas to the 1x1 bitmap keeps the static canvas from holding on to
            // the returned result.
            canvas.setBitmap(blankBitmap);
            return dest;
        }

    }

    /**
     * Creates the shared paints, the rects and the 1x1 idle bitmap; calling it again replaces the
     * paints and rects. maskPaint keeps what is already drawn only where the mask has alpha.
     */
    public static void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        srcRect = new Rect();
        dstRect = new Rect();

        if (blankBitmap == null
                || (blankBitmap != null && blankBitmap.isRecycled())) {
            blankBitmap = newArgbBitmap(1, 1);
        }
    }

    /**
     * Returns true when scaledBitmap exists at exactly width x height, allocating a new one on any
     * size change. Returns false when the allocation yields nothing.
     */
    private static boolean ensureScaledBuffer(int width, int height) {
        boolean success = true;
        if (scaledBitmap == null || scaledBitmap.isRecycled()
                || width != scaledBitmap.getWidth()
                || height != scaledBitmap.getHeight()) {

            scaledBitmap = newArgbBitmap(width, height);
            success = scaledBitmap != null && !scaledBitmap.isRecycled();
        }
        return success;
    }

    /**
     * Applies the same reuse rule as ensureScaledBuffer to the masking scratch buffer.
     */
    private static boolean ensureTempBuffer(int width, int height) {
        boolean success = true;
        if (tempBitmap == null || tempBitmap.isRecycled()
                || width != tempBitmap.getWidth()
                || height != tempBitmap.getHeight()) {
            tempBitmap = newArgbBitmap(width, height);
            success = tempBitmap != null && !tempBitmap.isRecycled();
        }
        return success;
    }

    /**
     * Returns null instead of throwing when createBitmap raises an Exception.
     */
    private static Bitmap newArgbBitmap(int destWidth, int destHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(destWidth, destHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws the trimmed region unscaled and centred. If it is larger than the target on either
     * side, only a central part of at most 80% of the target per side is used. For a 100x100
     * target and a 150x60 region, 80 columns starting 35 pixels in are drawn at x 10, and the full
     * 60 rows at y 20.
     */
    private static boolean drawCenterCut(Bitmap input, Canvas dst,
            int destWidth, int destHeight) {

        if (!ensureScaledBuffer(destWidth, destHeight)) {
            return false;
        }

        // The original bounds are saved so that srcRect can be restored after it is narrowed for
        // drawing.
        final int srcL = srcRect.left;
        final int srcT = srcRect.top;
        final int srcR = srcRect.right;
        final int srcB = srcRect.bottom;

        int srcLeft = srcRect.left;
        int srcTop = srcRect.top;
        int srcWidth = srcRect.width();
        int srcHeight = srcRect.height();

        int dstWidth = srcRect.width();
        int dstHeight = srcRect.height();

        int dstLeft = (destWidth - dstWidth) / 2;
        int dstTop = (destHeight - dstHeight) / 2;

        if (dstWidth > destWidth || dstHeight > destHeight) {
            dstLeft = (int) (destWidth * 0.1f);
            dstTop = (int) (destHeight * 0.1f);

            srcWidth = (int) (destWidth * 0.8f);
            srcHeight = (int) (destHeight * 0.8f);

            if (srcRect.width() <= srcWidth) {
                srcWidth = srcRect.width();
                srcLeft = srcRect.left;
                dstLeft = (destWidth - srcWidth) / 2;
            } else {
                srcLeft = srcRect.left + (srcRect.width() - srcWidth) / 2;
            }

            if (srcRect.height() <= srcHeight) {
                srcHeight = srcRect.height();
                srcTop = srcRect.top;
                dstTop = (destHeight - srcHeight) / 2;
            } else {
                srcTop = srcRect.top + (srcRect.height() - srcHeight) / 2;
            }

            dstWidth = srcWidth;
            dstHeight = srcHeight;
        }

        scaledBitmap.eraseColor(Color.TRANSPARENT);
        dst.setBitmap(scaledBitmap);
        srcRect.set(srcLeft, srcTop, srcLeft + srcWidth, srcTop + srcHeight);
        dstRect.set(dstLeft, dstTop, dstLeft + dstWidth, dstTop + dstHeight);
        dst.drawBitmap(input, srcRect, dstRect, paint);
        // Puts the trimmed bounds back into the shared srcRect.
        srcRect.set(srcL, srcT, srcR, srcB);

        return true;
    }

    /**
     * Copies the trimmed region 1:1 into the centre of the buffer. Content larger than the target
     * is clipped at the buffer edges: a 120-wide region in a 100 target starts at x = -10.
     */
    private static boolean drawCenter(Bitmap bitmap, Canvas dst, int destWidth,
            int destHeight) {

        boolean success = ensureScaledBuffer(destWidth, destHeight);
        if (!success) {
            return false;
        }
        final int cropWidth = srcRect.width();
        final int cropHeight = srcRect.height();
        final int newLeft = (destWidth - cropWidth) / 2;
        final int newTop = (destHeight - cropHeight) / 2;
        scaledBitmap.eraseColor(Color.TRANSPARENT);
        dst.setBitmap(scaledBitmap);
        dstRect.set(newLeft, newTop, cropWidth + newLeft, cropHeight + newTop);
        dst.drawBitmap(bitmap, srcRect, dstRect, paint);
        return true;
    }

    /**
     * Scales the trimmed region, keeping its aspect ratio, so that its shorter side matches the
     * target, then centres it and cuts off the overflow. A 200x100 region in 96x96 gives ratio 2,
     * so it is drawn 192x96 at x = -48.
     */
    private static boolean drawCover(Bitmap bitmap, Canvas dst, int destWidth,
            int destHeight) {

        boolean success = ensureScaledBuffer(destWidth, destHeight);

        if (!success || srcRect.width() <= 0 || srcRect.height() <= 0) {
            return false;
        }

        float ratio = ((float) srcRect.width()) / srcRect.height();

        int stretchWidth = 0;
        int stretchHeight = 0;

        // Landscape or square content is matched by height, portrait content by width.
        if (srcRect.width() >= srcRect.height()) {
            stretchHeight = destHeight;
            stretchWidth = (int) (ratio * destHeight);
        } else {
            stretchWidth = destWidth;
            stretchHeight = (int) (destWidth / ratio);
        }

        final int newLeft = -((stretchWidth - destWidth) / 2);
        final int newTop = -((stretchHeight - destHeight) / 2);
        scaledBitmap.eraseColor(Color.TRANSPARENT);
        dst.setBitmap(scaledBitmap);
        dstRect.set(newLeft, newTop, newLeft + stretchWidth, newTop
                + stretchHeight);
        dst.drawBitmap(bitmap, srcRect, dstRect, paint);
        return true;
    }

    /**
     * Scales, keeping the aspect ratio, so that the longer side matches the target, and leaves
     * transparent margins around the rest. A 200x100 region in 96x96 is drawn 96x48 at y = 24.
     */
    private static boolean drawFitInside(Bitmap bitmap, Canvas dst,
            int destWidth, int destHeight) {

        boolean success = ensureScaledBuffer(destWidth, destHeight);

        if (!success || srcRect.width() <= 0 || srcRect.height() <= 0) {
            return false;
        }

        float ratio = ((float) srcRect.width()) / srcRect.height();

        int stretchWidth = 0;
        int stretchHeight = 0;

        if (srcRect.width() >= srcRect.height()) {
            stretchHeight = (int) (destWidth / ratio);
            stretchWidth = destWidth;
        } else {
            stretchWidth = (int) (destHeight * ratio);
            stretchHeight = destHeight;
        }

        final int newLeft = (destWidth - stretchWidth) / 2;
        final int newTop = (destHeight - stretchHeight) / 2;
        scaledBitmap.eraseColor(Color.TRANSPARENT);
        dst.setBitmap(scaledBitmap);
        dstRect.set(newLeft, newTop, newLeft + stretchWidth, newTop + stretchHeight);
        dst.drawBitmap(bitmap, srcRect, dstRect, paint);
        return true;
    }

    /**
     * Stretches the trimmed region over the whole buffer, ignoring its aspect ratio.
     */
    private static boolean drawFill(Bitmap bitmap, Canvas dst, int destWidth,
            int destHeight) {

        boolean success = ensureScaledBuffer(destWidth, destHeight);
        if (success) {
            scaledBitmap.eraseColor(Color.TRANSPARENT);
            dst.setBitmap(scaledBitmap);
            dstRect.set(0, 0, destWidth, destHeight);
            dst.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
        return success;
    }
}
