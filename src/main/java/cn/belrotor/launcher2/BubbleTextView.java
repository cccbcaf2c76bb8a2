package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.launcher2.apphub.AppHubManager;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.lib.CellImage;
import cn.belrotor.lib.CellImgPool;
import cn.belrotor.lib.CellOwner;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * TextView that draws a launcher icon together with its badges, emblems and edit-mode animations.
 */
public class BubbleTextView extends TextView implements CellOwner {

    /**
     * 保存图标缓存信息
     */
    private static IconCache iconProvider;

    /**
     * 标题字体大小，从设置中读取
     */
    private static int textSize;

    /**
     * 标题字体阴影颜色
     */
    private static int shadowColor;
    /**
     * 标题字体柔化X偏移
     */
    private static float shadowDx;

    /**
     * 标题字体柔化Y偏移
     */
    private static float shadowDy;

    /**
     * Blur radius of the title shadow, read in initResources and applied by init through
     * setShadowLayer together with the colour and offsets above.
     */
    private static float shadowRadius;

    /**
     * 高亮时着色使用的颜色
     */
    private static int emblemColor;

    /**
     * 当前绘制的抖动方向：-1 左，1 右，0 居中
     */
    private static int drawDirection;

    /**
     * 徽章位图
     */
    private static Bitmap badgeSingleBitmap;

    /**
     * Badge background used when the badge text is longer than one character; badgeSingleBitmap is
     * used for one-character text.
     */
    private static Bitmap badgeDoubleBitmap;

    /**
     * 角标位图
     */
    private static Bitmap emblemBitmap;

    /**
     * One of the two images setBitmapLT can assign to emblemBitmap; it is the default because
     * initResources selects DELETE right after loading it.
     */
    private static Bitmap deleteBitmap;

    /**
     * The close-button checks compare emblemBitmap to this bitmap by identity, and when they match
     * the emblem is drawn even for shortcuts that are not available.
     */
    private static Bitmap closeBitmap;

    /**
     * Unscaled source for scaledFolderBackground; drawFolderBackground draws nothing while this is
     * null.
     */
    private static Bitmap folderBackgroundBitmap;

    /**
     * 为了绘制文件夹背景缓存一个文件夹与标题的背景缓存
     */
    private static Bitmap scaledFolderBackground;

    /**
     * 为进度矩框缓存背景
     */
    private static Bitmap plateBitmap;

    /**
     * Frame drawn behind a folder's contents; its width and height set the destination rectangle
     * of the folder's plain icon in draw.
     */
    private static Bitmap folderFrameBitmap;

    /**
     * Decoded from resources in initResources and drawn by drawEmblem at the icon's bottom-left
     * corner.
     */
    private static Bitmap shortcutTagBitmap;

    /**
     * Installed on every canvas that reaches draw, including sCanvas while building the cache, so
     * scaled and rotated bitmaps are filtered and anti-aliased.
     */
    private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Static scratch rectangles reused by badge, progress and folder drawing and returned by
     * getDrawRect, so their contents change on each of those calls.
     */
    private static Rect tmpSrcRect = new Rect();

    private static Rect tmpDstRect = new Rect();

    /**
     * 图标缓存，在没有使用状态栏时使用
     */
    private WeakReference weakCache;

    /**
     * 为进度矩框缓存一个初始化的状态中的图像
     */
    private SoftReference softCache;

    /**
     * 为进度矩框缓存一个进度的图像
     */
    private SoftReference badgeCache;

    /**
     * 角标字体的缩放比率，用来校正大小
     */
    static int badgeTextScale = 0;

    /**
     * 文件夹模式标识，为true时不加入抖动动画
     */
    private static boolean folderMode = false;

    /**
     * Picks which shake animation an icon gets and its random starting shake offset.
     */
    private static Random random = new Random();

    /**
     * Shared canvas that is pointed with setBitmap at the pooled bitmap being filled: the main
     * drawing cache or one of the two rotated copies. It is left attached to the last one.
     */
    public static Canvas sCanvas = new Canvas();

    /**
     * Bound to the 1x1 alpha bitmap on the first releaseTokens call; scratchInitialized records
     * that this happened.
     */
    static final Canvas scratchCanvas = new Canvas();
    static final Bitmap scratchBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    static boolean scratchInitialized = false;

    /**
     * Icon rectangle in view coordinates, scroll included, recomputed by updateBounds in each
     * content pass; badges, emblems, frames and scale pivots are all positioned from these four
     * values.
     */
    private int boundLeft;
    private int boundRight;
    private int boundTop;
    private int boundBottom;
    private int iconOffsetX;

    /**
     * Tilt in degrees: prepareSlideBitmaps rotates the cache by +iconRotation for leftBitmap and
     * by -iconRotation for rightBitmap, and getDrawingCache derives slideOffsetX and slideOffsetY
     * from it.
     */
    private static int iconRotation = 2;
    /**
     * Computed once from the first pooled cache bitmap and shared by all icons; drawAnimatedFrame
     * shifts the close button by these amounts so it follows the tilted copies.
     */
    private static float slideOffsetX = 0;
    private static float slideOffsetY = 0;

    /**
     * 从图像池取得的位图句柄
     */
    private CellImage leftToken;
    /**
     * Each token owns the bitmap field of the same prefix below; onCellImageRecycled nulls both
     * when the pool takes the bitmap back.
     */
    private CellImage rightToken;
    private CellImage mainToken;
    private CellImage overlayToken;
    private CellImage extraToken;

    /**
     * leftBitmap and rightBitmap are the tilted copies of drawingCacheBitmap built by
     * prepareSlideBitmaps; all three come from the pool and are used only when
     * Launcher.useStatusBar is on.
     */
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap drawingCacheBitmap;
    private Bitmap overlayBitmap;
    private Bitmap extraBitmap;

    /**
     * stateFlags 的第 1 位表示缓存图像已做过变灰处理
     */
    int stateFlags = 0;
    /**
     * Frame counter from 0 to 6 for the nine-or-more folder expand and collapse in
     * updateFolderIconBounds; FolderIcon.computeCellRect receives foldStep / 6 as its fraction.
     */
    private int foldStep = 0;
    /**
     * Alpha for the close button and shortcut tag, set by setEmblemLTAlpha and reset to 255 by a
     * close-button content pass.
     */
    private int emblemAlpha = 255;
    /**
     * Same object as the static bitmapPaint, because static initializers run before instance
     * fields. Alpha set through drawPaint is therefore shared by all icons, and every method here
     * that changes it puts it back to 255.
     */
    private final Paint drawPaint = bitmapPaint;

    private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tint applied to bitmapPaint while an icon is highlighted; built from emblemColor in
     * initResources and possibly replaced by draw.
     */
    static PorterDuffColorFilter colorFilter = null;
    /**
     * When true, the content pass adds a reflection under icons whose parent is a ToolbarLayout.
     */
    private static boolean toolbarMode = false;
    /**
     * Enables the shortcut tag that the content pass draws for qualifying shortcuts.
     */
    public static boolean showEmblems = false;

    /**
     * Set by startIconAnimation and cleared by stopAnimation; gates the close button and, in
     * status-bar mode, the frame-by-frame shake.
     */
    private boolean animating;

