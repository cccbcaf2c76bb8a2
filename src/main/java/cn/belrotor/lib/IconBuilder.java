/*
 * Builds a finished icon bitmap from a source image and the layer bitmaps given to setLayers.
 * compose first derives sizes from the first background icon (ensureSizes). Then computeCrop
 * measures the trimmed source, classifies its size against the target and publishes an IconRule,
 * which compose reads back and passes to composeWithRule. composeWithRule picks a background,
 * scales or centres the source according to the rule's compose type and may round its corners.
 * composeLayers then stacks background, image, mask, cover and edge mask into a new bitmap. All
 * drawing goes through one static canvas and the instance paint and rects, so these helpers share
 * state between calls.
 */
package cn.belrotor.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

/**
 * IconBuilder: 负责合成动态图标
 *
 */
public class IconBuilder {

    /**
     * Shared canvas used for all drawing
     */
    private static final Canvas sharedCanvas;
    static {
        sharedCanvas = new Canvas();
        // The filter clears dithering and sets bitmap filtering on every draw made through this
        // canvas, whatever flags a paint carries.
        sharedCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }
    /**
     * Also receives the trimmed bounds from ImageTrimmer. computeCrop returns this very object, so
     * a later trim overwrites the rect a caller is holding.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private final Paint paint = new Paint();
    private static IconBuilder instance = null;
    private Random random = new Random();
    private int counter = 0;
    /**
     * Inset on each side of the box for compose types 2 and 4; ensureSizes resets it to half the
     * radius.
     */
    private static int gap = 10;

    public Bitmap backdrop; // clips the composed icon before the mask layer is drawn
    private int targetWidth; // width for icon
    private int targetHeight; // height for icon
    private Bitmap edgeMask; // edge mask for icon
    private Bitmap mask; // mask for icon
    private Bitmap cover; // cover for icon
    private ArrayList markers;
    private ArrayList frames;
    private ArrayList icons; // background icons; the first one defines the icon size
    private int iconWidth; // final icon width
    private int iconHeight; // final icon height
    /**
     * Static, so the value ensureSizes picks for one icon size is shared by every instance and
     * every later call.
     */
    private static int radius = 12; // radius for rounded corner

    private static int defaultStep = 8;

