/*
 * Singleton that holds the front and back bitmaps and two item lists, which IconUtils.initialize
 * assigns, alongside a reusable Paint, a pair of Rects, a Random and a frame counter. A static
 * block fixes maxItems at 10 and columnCount at 12. It also prepares one Canvas with a draw
 * filter.
 */
package cn.belrotor.launcher2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

public class IconRenderer {
    
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private ArrayList items;
    private ArrayList extraItems;

    private Rect srcRect;
    private Rect dstRect;
    private int frameIndex;

    private final Paint paint;
    private Random random;
    private static IconRenderer instance;
    private static int maxItems;
    private static int columnCount;
    /**
     * Static and final, so every instance draws through the same canvas and its filter.
     */
    private static final Canvas drawCanvas;
    
    /**
     * Initialization for static fields
     */

    static {
        maxItems = 10;
        columnCount = 12;
        drawCanvas = new Canvas();
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(4, 2));
    }

    public IconRenderer() {
        paint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();
        random = new Random();
        frameIndex = 0;
    }

    /**
     * Singleton pattern
     * @return Current instance of this object
     */
    public static IconRenderer getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new IconRenderer();
        }
        return instance;
    }
    
    /**
     * Assigns the bitmaps and item lists used by the renderer.
     */
    public void setFrontBitmap(Bitmap bitmap) {
        frontBitmap = bitmap;
    }
    
    /**
     * Stores the caller's list reference without copying, so later edits to that list are visible
     * here. Null is accepted.
     */
    public void setItems(ArrayList lists) {
        items = lists;
    }
    
    public void setBackBitmap(Bitmap bitmap) {
        backBitmap = bitmap;
    }
    
    public void setExtraItems(ArrayList lists) {
        extraItems = lists;
    }
}