    /**
     * 抖动动画
     */
    private static final Animation[] shakeAnimations = new Animation[]{
            createShakeAnimation(-2F, 2F, 110),
            createShakeAnimation(2F, -2F, 120),
            createShakeAnimation(2.25F, -2F, 100)
    };

    /**
     * 0 while shakeOffset counts up towards the right-tilted copy, 1 while it counts down towards
     * the left one.
     */
    private int shakePhase;
    /**
     * Elapsed milliseconds within a shake swing. With shakeUnit 36, values up to 36 draw the left
     * copy, 72 and above draw the right copy, and values in between draw the upright cache.
     */
    private int shakeOffset = 0;
    /**
     * Length in milliseconds of each of the three bands of a shake swing.
     */
    private static int shakeUnit = 36;
    /**
     * Scale read from scaleAnimation's alpha value, so the 1 to 1.2 "alpha" range of a fold
     * becomes a 1x to 1.2x scale; it keeps its last value after the animation ends.
     */
    private float pressScale = 1.0F;
    private float releaseScale = 1.0F;
    /**
     * releaseAnimation supplies releaseScale the same way scaleAnimation supplies pressScale.
     */
    private AlphaAnimation releaseAnimation;
    /**
     * Blink animation whose alpha drawScaledBitmap converts to either maxAlpha or 255 in
     * currentAlpha.
     */
    private AlphaAnimation flashAnimation;
    private AlphaAnimation scaleAnimation;
    /**
     * Alpha used by drawScaledBitmap, updated only while flashAnimation is running.
     */
    private int currentAlpha = 255;

	/**
     * 上一帧的时间
     */
    private long lastFrameTime;
    /**
     * Alpha used in the dim half of each flash cycle.
     */
    private final int maxAlpha = 128;
    /**
     * Reused output object for every getTransformation call on the three manually stepped
     * animations.
     */
    private Transformation transformation = new Transformation();
    private Matrix rotateMatrix = new Matrix();

    /**
     * Assigned from the constructing context, so the view can only be built from a Launcher;
     * updateFolderIconBounds asks it for edit mode.
     */
    Launcher launcher;

