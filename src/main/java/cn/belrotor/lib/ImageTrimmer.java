/*
 * Measures how far a bitmap's opaque content sits from each edge. Four scans run in turn: rows
 * downward from the top, columns rightward from the left, rows upward from the bottom and columns
 * leftward from the right. Each scan sets one side of two rectangles: visibleOffsets gets the
 * first line with any nonzero alpha, and solidOffsets gets the first line with alpha above 224.
 * The line buffers left behind then feed isLineEmpty, and the result is 1 for an odd shape or a
 * full-area fallback, else 0.
 */
package cn.belrotor.lib;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * Finds the solid and visible bounds of a bitmap by scanning its alpha
 * channel. At most the top-left 512x512 pixels are examined.
 */
public class ImageTrimmer {
    private static final int LARGE_BITMAP_DIMENSION = 512;
    /**
     * Scratch line buffers shared by every call and zeroed at its start. Each holds at most 512
     * pixels, and after the scans it keeps the line used for the oddness check.
     */
    private static int mTopRow[] = new int[LARGE_BITMAP_DIMENSION + 1];
    private static int mLeftCol[] = new int[LARGE_BITMAP_DIMENSION + 1];
    private static int mBottomRow[] = new int[LARGE_BITMAP_DIMENSION + 1];
    private static int mRightCol[] = new int[LARGE_BITMAP_DIMENSION + 1];

    /**
     * Returns the top byte of an ARGB pixel; for example 0x80FF0000 gives 128, 0 being fully
     * transparent and 255 opaque.
     */
    private static int getAlpha(int pixel) {
        int alpha = (pixel >> 24) & 0xff;
        if(alpha < 0) alpha += 256;
        return alpha;
    }

    /**
     * checkSolid moves the start of each oddness check inward from the solid left or top edge.
     * Right and bottom are inclusive indices, so a fully opaque 10x10 bitmap yields solidOffsets
     * (0,0,9,9) and visibleOffsets (0,0,9,9).
     */
    public static int trimBitmap(Rect solidOffsets, Rect visibleOffsets, Bitmap bitmap, int checkSolid) {
        boolean oddBitmap = false;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth > LARGE_BITMAP_DIMENSION) {
            bitmapWidth = LARGE_BITMAP_DIMENSION;
        }

        if (bitmapHeight > LARGE_BITMAP_DIMENSION) {
            bitmapHeight = LARGE_BITMAP_DIMENSION;
        }

        Arrays.fill(mTopRow, 0);
        Arrays.fill(mLeftCol, 0);
        Arrays.fill(mBottomRow, 0);
        Arrays.fill(mRightCol, 0);

        solidOffsets.set(0, 0, 0, 0);
        // -1 marks a side not yet seen; any side still at -1 after the scans triggers the
        // full-area fallback below.
        visibleOffsets.set(-1, -1, -1, -1);

        for (int y = 0; y < bitmapHeight; y++) {
            boolean br = false;

            bitmap.getPixels(mTopRow, 0, bitmapWidth, 0, y, bitmapWidth, 1);

            for (int x = 0; x < bitmapWidth; x++) {
                // Visibility is tested before solidity on each pixel, so the solid pixel that ends
                // a row also counts as visible if the side is still unset.
                if (visibleOffsets.top == -1 && getAlpha(mTopRow[x]) != 0) {
                    visibleOffsets.top = y;
                }

                if (getAlpha(mTopRow[x]) > 224) {
                    solidOffsets.top = y;
                    br = true;
                    break;
                }
            }

            if (br) {
                // Loads the row two lines inside the solid edge for the oddness check; if that row
                // is past the bottom, the buffer keeps the edge row itself.
                if (y + 2 < bitmapHeight) {
                    bitmap.getPixels(mTopRow, 0, bitmapWidth, 0, y + 2, bitmapWidth, 1);
                }
                break;
            }
        }

