/*
 * Draws a folder's thumbnail by painting up to nine or twelve of its shortcut icons as a
 * three-column grid of small cells. It paints either over a copy of the folder's cached bitmap or
 * onto a new blank bitmap. The last image is kept in compositeBitmap and returned again while
 * dirty is false; FolderInfo sets dirty when its contents change. The static sizes are updated
 * from the cached bitmap on each redraw. computeCellRect and computeCellPosition read those sizes
 * and return shared static objects that each call overwrites.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import cn.belrotor.launcher2.util.IconUtils;

public class FolderIcon {
    private IconCache iconCache;

    private FolderInfo info;

    /**
     * Size of the folder's cached bitmap at the last redraw; 70 until composeIcon first runs.
     */
    private static int iconWidth = 70;
    private static int iconHeight = 70;

    private ArrayList items;

    private boolean dirty = true;

    private Bitmap compositeBitmap;
    /**
     * computeCellRect and computeCellPosition return these same instances, so a caller must read
     * the values before the next call.
     */
    private static Rect cellRect = new Rect();
    private static int cellPosition[] = new int[2];

    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    FolderIcon(Context context, FolderInfo folder) {
        super();
        LauncherApplication launcherApp = (LauncherApplication) context.getApplicationContext();
        iconCache = launcherApp.getWorkspaceCallbacks();
        info = folder;
    }

    public void setDirty(boolean flag) {
        dirty = flag;
    }

    public static Rect computeCellRect(float y) {
        // Padding is one sixteenth of the icon height, but at least 3, and a cell is a third of
        // what six paddings leave; with height 70, margin is 4 and cell height is (70 - 24) / 3 =
        // 15, so y = 1.5 shifts the rectangle by (int) 28.5 = 28 pixels.
        int margin = iconHeight / 16;
        if (margin < 3)
            margin = 3;

        int cellheight = (iconHeight - 6 * margin) / 3;
        int offset = (int) ((cellheight + margin) * y);
        cellRect.set(0, offset, iconWidth, iconHeight - 4 * margin + offset);

        return cellRect;
    }

    public static int[] computeCellPosition(int idx) {
        int width = iconWidth / 16;
        int height = iconHeight / 16;
        if (width < 3)
            width = 3;

        if (height < 3)
            height = 3;

        int cellwidth = (iconWidth - 6 * width) / 3;
        int cellheight = (iconHeight - 6 * height) / 3;

        // Indices from 9 upward fold into the bottom row by column, so index 10 is drawn where
        // index 7 is.
        if (idx >= 9)
            idx = idx % 3 + 6;

        // Two paddings precede the first cell; with size 70 (padding 4, cell 15), index 4 lies at
        // (15 + 3 * 4, 4 * 3 + 15) = (27, 27).
        cellPosition[0] = cellwidth * (idx % 3) + (idx % 3 + 1 + 1) * width;
        cellPosition[1] = height * (idx / 3 + 1 + 1) + cellheight * (idx / 3);
        return cellPosition;
    }

    public Bitmap composeIcon(boolean bg, boolean compound) {
        Bitmap icon = info.getCachedIcon();

        items = info.getItems();
        int start = 0;
        // The compound form always draws on the background, and with nine or more items it starts
        // at item 3, skipping the first row; for example, 10 items give count 4 and start 4 / 3 *
        // 3 = 3, and 12 or more give count 5 and also start 3.
        if (compound) {
            bg = true;
            int count;

            if (items.size() >= 9) {
                if (items.size() >= 12) {
                    count = 11 - 6;
                } else {
                    count = items.size() - 6;
                }

                start = count / 3 * 3;
            } else {
                start = 0;
            }
        }

        // Redraws when a background is wanted or the contents changed; otherwise the previous
        // composite is returned as is.
        if (bg || dirty) {
            iconWidth = icon.getWidth();
            iconHeight = icon.getHeight();

            int iW = iconWidth;
            int iH = iconHeight;

            int xpadding = iW / 16;
            int ypadding = iH / 16;
            if (xpadding < 3)
                xpadding = 3;

            if (ypadding < 3)
                ypadding = 3;

            int cellwidth = (iW - 6 * xpadding) / 3;
            int cellheight = (iH - 6 * ypadding) / 3;
            int count = 12;
            ShortcutInfo item;
            Bitmap icon1;
            // A null config falls back to ARGB_8888, so both copy and createBitmap get a format.
            Bitmap.Config c = icon.getConfig();
            if (c == null) {
                c = Bitmap.Config.ARGB_8888;
            }
            // With a background, the cached icon is copied mutable and nine cells sit below a
            // two-padding top margin; without one, a bitmap of height iH - 3 * ypadding +
            // cellheight holds up to twelve cells from the top edge.
            if (bg) {
                compositeBitmap = icon.copy(c, true);
                count = 9;
            } else {
                compositeBitmap = Bitmap.createBitmap(iW,
                        iH - ypadding * 4 + ypadding + cellheight, c);
            }
            Rect rect = new Rect();

            Canvas canvas = new Canvas(compositeBitmap);
            for (int i = 0; (start + i) < items.size(); i++) {

                if (i >= count)
                    break;

                item = (ShortcutInfo) items.get(start + i);
                icon1 = item.getIcon(iconCache);

                int left = xpadding * (i % 3 + 1 + 1) + i % 3
                        * cellwidth;
                if (bg) {
                	int top = ypadding * (i / 3 + 1 + 1) + i / 3
                    * cellheight;
                    cellRect.set(left, top, left + cellwidth, top
                            + cellheight);
                } else {
                	int top = ypadding * (i / 3) + i / 3 * cellheight;
                    cellRect.set(left, top, left + cellwidth, top
                            + cellheight);
                }

                // The source rectangle trims one pixel off each edge of the shortcut icon before
                // it is scaled into the cell.
                rect.set(1, 1, icon1.getWidth() - 1, icon1.getHeight() - 1);

                // Pinned items are drawn as a grayscale copy; a null copy falls back to the
                // original icon, and recycled bitmaps are skipped.
                Bitmap drawn = item.isPinned() ?
                        IconUtils.copyGrayscale(icon1, Bitmap.Config.ARGB_4444) : icon1;
                drawn = (drawn == null) ? icon1 : drawn;

                if (drawn != null && !drawn.isRecycled()) {
                	canvas.drawBitmap(drawn, rect, cellRect, paint);
                }
            }

            // Only the plain form marks the cache clean; a background composite leaves dirty set,
            // so the next call draws again.
            if (!bg)
                dirty = false;
            else
                dirty = true;

            return compositeBitmap;

        } else {
            return compositeBitmap;
        }

    }
}