    /**
     * Returns a new bitmap of the same size that keeps only the pixels inside a rounded rectangle
     * of the given radius. The input is not drawn into, and the caller gets both bitmaps to
     * manage.
     */
    private Bitmap roundCorners(Bitmap bitmap, int radius) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = sharedCanvas;
        canvas.setBitmap(result);
        final Paint paint = this.paint;

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect src = srcRect;
        final RectF rectF = new RectF(src);
        final float roundPx = radius;
        paint.reset();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // An opaque rounded shape is painted first. SRC_IN then keeps the source pixels only where
        // that shape has alpha, so the corners outside it stay transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, src, paint);
        return result;

    }

    /**
     * Center icon within a specified width and height box.
     *
     * @param input
     *            of bitmap
     * @param destWidth
     *            box width
     * @param destHeight
     *            box height
     * @param maskIt
     *            whether to clip the icon with a rounded-corner mask
     * @return bitmap after process
     */
    private Bitmap centerIcon(Bitmap input, int destWidth, int destHeight,
            boolean maskIt) {

        final Canvas dst = sharedCanvas;
        final Paint p = paint;
        p.reset();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);

        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        Bitmap dstCopy = Bitmap.createBitmap(destWidth, destHeight,
                Bitmap.Config.ARGB_8888);
        dst.setBitmap(dstCopy);
        // Integer offsets centre the input. An input larger than the box gets negative offsets and
        // its edges are clipped: 120 wide in a 96 box draws at x = -12.
        dst.drawBitmap(input, (destWidth - inputWidth) / 2, (destHeight - inputHeight) / 2, p);
        if (maskIt) {
            // The mask only has to cover the visible part of the input, so its size is clamped to
            // the box.
            inputWidth = (inputWidth > destWidth) ? destWidth : inputWidth;
            inputHeight = (inputHeight > destHeight) ? destHeight : inputHeight;
            // The corner radius scales with the drawn size relative to the full target: radius 16,
            // input 48 and target 96 give 8.
            float xRadius = (float) (radius * inputWidth) / targetWidth;
            float yRadius = (float) (radius * inputHeight) / targetHeight;
            Bitmap maskCopy = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
            dst.setBitmap(maskCopy);
            final RectF rectF = new RectF(0, 0, inputWidth, inputHeight);
            p.setColor(0xff424242);
            dst.drawRoundRect(rectF, xRadius, yRadius, p);
            dst.setBitmap(dstCopy);
            // DST_IN keeps the already drawn icon only where the rounded mask is opaque. The
            // temporary mask is recycled right after use.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            dst.drawBitmap(maskCopy, (destWidth - inputWidth) / 2, (destHeight - inputHeight) / 2, p);
            maskCopy.recycle();
        }
        return dstCopy;
    }

    /**
     * Stacks the layers, each centred, into a new iconWidth x iconHeight bitmap and returns it;
     * drawCentered skips null or recycled layers. It holds the canvas lock because the canvas and
     * paint are reused.
     */
    private Bitmap composeLayers(Bitmap foreground, Bitmap maskLayer,
            Bitmap background, Bitmap coverLayer) {
        synchronized (sharedCanvas) {

            final Paint p = paint;
            p.reset();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            final Canvas dst = sharedCanvas;
            Bitmap dstCopy = Bitmap.createBitmap(iconWidth, iconHeight,
                    Bitmap.Config.ARGB_8888);
            dstCopy.eraseColor(0);
            dst.setBitmap(dstCopy);
            drawCentered(dst, p, background);
            drawCentered(dst, p, foreground);
            if (maskLayer != null && !maskLayer.isRecycled()) {
                // With a mask, DST_IN against backdrop first clips the image stack to the
                // backdrop's shape. The mask is then drawn over it normally, with the xfermode
                // cleared.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                drawCentered(dst, p, backdrop);
                p.setXfermode(null);
                drawCentered(dst, p, maskLayer);
            }
            drawCentered(dst, p, coverLayer);
            // The edge mask is applied last with DST_IN, so it trims every earlier layer,
            // including the cover.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            drawCentered(dst, p, edgeMask);
            return dstCopy;
        }
    }

    /**
     * Cuts crop out of the input and scales it toward destWidth x destHeight with a matrix. If the
     * two scale factors differ by at most 0.08, each axis is scaled on its own to fill the box
     * exactly. Otherwise the larger factor is used for both axes: a 200x100 crop into 96x96 gives
     * factors 2.08 and 1.04, so it becomes 96x48.
     */
    private Bitmap scaleRect(Bitmap input, Rect crop, int destWidth,
            int destHeight) {

        final float scaleWidth = ((float) crop.width()) / destWidth;
        final float scaleHeight = ((float) crop.height()) / destHeight;
        final float scaleRatio;
        final Matrix matrix = new Matrix();
        if (isNearlySquare(scaleWidth, scaleHeight)) {
            matrix.postScale(1 / scaleWidth, 1 / scaleHeight);
        } else {
            scaleRatio = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
            matrix.postScale(1 / scaleRatio, 1 / scaleRatio);
        }

        Bitmap dstCopy = Bitmap.createBitmap(input, crop.left, crop.top,
                crop.width(), crop.height(), matrix, true);
        // createBitmap may return the source itself when nothing changes. The copy ensures the
        // result is a separate bitmap that the caller can recycle without losing the input.
        if (dstCopy == input) {
            dstCopy = input.copy(input.getConfig() != null ? input.getConfig()
                    : Bitmap.Config.ARGB_8888, false);
        }
        return dstCopy;
    }

    /**
     * @return the instance
     */
    public static IconBuilder getInstance() {
        // Creates the shared instance on first use.
        if (instance == null) {
            instance = new IconBuilder();
        }
        return instance;
    }

    /**
     * Draws img centred in the icon with the instance paint, which is the same object callers
     * configure as p, so an xfermode set on p applies here. The shift halves the offset and rounds
     * down when the offset is negative.
     */
    private void drawCentered(Canvas canvas, Paint p, Bitmap img) {
        if (img == null || img.isRecycled()) {
            return;
        }
        canvas.drawBitmap(img, (iconWidth - img.getWidth()) >> 1,
                (iconHeight - img.getHeight()) >> 1, paint);
    }

    /**
     * True when the two values differ by at most 0.08. It is used both for scale factors and for
     * the crop's aspect ratio compared with 1.
     */
    private boolean isNearlySquare(float width, float height) {
        return Math.abs(width - height) > 0.08f ? false : true;
    }

    /**
     * Stretches the crop to exactly destWidth x destHeight without keeping its aspect ratio, using
     * its own canvas and paint instead of the shared ones.
     */
    private Bitmap scaleRegion(Bitmap input, Rect crop, int destWidth,
            int destHeight) {

        Bitmap result = Bitmap.createBitmap(destWidth, destHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(input, crop, new Rect(0, 0, destWidth, destHeight),
                paint);
        return result;

    }

    /**
     * Trims the bitmap, chooses the current rule from the trimmed size and
     * returns the trimmed rect.
     */
    private Rect computeCrop(Bitmap bitmap, int index, boolean simple) {

        // The crop is read back from srcRect after this call. A returned flag of 1 sends the
        // content down the non-square branch below.
        final int trimFlag = ImageTrimmer.trimBitmap(srcRect, dstRect, bitmap,
                radius);
        final Rect crop = srcRect;
        final int cropWidth = crop.width();
        final int cropHeight = crop.height();
        final int targetDiameterX = targetWidth + radius;
        final int targetDiameterY = targetHeight + radius;
        boolean preferFull = false;
        boolean preferCentre = false;
        int step = defaultStep;
        int iconIndex = -1;
        int type;
        // Size class of the trimmed content, with radius 16 and target 96. A side of 112 or more
        // gives 5, 100x100 gives 4, 70x70 gives 3 and 60x60 gives 2; both sides must be below a
        // limit for it to apply.
        if (cropWidth < targetDiameterX && cropHeight < targetDiameterY) {
            if (cropWidth < targetWidth - radius
                    && cropHeight < targetHeight - radius) {
                if (cropWidth < targetWidth - radius - radius
                        && cropHeight < targetHeight - radius - radius) {
                    type = 2;
                } else {
                    type = 3;
                }
            } else {
                type = 4;
            }
        } else {
            type = 5;
        }

        // The number of icons in the cycle. When there is more than one, the last icon is left out
        // of the modulo.
        int size = (icons == null ? 0 : icons.size());
        if (size > 1) {
            size--;
        }
        // Flagged or non-square content uses step 1 and full size when large, and step 3
        // otherwise. Square content of types 3 to 5 is pinned to icon 0 with step 1 and full size.
        if (trimFlag == 1
                || !isNearlySquare((float) crop.width() / crop.height(), 1.0f)) {
            if (type == 5) {
                step = 1;
                preferFull = true;
                preferCentre = false;
            } else {
                step = 3;
                preferCentre = (type == 2);
                preferFull = false;
            }
        } else {
            preferCentre = (type == 2) ? true : false;
            switch (type) {
            case 5:
            case 4:
            case 3: {
                iconIndex = 0;
                step = 1;
                preferCentre = false;
                preferFull = true;
            }
                break;
            case 2: {
                step = 3;
                preferFull = false;
            }
                break;
            }
        }

        // With four icons (size 3), index -1 picks icon 3, the one outside the cycle, and index 7
        // picks 7 % 3 = 1. With one icon or none, the index is 0.
        if (iconIndex < 0) {
            if (size > 0) {
                iconIndex = (index == -1 && size > 1) ? size : Math.abs(index
                        % size);
            } else {
                iconIndex = 0;
            }
        }
        // The rule is published through IconRule instead of being returned. compose reads it back
        // with getCurrent, so these two calls must stay in this order.
        IconRule.setCurrent(iconIndex, step, preferCentre, preferFull, false);
        return crop;
    }

    /**
     * Sizes are derived from the first background icon only while the target size is still zero.
     * Later calls keep those sizes even if setLayers supplies other icons. Returns false only when
     * sizing is needed and no icon exists.
     */
    private boolean ensureSizes() {
        if (targetWidth == 0 || targetHeight == 0) {
            if (icons == null || icons.size() < 1) {
                return false;
            } else {
                iconWidth = ((Bitmap) icons.get(0)).getWidth();
                iconHeight = ((Bitmap) icons.get(0)).getHeight();
                targetWidth = iconWidth + 0;
                targetHeight = iconHeight + 0;

                // The corner radius grows in steps with icon width: a 96-wide icon gets radius 16
                // and gap 8, and a 48-wide icon gets radius 8 and gap 4.
                if (iconWidth > 114) {
                    radius = 20;
                } else if (iconWidth > 89) {
                    radius = 16;
                } else if (iconWidth > 72) {
                    radius = 14;
                } else if (iconWidth > 57) {
                    radius = 10;
                } else if (iconWidth > 42) {
                    radius = 8;
                } else {
                    radius = 6;
                }
                gap = radius >> 1;
            }
        }
        return true;
    }

    /**
     * Returns null when no size can be derived or no current rule is set. Otherwise it composes
     * with the rule computeCrop just published and the trimmed rect it returned.
     */
    public synchronized Bitmap compose(Bitmap bitmap, int index, boolean simple) {
        Bitmap result = null;
        if (!ensureSizes())
            return null;
        Rect rect = computeCrop(bitmap, index, simple);
        IconRule iconRule = IconRule.getCurrent();
        if (iconRule != null)
            result = composeWithRule(bitmap, rect, iconRule);
        return result;
    }

    /**
     * Can also be called directly with a caller-made rule. rect may be null, in which case the
     * source is trimmed again if cropping is needed.
     */
    public synchronized Bitmap composeWithRule(Bitmap bitmap, Rect rect, IconRule iconRule) {
        boolean crop = false;
        ensureSizes();
        Bitmap background;
        if (icons != null) {
            final int size = icons.size();
            // An icon index outside the list leaves the background empty instead of failing.
            final int index = iconRule.getIconIndex();
            if (index >= 0 && index < size) {
                background = (Bitmap) icons.get(index);
            } else {
                background = null;
            }
        } else {
            background = null;
        }
        boolean scaleByMatrix;
        int width;
        int height;
        // Type 1 crops and scales with the aspect-keeping matrix at full size, and type 0 crops
        // and stretches to full size. Type 2 crops and scales into the box inset by gap on each
        // side, and type 4 centres the uncropped source in that inset box. Any other type centres
        // it at full size. With target 96 and gap 8, the inset box is 80x80.
        switch (iconRule.getComposeType()) {
        case 1:
            crop = true;
            // fall through
        case 0:
            width = targetWidth;
            height = targetHeight;
            scaleByMatrix = crop;
            crop = true;
            break;
        case 2:
            crop = true;
            // fall through
        case 4:
            width = targetWidth - gap - gap;
            height = targetHeight - gap - gap;
            scaleByMatrix = true;
            break;
        default:
            width = targetWidth;
            height = targetHeight;
            scaleByMatrix = true;
            crop = false;
            break;
        }
        Bitmap scaled;
        if (crop) {
            if (rect == null) {
                ImageTrimmer.trimBitmap(srcRect, dstRect, bitmap, radius);
                rect = srcRect;
            }
            if (scaleByMatrix) {
                scaled = scaleRect(bitmap, rect, width, height);
            } else {
                scaled = scaleRegion(bitmap, rect, width, height);
            }
            // The radius scales with the box: width 80, radius 16 and target 96 give 80*16/96 = 13
            // after integer division.
            final int cornerRadius = (width * radius) / targetWidth;
            if (iconRule.isRoundCorner()) {
                Bitmap rounded = roundCorners(scaled, cornerRadius);
                scaled.recycle();
                scaled = rounded;
            }
        } else {
            scaled = centerIcon(bitmap, width, height, iconRule.isRoundCorner());
        }
        // The intermediate bitmap is recycled after composeLayers has drawn it into its own new
        // bitmap, so only the result leaves this method.
        Bitmap result = composeLayers(scaled != null ? scaled : bitmap,
                iconRule.useMask() ? mask : null, background,
                iconRule.useCover() ? cover : null);
        if (scaled != null)
            scaled.recycle();
        return result;
    }

    /**
     * Stores the given lists and bitmaps by reference. No sizing happens here; it is done on the
     * next compose, and only while the target size is still zero.
     */
    public void setLayers(ArrayList bottomLayers,
            ArrayList secondLayers,
            ArrayList topLayers, Bitmap cover,
            Bitmap mask, Bitmap edgeMask) {
        this.icons = bottomLayers;
        this.frames = secondLayers;
        this.markers = topLayers;
        this.cover = cover;
        this.mask = mask;
        this.edgeMask = edgeMask;
    }
}