    /**
     * The returned animation is never attached to the view: draw code steps it with
     * getTransformation and reads its alpha as a scale or blink value. A start time of -1 makes it
     * begin on the first such call.
     */
    private AlphaAnimation createAlphaAnimation(float start, float end, long duration,
                                                Animation.AnimationListener l) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setStartTime(-1L); // Animation.START_ON_FIRST_FRAME
        animation.setDuration(duration);
        if (l != null)
            animation.setAnimationListener(l);
        return animation;
    }

    /**
     * 创建图标抖动动画
     */
    private static Animation createShakeAnimation(float rotate, float linearShift, long duration) {
        // A repeat count of -1 means infinite, and REVERSE mode swings each pass back, so one
        // instance wobbles until cleared. The three instances built this way are static and shared
        // by every icon.
        Animation animation = new WobbleAnimation(rotate, linearShift);
        animation.setDuration(duration);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * init runs before launcher is assigned, and the context must be a Launcher: init casts it to
     * Activity and initResources to Launcher.
     */
    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        launcher = (Launcher) context;
    }

    /**
     * Loads the shared bitmaps, shadow and emblem settings, badge text scale and shortcut tag into
     * static fields. init calls it only while iconProvider is null, which is the first
     * construction.
     */
    static void initResources(Context context) {
        LauncherApplication app = ((LauncherApplication) ((Launcher) (context)).getApplication());
        iconProvider = app.getWorkspaceCallbacks();
        folderBackgroundBitmap = app.loadIconByIndex(6);
        deleteBitmap = app.loadIconByIndex(10);
        // deleteBitmap is already loaded at this point, so the emblem starts as the delete image.
        setBitmapLT(ActionType.DELETE);
        closeBitmap = app.loadIconByIndex(11);
        badgeSingleBitmap = app.loadIconByIndex(8);
        badgeDoubleBitmap = app.loadIconByIndex(9);
        plateBitmap = app.loadIconByIndex(5);
        folderFrameBitmap = app.loadIconByIndex(3);
        AppDataManager settings = app.getIconFactory();
        toolbarMode = settings.isToolbarMode();
        shadowColor = settings.getShadowColor();
        shadowDx = settings.getShadowDx();
        shadowDy = settings.getShadowDy();
        shadowRadius = settings.getShadowRadius();
        emblemColor = settings.getEmblemColor();
        // SRC_ATOP paints emblemColor only over pixels that already have alpha, tinting the icon
        // without changing its outline.
        colorFilter = new PorterDuffColorFilter(emblemColor, PorterDuff.Mode.SRC_ATOP);
        // Later used as the text size per 256 pixels of badge height in drawBadgeCount.
        badgeTextScale = context.getResources().getInteger(R.integer.badge_text_size);
        shortcutTagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.allapps_shortcut_tag);
    }

    /**
     * Draws a mirrored, faded copy of the top drawable and its badges below the icon for toolbar
     * items. The canvas is moved under the icon and flipped vertically before the drawable is
     * drawn, and a final DST_IN rectangle at alpha 0x60 scales existing alpha in that area to
     * 96/255, about 38 percent. Every transform is undone by restore.
     */
    private void drawReflection(Canvas canvas) {
        Drawable top = getCompoundDrawables()[1];
        float height = top.getIntrinsicHeight();
        float width = top.getIntrinsicWidth();
        int drawHeight = (int) height;
        float[] src = new float[8];
        src[0] = 0;
        src[1] = height;
        src[2] = width;
        src[3] = height;
        src[4] = width;
        src[5] = height - drawHeight;
        src[6] = 0;
        src[7] = height - drawHeight;
        float[] dst = new float[8];
        dst[0] = 0;
        dst[1] = height;
        dst[2] = width;
        dst[3] = height;
        dst[4] = width;
        dst[5] = height;
        dst[6] = 0;
        dst[7] = height;
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);

        paint.setAlpha(0x60);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.save();

        // leftOffset centres the drawable on the icon bounds. topOffset puts the flip axis one
        // icon height below boundBottom, less 5 pixels, so after the flip the copy starts just
        // above the icon's bottom edge.
        float leftOffset = (boundLeft + boundRight - width) / 2f;
        float topOffset = boundBottom + height - 5;

        canvas.translate(leftOffset, topOffset);
        canvas.concat(matrix);

        canvas.scale(1, -1); // mirror the canvas
        top.draw(canvas);

        // Moves back by leftOffset and 10 pixels because drawBadges positions from the bound
        // fields, which already include the horizontal offset; the next translate restores the
        // origin for the fade rectangle.
        canvas.translate(-leftOffset, -10);

        drawBadges(canvas);

        canvas.translate(leftOffset, 10);
        canvas.drawRect(0, 0, width, height, paint);

        canvas.restore();
    }

    /**
     * Draws one shake frame and advances the swing by frameMillis, truncated to int by the
     * compound assignment. With shakeUnit 36, phase 0 counts up; on reaching 96 (72 + 72/3) the
     * offset snaps to 108, and drawing the right copy at 108 or more flips the phase to 1. Phase 1
     * counts down, snaps to 0 at 12 or less, and drawing the left copy at 0 or less flips the
     * phase back to 0.
     */
    private void drawAnimatedFrame(Canvas canvas, float frameMillis) {
        updateShakePhase();
        prepareSlideBitmaps();
        // A null or recycled tilted copy falls through to the upright cache, so a pool reclaim
        // only pauses the tilt until prepareSlideBitmaps rebuilds it.
        if (shakeOffset <= shakeUnit && leftBitmap != null && !leftBitmap.isRecycled()) {
            canvas.drawBitmap(leftBitmap, mScrollX, mScrollY, bitmapPaint);
            if (shakeOffset <= 0)
                shakePhase = 0;
            drawDirection = -1;
            // The button offset mirrors the tilt: the left copy shifts it by (+x, -y) and the
            // right copy by (-x, +y). drawDirection is static and therefore reflects the last icon
            // drawn.
            drawCloseButtonAt(canvas, slideOffsetX, -slideOffsetY);
        } else if (shakeOffset >= (shakeUnit << 1) && rightBitmap != null && !rightBitmap.isRecycled()) {
            canvas.drawBitmap(rightBitmap, mScrollX, mScrollY, bitmapPaint);
            if (shakeOffset >= (shakeUnit << 1) + shakeUnit)
                shakePhase = 1;
            drawDirection = 1;
            drawCloseButtonAt(canvas, -slideOffsetX, slideOffsetY);
        } else {
            // getDrawingCache may rebuild the cache here if it was destroyed or reclaimed.
            canvas.drawBitmap(getDrawingCache(), mScrollX, mScrollY, bitmapPaint);
            drawCloseButtonAt(canvas, 0, 0);
            drawDirection = 0;
        }
        if (shakePhase == 0) {
            shakeOffset += frameMillis;
            if (shakeOffset >= (shakeUnit << 1) + ((shakeUnit << 1) / 3)) {
                shakeOffset = (shakeUnit << 1) + shakeUnit;
            }
        } else {
            shakeOffset -= frameMillis;
            if (shakeOffset <= (shakeUnit / 3)) {
                shakeOffset = 0;
            }
        }
    }

    /**
     * Draws the emblem only for an animating shortcut, and for the delete image only when the
     * shortcut isAvailable. It sits 2/5 of its size above and left of the icon's corner, clamped
     * to the scrolled view's top-left. Example: a 40-pixel emblem with boundLeft 10 gives 10 - 16
     * = -6, which is clamped to mScrollX.
     */
    private void drawCloseButtonAt(Canvas canvas, float offsetX, float offsetY) {
        if (animating && (getTag() instanceof ShortcutInfo)
                && (emblemBitmap == closeBitmap
                    || ((ShortcutInfo) getTag()).isAvailable())) {
            drawPaint.setAlpha(emblemAlpha);
            int left = boundLeft - (int)(emblemBitmap.getWidth() * 2 / 5f );
            int top = boundTop - (int)(emblemBitmap.getHeight() * 2 / 5f );
            left = left < mScrollX ? mScrollX : left;
            top = top < mScrollY ? mScrollY : top;
            canvas.drawBitmap(emblemBitmap, left + offsetX, top + offsetY, drawPaint);
            drawPaint.setAlpha(255);
        }
	}

    /**
     * The count badge is drawn when getSortKey is positive. A progress bar is drawn when
     * getProgress is 1 to 101, and one is subtracted so drawProgressBadge receives 0 to 100;
     * progress 1 shows the plate without any fill.
     */
    private void drawBadges(Canvas canvas) {
        ItemInfo info = (ItemInfo) getTag();
        if (info != null) {
            int badges = info.getSortKey();
            if (badges > 0) {
                drawBadgeCount(canvas, badges);
            }
            int progress = info.getProgress();
            if (progress > 0 && progress < 102) {
                progress--;
                drawProgressBadge(canvas, progress);
            }
        }
    }

    /**
     * The text is "U" for the hub's unknown value, "N" above 999, and otherwise the number. The
     * badge overhangs the icon's top-right corner by a third of its height and is pulled left to
     * stay one pixel inside the view's right edge.
     */
    private void drawBadgeCount(Canvas canvas, int value) {
        String text;
        if (value == AppHubManager.unknownBadgeValue) {
            text = "U";
        } else if (value > 999) {
            text = "N";
        } else {
            text = String.valueOf(value);
        }
        Bitmap badges;
        if (text.length() == 1) {
            badges = badgeSingleBitmap;
        } else {
            badges = badgeDoubleBitmap;
        }
        int badgeWidth = badges.getWidth();
        int badgeHeight = badges.getHeight();
        Paint paint = new Paint();
        // Example: badgeTextScale 128 and a 40-pixel badge give a text size of 128 * 40 / 256 = 20
        // pixels.
        paint.setTextSize(((badgeTextScale * badgeHeight) / 256f));
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);

        float startX = boundRight + (badgeHeight * 2) / 6f - badgeWidth;
        int maxLeft = mScrollX + getWidth() - badgeWidth - 1;

        if (startX > maxLeft) {
            startX = maxLeft;
        }
        float startY = boundTop - (badgeHeight * 2) / 6f;
        canvas.drawBitmap(badges, startX, startY, paint);
        Rect rect = tmpSrcRect;
        paint.getTextBounds(text, 0, text.length(), rect);

        // Integer half width plus CENTER alignment centres the text horizontally on the badge.
        startX += badgeWidth / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        // rect.top is negative, so subtracting it moves the baseline down to the text top.
        // Example: badge 40, text height 14: (26 * 2) / 5 = 10 and rect.top -14 put the baseline
        // 24 pixels below the badge top.
        startY += ((badgeHeight - (rect.bottom - rect.top)) * 2) / 5  - rect.top;
        canvas.drawText(text, startX, startY, paint);
    }

    /**
     * 在图标左下角绘制快捷方式标识
	 */
	private void drawEmblem(Canvas canvas) {
            drawPaint.setAlpha(emblemAlpha);
            int cornerX = boundLeft;
            // Tag sits at the icon's bottom-left corner, clamped to the scrolled view's top-left
            // like the close button.
            int cornerY = boundBottom - shortcutTagBitmap.getHeight();
            cornerX = cornerX < mScrollX ? mScrollX : cornerX;
            cornerY = cornerY < mScrollY ? mScrollY : cornerY;
            canvas.drawBitmap(shortcutTagBitmap, cornerX, cornerY, drawPaint);
            drawPaint.setAlpha(255);
    }

    /**
     * Draws the plate centred on the icon unless the icon is highlighted (bit 8). It then draws
     * any bitmap held by softCache centred above boundBottom, then a left-aligned part of
     * badgeCache's bitmap whose width grows with progress, one and a half bitmap heights above
     * boundBottom.
     */
    private void drawProgressBadge(Canvas canvas, int progress) { // progress = 0-100
    	if ((stateFlags & 8) != 8) {
    		canvas.drawBitmap(plateBitmap, (boundLeft + (boundRight - plateBitmap.getWidth())) / 2f, (boundTop + (boundBottom - plateBitmap.getHeight())) / 2f, null);
    	} 
    	Bitmap initializedBitmap = badgeCache != null ? (Bitmap) badgeCache.get() : null;
    	if (initializedBitmap == null) {
    		badgeCache = new SoftReference(initializedBitmap);
    	}
    	Bitmap bitmap = softCache != null ? (Bitmap) softCache.get() : null;
        if (bitmap == null) {
            softCache = new SoftReference(bitmap);
        }
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int dstX = (boundRight + boundLeft - width) / 2;
            int dstY = boundBottom - height - height / 2;
            canvas.drawBitmap(bitmap, dstX, dstY, null);
        }
    	if (initializedBitmap != null && progress > 0) {
	    	int width = initializedBitmap.getWidth();
    		int height = initializedBitmap.getHeight();
    		int dx = (boundRight + boundLeft) - width;
            dx = dx / 2;
            int dstY = boundBottom - height;
            dstY = dstY - (height / 2);
            // Fill width is width * progress / 100 clamped to 1..width, for example 30 pixels of a
            // 60-pixel bitmap at 50.
            int compute = width * progress;
            compute = compute / 100;
            if (compute < 1) {
                compute = 1;
            } else {
            	if (compute > width) {
            		compute = width;
            	}
            }
            tmpSrcRect.set(0, 0, compute, height);
            tmpDstRect.set(dx, dstY, compute + dx, height + dstY);
            canvas.drawBitmap(initializedBitmap, tmpSrcRect, tmpDstRect, null); 
    	}
    }

    /**
     * Scales folderBackgroundBitmap to cellPitch + 2 by twice titleBoxHeight, or to the export
     * sizes for special items. It keeps one static scaled copy, which is rebuilt, and the previous
     * one recycled, whenever the required size differs.
     */
    private void drawFolderBackground(Canvas canvas) {
        if (folderBackgroundBitmap != null) {
            int width = LayoutConfig.cellPitch + 2;
            int height = LayoutConfig.titleBoxHeight * 2;
            if (isSpecialItem()) {
                width = LayoutConfig.exportCellPitch + 2;
                height = LayoutConfig.exportTitleHeight * 2;
            }
            Bitmap bitmap = scaledFolderBackground;
            if (bitmap == null || (bitmap.isRecycled()) || bitmap.getHeight() != height 
            			|| bitmap.getWidth() != width) {
        		bitmap = Bitmap.createScaledBitmap(folderBackgroundBitmap, width, height, false);
                if (scaledFolderBackground != null) {
                	scaledFolderBackground.recycle();
                }
                scaledFolderBackground = bitmap;
        	}
        	if (bitmap != null) {
        		// Centred horizontally, with the bitmap's vertical middle on boundBottom, so it
        		// spans the lower part of the icon and the title.
        		canvas.drawBitmap(bitmap, (boundLeft + boundRight - bitmap.getWidth()) / 2f, boundBottom - bitmap.getHeight() * 1 / 2f, drawPaint);
        	}
        }
    }

    /**
     * Builds the tilted copies lazily from drawingCacheBitmap, rotating about its centre into
     * pooled bitmaps erased to transparent. It does nothing until the main cache exists, and it
     * rebuilds a copy after onCellImageRecycled has nulled it.
     */
    private void prepareSlideBitmaps() {
        if (leftBitmap == null && drawingCacheBitmap != null) {
            rotateMatrix.setRotate(iconRotation, drawingCacheBitmap.getWidth() >> 1, drawingCacheBitmap.getHeight() >> 1);
            leftToken = CellImgPool.obtain(this);
            leftBitmap = leftToken.bitmap;
            leftBitmap.eraseColor(0x00000000);
            CellImgPool.touch(leftToken);
            BubbleTextView.sCanvas.setBitmap(leftBitmap);
            BubbleTextView.sCanvas.drawBitmap(drawingCacheBitmap, rotateMatrix, null);
        }
        if (rightBitmap == null && drawingCacheBitmap != null) {
            rotateMatrix.setRotate(-iconRotation, drawingCacheBitmap.getWidth() >> 1, drawingCacheBitmap.getHeight() >> 1);
            rightToken = CellImgPool.obtain(this);
            rightBitmap = rightToken.bitmap;
            rightBitmap.eraseColor(0x00000000);
            CellImgPool.touch(rightToken);
            BubbleTextView.sCanvas.setBitmap(rightBitmap);
            BubbleTextView.sCanvas.drawBitmap(drawingCacheBitmap, rotateMatrix, null);
        }
    }

    public final static boolean isFolderMode() {
        return folderMode;
    }

    /**
     * Static, so it applies to every icon: createAnimationSet checks it when shaking starts and
     * draw checks it on every frame.
     */
    public final static void setFolderMode(boolean inFolderMode) {
        folderMode = inFolderMode;
    }

    /**
     * Enabling the drawing cache makes the framework cache available for the non-status-bar path.
     * Static resources load on first construction; text size, colour and shadow are applied per
     * instance.
     */
    private void init(Context context) {
        setDrawingCacheEnabled(true);
        if (iconProvider == null) {
            initResources(context);
        }
    	LauncherApplication app = ((LauncherApplication) ((Activity) (context)).getApplication());
    	// Reassigned on every construction, after initResources has set it the first time.
    	iconProvider = app.getWorkspaceCallbacks();
    	textSize = LauncherConfig.getInstance(context).itemTextSize;
        setTextSize(textSize);
        setTextColor(Launcher.fontColor);
        setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    /**
     * Static, so the new emblem appears on every icon at its next draw; action types other than
     * CLOSE and DELETE leave emblemBitmap unchanged.
     */
    public static void setBitmapLT(ActionType type) {
        if (type == ActionType.CLOSE) {
            emblemBitmap = closeBitmap;
        } else if (type == ActionType.DELETE) {
            emblemBitmap = deleteBitmap;
        }
        Log.d("Bubble", "setBitmapLT to " + type);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    /**
     * Computes the icon rectangle from the top drawable's intrinsic size: the top edge is the top
     * padding, and the icon is centred between the compound paddings. The previous bounds are kept
     * when there is no top drawable.
     */
    private void updateBounds() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable top = null;
        if (drawables[1] != null)
            top = drawables[1];
        else
            return;
        int w = top.getIntrinsicWidth(), h = top.getIntrinsicHeight();
        boundTop = (mScrollY + mPaddingTop);
        boundBottom = h + mScrollY + mPaddingTop;

        // Example: width 100, both compound paddings 0 and a 48-pixel icon give (100 - 48) / 2 =
        // 26.
        iconOffsetX = getCompoundPaddingLeft() + (((mRight - mLeft) - getCompoundPaddingRight() - getCompoundPaddingLeft() - w) / 2);
        boundLeft = mScrollX + iconOffsetX;
        boundRight = boundLeft + w;
    }

    /**
     * Builds the animation set holding one randomly chosen shake animation.
     */
    private AnimationSet createAnimationSet() {
        // The true argument makes the children share the set's interpolator.
        AnimationSet animation = new AnimationSet(true);

        // In folder mode the set stays empty, and startIconAnimation still starts it.
        if (!folderMode) {
            animation.addAnimation(shakeAnimations[random.nextInt(shakeAnimations.length)]);
        }

        return animation;
    }

    /**
     * Runs before each shake frame. If the left copy was drawn while counting up and the offset
     * has reached 2 * shakeUnit, or the right copy while counting down and the offset is at most
     * shakeUnit, the offset is reset to 1.5 * shakeUnit (54 for 36), the middle of the upright
     * band.
     */
    private void updateShakePhase() {
        if (drawDirection == -1 && shakePhase == 0) {
            if (shakeOffset >= (shakeUnit << 1)) {
                shakeOffset = shakeUnit + (shakeUnit >> 1);
            }
        } else if (drawDirection == 1 && shakePhase == 1) {
            if (shakeOffset <= (shakeUnit)) {
                shakeOffset = shakeUnit + (shakeUnit >> 1);
            }
        }
    }

    /**
     * Shortcuts on screens at or below -100 use the export cell and text sizes and never get the
     * shortcut tag.
     */
    private boolean isSpecialItem() {
        return getTag() instanceof ShortcutInfo && ((ShortcutInfo) getTag()).getScreen() <= -100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The top padding set here is the offset updateBounds uses for the icon's top edge.
        setPadding(mPaddingLeft, LayoutConfig.getHalfWidth(), mPaddingRight, mPaddingBottom);
        // A fontScale of 0 skips the computed size and falls back to the configured item text size.
        int unit = isSpecialItem() ? LayoutConfig.exportTextSize : (int) (Launcher.fontScale * LayoutConfig.titleTextSize);
        if (0f == Launcher.fontScale) {
            setTextSize(textSize);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, unit);
        }
    }

    /**
     * Replaces any running scale animation with a 300 ms one whose values drawScaledBitmap reads
     * as pressScale.
     */
    public void startScaleAnimation(float start, float end, Animation.AnimationListener l) {
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }

        scaleAnimation = createAlphaAnimation(start, end, 300L, l);
        invalidate();
        // Bit 0x400 keeps folders on the static composition branch of draw while scaling.
        stateFlags |= 1024;
    }

    /**
     * Starts edit-mode shaking unless the icon is already animating in status-bar mode. The parity
     * of unit picks the starting phase, and the start offset is 0, 3 or 6 ms for shakeUnit 36, so
     * neighbouring icons swing out of step.
     */
    public final void startShaking(int unit) {
        if (!animating || !Launcher.useStatusBar) {
        	// Folders with nine or more items refresh their composite icon and cache before
        	// shaking.
        	if ((getTag() instanceof FolderInfo) && ((FolderInfo)getTag()).getCount() >= 9) {
                updateFolderIcon();
        	}
            startIconAnimation((android.view.animation.Animation) null);
            shakePhase = unit % 2;
            shakeOffset = random.nextInt(3) * ((shakeUnit >> 2) / 3);
            lastFrameTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Draws the cache at the view's parent-relative position (mLeft, mTop) on a caller's canvas.
     * Alpha maps 0 to (255 * 232) / 256 + 24 = 255 and 255 to 24, so the icon never fully
     * disappears.
     */
    void drawFadedCache(Canvas canvas, int alpha) {
        Paint paint = drawPaint;
        int left = mLeft;
        int top = mTop;
        Bitmap cache = getDrawingCache();
        if (cache != null) {
        	paint.setAlpha(((255 - alpha) * 232) / 256 + 24);
        	canvas.drawBitmap(cache, left, top, paint);
            paint.setAlpha(255);
        }
    }

    /**
     * Draws bitmap centred on the icon bounds, scaled by pressScale about that centre and faded by
     * currentAlpha. Both animations are polled with the current time, and the view invalidates
     * while either still has frames, so redraws continue until both finish.
     */
    public void drawScaledBitmap(Canvas canvas, Bitmap bitmap) {
        boolean scaling = false;
        boolean blinkTerminated = false;

        float dx = (boundLeft + boundRight) / 2f;
        float dy = (boundTop + boundBottom) / 2f;

        long mills = SystemClock.uptimeMillis();

        if (scaleAnimation != null) {
            scaling = scaleAnimation.getTransformation(mills, transformation);
            if (scaling) {
                pressScale = transformation.getAlpha();
            }
        }
        if (flashAnimation != null) {
            // getTransformation returns true while the flash still has frames, and only then is
            // currentAlpha updated.
            blinkTerminated = flashAnimation.getTransformation(mills, transformation);
            if (blinkTerminated) {
                currentAlpha = transformation.getAlpha() < 0.5 ? maxAlpha : 255;
            }
        }

        drawPaint.setAlpha(currentAlpha);

        canvas.save();
        canvas.scale(pressScale, pressScale, dx, dy);
        canvas.drawBitmap(bitmap, dx - (bitmap.getWidth() / 2f), dy - (bitmap.getHeight() / 2f), drawPaint);
        canvas.restore();

        drawPaint.setAlpha(255);

        if (scaling || blinkTerminated) {
            invalidate();
        }
    }

    /**
     * A 200 ms fade with repeat count 2 runs three passes, about 600 ms, and drawScaledBitmap
     * turns values below 0.5 into maxAlpha, producing a blink.
     */
    public void startFlash(Animation.AnimationListener l) {
        if (flashAnimation != null) {
            flashAnimation.cancel();
        }
        flashAnimation = createAlphaAnimation(0f, 1f, 200L, l);
        flashAnimation.setRepeatCount(2);
        invalidate();
    }

    /**
     * Start an icon animation.
     */
    public final void startIconAnimation(Animation another) {
        // Without status-bar mode the shake runs as a view animation, combining a random shake
        // with another. With status-bar mode, draw paints the shake frame by frame and only
        // another runs as a view animation.
        if (!Launcher.useStatusBar) {
            clearAnimation();
            AnimationSet anim = createAnimationSet();
            if (anim != null) {
                if (another != null)
                    anim.addAnimation(another);
                if (anim.getAnimations() != null)
                    startAnimation(anim);
            }
        } else {
            clearAnimation();
            if (another != null)
                startAnimation(another);
            // Nine-or-more folders keep bit 0x400 so they stay on the static folder composition
            // until updateFolderIconBounds finishes expanding.
            if ((getTag() instanceof FolderInfo) && ((FolderInfo)getTag()).getCount() >= 9) {
            	stateFlags |= 1024;
            } else {
            	stateFlags &= ~1024;
            }
        }

        // Set in both modes, which enables the close button.
        animating = true;
    }

    /**
     * Start the scale animation used when the icon is released.
     */
    public void startFadeAnimation(float start, float end, Animation.AnimationListener l) {
        // The new 300 ms animation is read by drawReleasedBitmap as releaseScale.
        if (releaseAnimation != null) {
            releaseAnimation.cancel();
        }
        releaseAnimation = createAlphaAnimation(start, end, 300L, l);
        invalidate();
    }

	/**
	 * Draws bitmap centred on the icon bounds, scaled by releaseScale with the bitmap's top-left
	 * corner (dx, dy) as the pivot, and invalidates while the animation still has frames.
	 */
	public void drawReleasedBitmap(Canvas canvas, Bitmap bitmap) {
        boolean scaling = false;

        float dx = (boundLeft + boundRight - bitmap.getWidth()) / 2f;
        float dy = (boundTop + boundBottom - bitmap.getHeight()) / 2f;

        long mills = SystemClock.uptimeMillis();

        if (releaseAnimation != null) {
            scaling = releaseAnimation.getTransformation(mills, transformation);
            if (scaling) {
                releaseScale = transformation.getAlpha();
            }
        }

        canvas.save();
        canvas.scale(releaseScale, releaseScale, dx, dy);
        canvas.drawBitmap(bitmap, dx, dy, null);
        canvas.restore();

        if (scaling) {
            invalidate();
        }
    }

    /**
     * Routes to the overridden getDrawingCache so the pooled or weakly held cache is built, not
     * the framework's default path.
     */
    @Override
    public void buildDrawingCache() {
        getDrawingCache();
    }

    @Override
    public void onCellImageObtained(CellImage token) {
    }

    /**
     * Pool callback: compares by identity, clears at most one token and bitmap pair, and lets the
     * next draw rebuild that bitmap.
     */
    @Override
    public void onCellImageRecycled(CellImage token) {
        if (leftToken == token) {
            leftBitmap = null;
            leftToken = null;
        } else if (rightToken == token) {
            rightBitmap = null;
            rightToken = null;
        } else if (mainToken == token) {
            drawingCacheBitmap = null;
            mainToken = null;
        } else if (overlayToken == token) {
            overlayToken = null;
            overlayBitmap = null;
        } else if (extraToken == token) {
            extraToken = null;
            extraBitmap = null;
        }
    }

    /**
     * When set, the content pass draws badges on folders, and draw skips the per-frame folder
     * composition for the other branches.
     */
    public void setBadgeSuppressed(boolean flag) {
        if (flag) {
            stateFlags |= 0x200;
        } else {
            stateFlags &= ~0x200;
        }
    }

    /**
     * True whenever setEmblemLTAlpha stored a value other than 255 that no close-button content
     * pass has reset yet.
     */
    public final boolean isEmblemAlphaChanged() {
        return emblemAlpha != 255;
    }

    /**
     * For folders with nine or more items, swaps in the composite icon and marks expansion as
     * complete (bit 128, foldStep 6).
     */
    public void resetFolderIcon() {
    	if ((getTag() instanceof FolderInfo) && ((FolderInfo)getTag()).getCount() >= 9) {
			setCompoundDrawablesWithIntrinsicBounds(null,
					new BitmapDrawableWrapper(
							((FolderInfo) getTag()).getCompositeIcon()), null, null);
			stateFlags |= 128;
			foldStep = 6;
    	}
    	// The cache is then rebuilt with bit 4, so that pass skips the reflection, resets
    	// emblemAlpha and draws the close button into the cache.
    	destroyDrawingCache();
    	stateFlags |= 4;
    	buildDrawingCache();
    }

    /**
     * Any folder gets its composite icon and a rebuilt cache; unlike resetFolderIcon, no fold
     * state is touched.
     */
    public void updateFolderIcon() {
    	if (getTag() instanceof FolderInfo) {
    		setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawableWrapper(((FolderInfo)getTag()).getCompositeIcon()), null, null);
        	destroyDrawingCache();
        	buildDrawingCache();
    	}
    }

    /**
     * Drops only the references used by the active mode, the weak reference or the pooled main and
     * tilted bitmaps, so the next getDrawingCache renders again.
     */
    @Override
    public void destroyDrawingCache() {
        if (!Launcher.useStatusBar) {
            weakCache = null;
        } else {
            drawingCacheBitmap = null;
            leftBitmap = null;
            rightBitmap = null;
        }
        super.destroyDrawingCache();
    }

    /**
     * Draws itself to the given {@link android.graphics.Canvas}.
     *
     * @param canvas The canvas on which to draw the view.
     */
    @Override
    public void draw(Canvas canvas) {
        // Applied to every incoming canvas, including sCanvas during cache building.
        canvas.setDrawFilter(drawFilter);

        // Folder items take the composed-frame path instead of blitting the plain cache.
        boolean fakeBit = getTag() instanceof FolderInfo;
        // re-draw the stuff
        if ((stateFlags & 2) == 2) {
        
        	// Bit 2 is set by getDrawingCache before the cache is rendered, so this branch paints
        	// the real content into the cache, and every later draw uses the other branch until
        	// the cache is rebuilt.
        	updateBounds();
        	
            if (!fakeBit)
                drawFolderBackground(canvas);

            // The reflection is skipped during close-button passes.
            if (toolbarMode && (stateFlags & 4) != 4) {
                if (getParent() instanceof ToolbarLayout) {
                    drawReflection(canvas);
                }
            }

            super.draw(canvas);

            // Bit 4 marks a pass requested by resetFolderIcon: it is consumed here and the emblem
            // is painted at full alpha.
            if ((stateFlags & 4) == 4) {
                stateFlags &= ~4;
                emblemAlpha = 255;
                drawCloseButton(canvas);
            } else {
                // A normal content pass clears highlight bit 8, so a highlight lasts until the
                // next ordinary cache rebuild or clearHighlighted.
                stateFlags &= ~8;
            }
            
            // The tag is drawn only for available type-1 items on normal screens that are not hub
            // applications; the cast requires such items to be ShortcutInfo instances.
            if (showEmblems && (getTag() instanceof ItemInfo) && ((ItemInfo)getTag()).getItemType() == 1
                    && ((ItemInfo)getTag()).isAvailable() && ((ItemInfo)getTag()).getScreen() > -100
                    && !SystemShortcutManager.getInstance().isHubApplication((ShortcutInfo)getTag())) {
                drawEmblem(canvas);
                Log.d("Emblem", "drawEmblemShortcutTag "+((ItemInfo)getTag()).getTitle()+" "+((ItemInfo)getTag()).getScreen());
            }
            // Folders get badges in the content pass only when bit 0x200 is set; all other items
            // always do.
            if (!fakeBit || ((stateFlags & 0x200) == 0x200)) {
                drawBadges(canvas);
            }

            // Clears bit 2 and grayscale bit 1, so getDrawingCache grays the freshly drawn cache
            // of a disabled item again.
            stateFlags &= ~3;
        } else {
            boolean colorSerMode = false;
            if ((stateFlags & 8) == 8) { // highlighted state
                colorSerMode = true;
                // A positive emblemColor below 0x1000000 has a zero alpha byte; in that case each
                // frame picks a random tint of the form 0x90RRGGBB (-0x70000000 is 0x90000000) and
                // stores it in the shared colorFilter.
                if (emblemColor < 0x1000000 && emblemColor > 0) {
                    int tint = -0x70000000;
                    tint += (int)(Math.random() * 0xFFFFFF);
                    colorFilter = new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
                }
                bitmapPaint.setColorFilter(colorFilter);
            }
            // The folder is composed on every frame from the frame bitmap, its plain icon and the
            // title strip of the cache.
            if (fakeBit && (stateFlags & 0x200) != 0x200) { // folder
                if (getText().length() != 0) {
                    drawFolderBackground(canvas);
                }
                // The static composition is used while scaling, outside status-bar mode, when not
                // animating, or in folder mode; otherwise the folder shakes like any other icon.
                if ((stateFlags & 0x400) == 0x400 || !Launcher.useStatusBar || !animating || folderMode) {
                    int width = folderFrameBitmap.getWidth(), height = folderFrameBitmap.getHeight();
                    // While folding in, the frame pulses through drawScaledBitmap instead of being
                    // drawn flat.
                    if ((stateFlags & 16) == 16) {
                        drawScaledBitmap(canvas, folderFrameBitmap);
                    } else {
                        canvas.drawBitmap(folderFrameBitmap, (boundLeft + boundRight - width) / 2f, (boundTop + boundBottom - height) / 2f, bitmapPaint);
                    }
                    int originX = (boundLeft + boundRight - width) >> 1, originY = (boundTop + boundBottom - height) >> 1;
                    // computeCellRect(1) is the full source area; updateFolderIconBounds narrows
                    // drawRect from it according to the fold step.
                    Rect srcRect = FolderIcon.computeCellRect(1);
                    Rect drawRect = tmpSrcRect;
                    updateFolderIconBounds(drawRect, srcRect);

                    Rect dstRect = tmpDstRect;
                    // centre the folder contents vertically inside the frame
                    int iconTop = originY + (height - srcRect.height()) / 2;
                    dstRect.set(originX, iconTop, width + originX, iconTop + srcRect.height());
                    canvas.drawBitmap(((FolderInfo)getTag()).getPlainIcon(), drawRect, dstRect, bitmapPaint);

                    if ((stateFlags & 0x10) != 0x10) {// no scaled
                        if (getText().length() != 0) {
                            Bitmap cache = getDrawingCache();
                            // Copies the title part of the cache, everything below icon height
                            // plus top padding, to just below the frame so the label moves with
                            // the frame.
                            drawRect.set(0, boundBottom - boundTop + mPaddingTop, getWidth(), getHeight());
                            dstRect.set(mScrollX, originY + height, mScrollX + getWidth(), originY + height + (getHeight() - (boundBottom - boundTop + mPaddingTop)));
                            // Any exception from drawing the cache is printed and the title is
                            // skipped for this frame.
                            try {
                                canvas.drawBitmap(cache, drawRect, dstRect, bitmapPaint);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Outside status-bar mode, a frame whose origin lies left of or above the view
                    // triggers another redraw.
                    if (!Launcher.useStatusBar) {
                        if (originX < 0 || originY < 0) {
                            invalidate();
                        }
                    }
                } else {
                    // The time since lastFrameTime advances the shake swing.
                    long delta = SystemClock.uptimeMillis();
                    drawAnimatedFrame(canvas, delta - lastFrameTime);
                    lastFrameTime = delta;
                }
                // On this folder path badges are always drawn over the frame.
                drawBadges(canvas);
            } else if ((stateFlags & 16) == 16) {
                Bitmap bit = null;
                if (!isEnabled()) {
                	// isEnabled is false only for pinned shortcuts, so this cast only sees
                	// ShortcutInfo tags; disabled items use a grayscale ARGB_4444 copy.
                	bit = IconUtils.copyGrayscaleArgb4444(((ShortcutInfo)getTag()).getIcon(iconProvider));
                }
                if (bit == null && getTag() instanceof ShortcutInfo) {
                    bit = ((ShortcutInfo) getTag()).getIcon(iconProvider);
                }
                drawScaledBitmap(canvas, folderFrameBitmap);
                if (bit != null) {
                    drawReleasedBitmap(canvas, bit);
                }
            } else if (!Launcher.useStatusBar) {
                Bitmap bit = getDrawingCache();
                if (bit != null) {
                    canvas.drawBitmap(bit, mScrollX, mScrollY, bitmapPaint);
                }

                drawCloseButton(canvas);
            } else if (animating && !folderMode) {
                long delta = SystemClock.uptimeMillis();
                drawAnimatedFrame(canvas, delta - lastFrameTime);
                lastFrameTime = delta;
            } else {
                Bitmap bit = getDrawingCache();
                canvas.drawBitmap(bit, mScrollX, mScrollY, bitmapPaint);
                drawCloseButton(canvas);
            }
            // Removes the tint from the shared paint so other icons draw untinted; an icon that is
            // not animating also redraws its close button above the tinted image.
            if (colorSerMode) {
                bitmapPaint.setColorFilter(null);
                if (!animating) {
                    drawCloseButton(canvas);
                }
            }
        }
    }

    /**
     * Sets d to the area of the folder's plain icon to draw; folders with fewer than nine items
     * always get the full (0, 0, width, height) area. For nine or more, edit mode advances
     * foldStep from 0 to 6, one step per frame with invalidate, and d follows
     * computeCellRect(foldStep / 6), e.g. step 3 uses 0.5. Leaving edit mode runs the steps back
     * down to 0.
     */
    private void updateFolderIconBounds(Rect d, Rect s) {
        d.set(0, 0, s.width(), s.height());
        FolderInfo info = (FolderInfo) getTag();
        if (info.getCount() >= 9) {
            if (launcher.isEditMode()) {
                if ((stateFlags & 128) != 128) {
                    stateFlags |= 128;
                    stateFlags &= ~256;
                    foldStep = 0;
                }
                // Expansion finished: the full source area is shown and 0x400 is released, so
                // startIconAnimation's hold on the static branch ends.
                if (foldStep >= 6) {
                    d.set(s);
                    stateFlags &= ~1024;
                } else {
                    foldStep++;
                    d.set(FolderIcon.computeCellRect(foldStep / 6f));
                    invalidate();
                }
            } else {
                if ((stateFlags & 128) == 128) {
                    stateFlags &= ~128;
                    stateFlags |= 256;
                    foldStep = 6;
                }
                // Collapse finished: the area returns to the size of s with its origin at 0,0.
                if (foldStep <= 0) {
                    d.set(0, 0, s.width(), s.height());
                } else {
                    foldStep--;
                    d.set(FolderIcon.computeCellRect(foldStep / 6f));
                    invalidate();
                }
            }
        }
    }

    /**
     * Uses the same visibility rule and placement as drawCloseButtonAt, without the shake offset.
     */
    private void drawCloseButton(Canvas canvas) {
        // Draw close button
        if (animating && (getTag() instanceof ShortcutInfo)
                && (emblemBitmap == closeBitmap
                    || ((ShortcutInfo) getTag()).isAvailable())) {
            drawPaint.setAlpha(emblemAlpha);
            int left = boundLeft - (int)(emblemBitmap.getWidth() * 2 / 5f );
            int top = boundTop - (int)(emblemBitmap.getHeight() * 2 / 5f );
            // Keep the button inside the left and top bounds
            left = left < mScrollX ? mScrollX : left;
            top = top < mScrollY ? mScrollY : top;
            canvas.drawBitmap(emblemBitmap, left, top, drawPaint);
            drawPaint.setAlpha(255);
        }
    }

    /**
     * Returns the shared tmpSrcRect, which later drawing overwrites; its values come from the last
     * content pass.
     */
    public Rect getDrawRect() {
        Rect rect = tmpSrcRect;
        rect.set(boundLeft, boundTop, boundRight, boundBottom);
        return rect;
    }

    /**
     * Bit 8 makes draw tint the icon with colorFilter and hides the progress plate.
     */
    public final void setHighlighted() {
        stateFlags |= 8;
        invalidate();
    }

    public final void clearHighlighted() {
        stateFlags &= ~8;
        invalidate();
    }

    /**
     * Returns the cached rendering, rebuilding it when needed. A tag marked primary has the flag
     * reset; for shortcuts the icon and title are refreshed, and the cache is then dropped. A
     * disabled item is grayscaled in place once per rebuild, tracked by bit 1.
     */
    @Override
    public Bitmap getDrawingCache() {
        ItemInfo info = (ItemInfo) getTag();
        if (info != null && info.isPrimary()) {
            info.setPrimary(false);
        	if (info instanceof ShortcutInfo) {
        		setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawableWrapper(((ShortcutInfo)info).getIcon()), null, null);
        		setText(info.getTitle());
        	}
        	destroyDrawingCache();
        	invalidate();
        }
        // In status-bar mode a pooled bitmap is filled by calling draw on sCanvas with bit 2 set;
        // the scroll translation makes the content land at 0,0.
        if (Launcher.useStatusBar) {
            if (drawingCacheBitmap == null) {
            	stateFlags |= 2;
                mainToken = CellImgPool.obtain(this);
                drawingCacheBitmap = mainToken.bitmap;
                drawingCacheBitmap.eraseColor(0x00000000);
                CellImgPool.touch(mainToken);
                BubbleTextView.sCanvas.setBitmap(drawingCacheBitmap);
                BubbleTextView.sCanvas.translate(-mScrollX, -mScrollY);
                draw(BubbleTextView.sCanvas);
                BubbleTextView.sCanvas.translate(mScrollX, mScrollY);
                // Computed once for all icons: half the diagonal times sin(angle + rotation),
                // minus half the width. Example: 100x100 at 2 degrees gives atan2 45, len 141 >> 1
                // = 70, and 70 * sin(47) - 50 is about 1.2 pixels.
                if (slideOffsetX == 0) {
                    double from = Math.atan2(drawingCacheBitmap.getWidth(), drawingCacheBitmap.getHeight()) * 180 / Math.PI;
                    int len = (int) Math.sqrt((drawingCacheBitmap.getWidth() * drawingCacheBitmap.getWidth() + drawingCacheBitmap.getHeight() * drawingCacheBitmap.getHeight()));
                    len >>= 1;
                    slideOffsetX = (float) (len * Math.sin((from + iconRotation) * Math.PI / 180)) - (drawingCacheBitmap.getWidth() >> 1);
                }
                // Same formula for the vertical shift, with width and height swapped in atan2 and
                // the half height subtracted; a square bitmap gives the same 1.2 pixels.
                if (slideOffsetY == 0) {
                    double from = Math.atan2(drawingCacheBitmap.getHeight(), drawingCacheBitmap.getWidth()) * 180 / Math.PI;
                    int len = (int) Math.sqrt((drawingCacheBitmap.getWidth() * drawingCacheBitmap.getWidth() + drawingCacheBitmap.getHeight() * drawingCacheBitmap.getHeight()));
                    len >>= 1;
                    slideOffsetY = (float) (len * Math.sin((from + iconRotation) * Math.PI / 180)) - (drawingCacheBitmap.getHeight() >> 1);
                }
            }
        } else {
            // Otherwise the framework cache is held weakly; a missing or collected reference
            // fetches it again with bit 2 set so draw paints content rather than a cache.
            if (weakCache == null) {
            	stateFlags |= 2;
                weakCache = new WeakReference(super.getDrawingCache());
            }
            Object thing = weakCache.get();
            if (thing == null) {
            	stateFlags |= 2;
            	weakCache = new WeakReference(super.getDrawingCache());
            }
        }
        // Grayscale happens once per rebuild. setGrayingFlag can set bit 1 to skip it, and the
        // next content pass clears the bit.
        if (!isEnabled() && (stateFlags & 1) != 1) {
        	if (!Launcher.useStatusBar) {
        		IconUtils.toGrayscale((Bitmap)weakCache.get());
        	} else {
        		IconUtils.toGrayscale(drawingCacheBitmap);
        	}
            stateFlags |= 1;
        }
        return !Launcher.useStatusBar ? (Bitmap) weakCache.get() : drawingCacheBitmap;
    }

    /**
     * Clears only the view animation: animating and the flags stay, so frame-by-frame shaking in
     * status-bar mode continues.
     */
    public final void cancelAnimation() {
        clearAnimation();
    }

    /**
     * Ends shaking fully by clearing the view animation, animating and bit 0x400; only outside
     * status-bar mode does it redraw immediately.
     */
    public final void stopAnimation() {
        clearAnimation();
        animating = false;
        stateFlags &= ~1024;
        if (!Launcher.useStatusBar)
            invalidate();
    }

    /**
     * Independent of setEnabled: only a pinned shortcut counts as disabled, and that drives the
     * grayscale paths.
     */
    @Override
    public boolean isEnabled() {
        return !(getTag() instanceof ShortcutInfo) || !((ShortcutInfo) getTag()).isPinned();
    }

    /**
     * Reports the size of the static emblem, i.e. whichever of the close or delete images
     * setBitmapLT chose last.
     */
    public final int getEmblemWidth() {
        return emblemBitmap.getWidth();
    }

    public final int getEmblemHeight() {
        return emblemBitmap.getHeight();
    }

    /**
     * Returns the extra and overlay tokens to the pool; their fields are cleared only by
     * onCellImageRecycled. The first call also binds scratchCanvas.
     */
    void releaseTokens() {
        if (extraToken != null) {
            CellImgPool.release(extraToken);
        }
        if (overlayToken != null) {
            CellImgPool.release(overlayToken);
        }
        if (!scratchInitialized) {
            scratchCanvas.setBitmap(scratchBitmap);
            scratchInitialized = true;
        }
    }

    /**
     * Runs only once per fold: sets bit 0x10, stops shaking and grows pressScale from 1 to 1.2
     * over 300 ms; calls made while already folding in are ignored.
     */
    public void foldIn() {
        if (!isFoldingIn()) {
            stateFlags |= 0x10;
            stopAnimation();
            startScaleAnimation(1f, 1.2f, null);
            DebugLog.log("LAUNCHER", "will fold...");
        }
    }

    /**
     * Same steps and guard as foldIn; only the log message differs.
     */
    public void expandFold()
    {
        if (!isFoldingIn()) {
            stateFlags |= 0x10;
            stopAnimation();
            startScaleAnimation(1f, 1.2f, null);
            DebugLog.log("LAUNCHER", "expand fold...");
        }
    }

    /**
     * Only while folding in: sets 0x40 and scales back from 1.2 to 1 with a
     * BubbleAnimationListener on this view; 0x10 stays set until clearFoldState.
     */
    public void repealFold() {
        if (isFoldingIn()) {
            stateFlags |= 0x40;
            startScaleAnimation(1.2f, 1f, new BubbleAnimationListener(this));
            DebugLog.log("LAUNCHER", "repeal fold...");
        }
    }

    public boolean isFoldingIn() {
        return (stateFlags & 0x10) == 0x10;
    }

    public boolean isFoldingOut() {
        return (stateFlags & 0x40) == 0x40;
    }

    /**
     * Clears both fold bits and the scaling bit, returning folders to normal composition.
     */
    public void clearFoldState() {
        stateFlags &= ~0x10;
        stateFlags &= ~0x40;
        stateFlags &= ~1024;
    }

    /**
     * Used for the close button and shortcut tag until the next close-button content pass resets
     * it to 255.
     */
    public final void setEmblemLTAlpha(int value) {
        emblemAlpha = value;
    }

    /**
     * Bit 1 makes getDrawingCache skip grayscale until a content pass clears the bit.
     */
    public void setGrayingFlag() {
        stateFlags |= 1;
    }

}