        for (int x = 0; x < bitmapWidth; x++) {
            boolean br = false;

            // With width 1 and stride 1, getPixels writes one column into consecutive slots, top
            // to bottom.
            bitmap.getPixels(mLeftCol, 0, 1, x, 0, 1, bitmapHeight);

            for (int y = 0; y < bitmapHeight; y++) {
                if (visibleOffsets.left == -1 && getAlpha(mLeftCol[y]) != 0) {
                    visibleOffsets.left = x;
                }

                if (getAlpha(mLeftCol[y]) > 224) {
                    solidOffsets.left = x;
                    br = true;
                    break;
                }
            }

            if (br) {
                if (x + 2 < bitmapWidth) {
                    bitmap.getPixels(mLeftCol, 0, 1, x + 2, 0, 1, bitmapHeight);
                }

                break;
            }
        }

        for (int y = bitmapHeight - 1; y >= 0; y--) {
            boolean br = false;

            bitmap.getPixels(mBottomRow, 0, bitmapWidth, 0, y, bitmapWidth, 1);

            for (int x = 0; x < bitmapWidth; x++) {
                if (visibleOffsets.bottom == -1 && getAlpha(mBottomRow[x]) != 0) {
                    visibleOffsets.bottom = y;
                }

                if (getAlpha(mBottomRow[x]) > 224) {
                    solidOffsets.bottom = y;
                    br = true;
                    break;
                }
            }

            if (br) {
                if (y - 2 >= 0) {
                    bitmap.getPixels(mBottomRow, 0, bitmapWidth, 0, y - 2, bitmapWidth, 1);
                }
                break;
            }
        }

        for (int x = bitmapWidth - 1; x >= 0; x--) {
            boolean br = false;

            bitmap.getPixels(mRightCol, 0, 1, x, 0, 1, bitmapHeight);

            for (int y = 0; y < bitmapHeight; y++) {
                if (visibleOffsets.right == -1 && getAlpha(mRightCol[y]) != 0) {
                    visibleOffsets.right = x;
                }

                // Same test as getAlpha, written inline.
                if ((0xff & mRightCol[y] >> 24) > 224) {
                    solidOffsets.right = x;
                    br = true;
                    break;
                }
            }

            if (br) {
                if (x - 2 >= 0) {
                    bitmap.getPixels(mRightCol, 0, 1, x - 2, 0, 1, bitmapHeight);
                }
                break;
            }
        }
        
        // Each buffer now holds a line near its solid edge, or the last line scanned if no solid
        // line was found. Any pixel below alpha 224 in its checked span marks the bitmap odd; the
        // bottom and right checks start at the left and top offsets.
        oddBitmap |= (isLineEmpty(mTopRow, solidOffsets.left + checkSolid, bitmapWidth) |
                      isLineEmpty(mLeftCol, solidOffsets.top + checkSolid, bitmapHeight) |
                      isLineEmpty(mBottomRow, solidOffsets.left + checkSolid, bitmapWidth) |
                      isLineEmpty(mRightCol, solidOffsets.top + checkSolid, bitmapHeight)) != 0;

        // A fully transparent bitmap leaves solidOffsets at (0,0,0,0), so right <= left holds and
        // the whole capped area is used instead, flagged odd.
        if (solidOffsets.right <= solidOffsets.left ||
            solidOffsets.bottom <= solidOffsets.top ||
            solidOffsets.width() > bitmapWidth ||
            solidOffsets.height() > bitmapHeight) {
            solidOffsets.set(0, 0, bitmapWidth, bitmapHeight);
            oddBitmap = true;
        }

        if (visibleOffsets.left == -1 ||
            visibleOffsets.right == -1 ||
            visibleOffsets.top == -1 ||
            visibleOffsets.bottom == -1) {
            visibleOffsets.set(0, 0, bitmapWidth, bitmapHeight);
            oddBitmap = true;
        }

        return oddBitmap ? 1 : 0;
    }

    // Returns 1 if the scanned part of the line holds a pixel that is not solid, or nothing is scanned.
    private static int isLineEmpty(int pixels[], int start, int end)
    {
        // Example: with start 10 and end 100 the loop checks indices 10 to 89; with start 60
        // nothing is checked, since 60 is not below 100 - 60, and the result is 1.
        if (start < 0) start = 0;
        if (start >= end) start = end - 1;

        int i;

        for (i = start; i < end - start; i++)
        {
            // A pixel with alpha exactly 224 passes here, although the scans did not count it as
            // solid.
            if (getAlpha(pixels[i]) < 224)
                return 1;
        }

        return i == start? 1: 0;
    }

}
