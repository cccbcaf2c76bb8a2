/*
 * Computes launcher grid geometry into static fields and hands the counts to Launcher.
 * applyPresetForSize copies an exact-resolution table row; configure derives a phone layout from
 * display metrics plus the saved column, icon-size and row preferences; configureLegacy derives
 * one from the short screen edge. The computed paths pick a size tier that fixes icon, title,
 * padding and vertical gap, then spread the leftover width and height into gaps and margins. Each
 * successful path ends in pushToLauncher, which sets the configured flag; applyLayout and the
 * height getters read the fields, so one entry point must run first.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

/**
 * Resolution-aware grid config. Picks icon/rowCount/pitch for the screen.
 */
public final class LayoutConfig {

    // icon geometry
    public static int iconSize;
    public static int bottomPadding;

    // grid
    public static int rowCount;
    public static int lastRowCount;
    public static int maxColumns;
    public static int columnCount;

    // screen
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Only applyPresetTable changes this; getTotalHeight adds it in.
     */
    public static int topOffset = 0;

    // title / gap
    public static int titleBoxHeight;
    /**
     * Half of this is getHalfWidth, and row spacing is checked against it when labelMargin is
     * adjusted.
     */
    public static int cellWidth;
    public static int labelMargin;
    public static int titleTextSize;

    /**
     * configure fills these from its first, preference-free sizing pass; configureLegacy copies
     * its final title height, pitch and text size.
     */
    public static int exportTitleHeight;
    public static int exportCellPitch;
    public static int exportTextSize;

    // spacing
    public static int horizontalGap;
    public static int cellGap;
    public static int leftMargin;
    public static int edgeSpacing;
    public static int cellSpacing;
    public static int cellPitch;
    public static int sideMargin;
    public static int minGap;
    public static int bottomOffset = 0;

    // display
    public static int displayWidth;
    public static int displayHeight;
    public static float aspectRatio;

    // chrome
    public static int statusBarHeight;
    public static int navBarHeight;

    // total grid height computed by configure()
    public static int gridHeight;

    // dock / bottom row
    public static int dockColumns;

    // user prefs (loadPreferences fills these)
    public static int iconColumnSetting = 4;
    /**
     * Mode 1 and 3 move the icon one tier down or up, 2 saves a suitable row count, 5 sizes the
     * icon from the column count.
     */
    public static int iconSizeMode = 2;
    public static int iconRowSetting = 1;

    /**
     * configure resets these to 4; configureLegacy may raise them to 5 or 6.
     */
    public static int minColumns = 4;
    public static int minRows = 4;

    // internal config cache
    private static boolean configured = false;
    private static float scaledDensity;

    /** Height of the icon grid area, including spacing and half the bottom padding. */
    public static int getCellAreaHeight(int screen) {
        // Each row adds icon, title and cellSpacing, minus one spacing so it sits only between
        // rows; e.g. 2 rows, icon 114, title 38, all spacings 12, padding 16: 12 + 164 * 2 - 12 +
        // 12 + 8 = 348.
        return edgeSpacing + (iconSize + titleBoxHeight + cellSpacing) * rowCount - cellSpacing + sideMargin
                + bottomPadding / 2;
    }

    /** Pull icon-column/size/row prefs from SharedPreferences into the fields above. */
    static void loadPreferences(Context ctx) {
        // Each getInt falls back to the field's current value, so a missing key keeps the default
        // or whatever an earlier call left.
        SharedPreferences col = ctx.getSharedPreferences("iconcolumn", Context.MODE_PRIVATE);
        int c = col.getInt("iconcolumnvalues", iconColumnSetting);
        iconColumnSetting = c;

        SharedPreferences mode = ctx.getSharedPreferences("iconsizesettting", Context.MODE_PRIVATE);
        int m = mode.getInt("iconsizesetttingvalues", iconSizeMode);
        iconSizeMode = m;

        SharedPreferences rows = ctx.getSharedPreferences("iconrows", Context.MODE_PRIVATE);
        int r = rows.getInt("iconrowsvalues", iconRowSetting);
        iconRowSetting = r;

        // flag the device as a phone
        SharedPreferences isPhone = ctx.getSharedPreferences("isPhone", Context.MODE_PRIVATE);
        // Written on every call; commit blocks until the write finishes.
        SharedPreferences.Editor e = isPhone.edit();
        e.putBoolean("phonevaleus", true);
        e.commit();
    }

    /** Read default-display size + scaledDensity into the fields above. */
    private static void readDisplayMetrics(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        scaledDensity = dm.scaledDensity;
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // baseHeight is compared with the real height below; the difference becomes navBarHeight,
        // 0 when the reflective call fails.
        int baseHeight = screenHeight;
        Display d = wm.getDefaultDisplay();
        try {
            // real height incl. nav bar via reflection
            Point p = new Point();
            // getRealSize is called through reflection; any failure leaves screenHeight at the
            // default height.
            invokeMethod(d, "getRealSize", new Object[]{p}, new Class[]{Point.class});
            screenHeight = p.y;
            Log.d("masa", "getRealSize = " + p.x + " : " + p.y);
        } catch (Exception ignore) {
            // fall back to default height
        }

        // statusBarHeight changes only for an Activity context, otherwise the previous value
        // stays; a negative frame top falls back to a dimension resource.
        if (ctx instanceof Activity) {
            Rect r = new Rect();
            android.view.Window w = ((Activity) ctx).getWindow();
            w.getDecorView().getWindowVisibleDisplayFrame(r);
            statusBarHeight = (r.top >= 0) ? r.top
                    : ctx.getResources().getDimensionPixelSize(2131230732);
        }

        navBarHeight = screenHeight - baseHeight;
    }

    /** snap iconSize to a known-good step */
    public static void snapIconSize() {
        // Sizes near 57, 72, 89, 114 or 132 snap to that value (130 to 133 for 132, within 2 for
        // the others); anything else stays, e.g. 88 becomes 89 and 80 stays 80.
        if (iconSize >= 130 && iconSize < 134) {
            iconSize = 132;
        } else if (iconSize >= 112 && iconSize <= 116) {
            iconSize = 114;
        } else if (iconSize >= 87 && iconSize <= 91) {
            iconSize = 89;
        } else if (iconSize >= 70 && iconSize <= 74) {
            iconSize = 72;
        } else {
            if (55 > iconSize || iconSize > 59) {
                return;
            }
            iconSize = 57;
        }
    }

    /**
     * Writes only when the stored value is 0 or missing, so the first saved row count stays;
     * saving 0 would leave the slot open for later calls.
     */
    static void saveSuitableRow(Context ctx, int value) {
        SharedPreferences sp = ctx.getSharedPreferences("suitableiconrow", Context.MODE_PRIVATE);
        if (sp.getInt("suitableiconrowvalues", 0) == 0) {
            SharedPreferences.Editor e = sp.edit();
            e.putInt("suitableiconrowvalues", value);
            e.commit();
        }
    }

    /** Apply layout offsets to a CellConfig. */
    public static void applyLayout(CellConfig config) {
        int half = getHalfWidth();
        // config fields get these values by formula, not by matching names; with configure's
        // cellPitch = iconSize + horizontalGap - 2 and an even gap, e.g. icon 114, gap 124, pitch
        // 236: pad 61, marginTop 2.
        int pad = (cellPitch - iconSize) / 2;

        config.marginLeft = half;
        config.pageWidth = cellPitch;
        config.pageHeight = titleBoxHeight + iconSize + half;
        config.marginRight = cellSpacing - half;
        config.marginTop = horizontalGap - pad - pad;
        config.spanX = leftMargin - pad;
        config.spanY = edgeSpacing - half;
        // cellWidth and cellHeight build on the values set above, so those assignments must come
        // first.
        config.cellWidth = config.pageWidth + config.marginTop;
        config.cellHeight = config.pageHeight + config.marginRight;
    }

    /** Apply the preset matching (width, height), if any. */
    public static boolean applyPresetForSize(int width, int height) {
        // each row: {screenW, screenH, columnCount, rowCount, icon, pad, maxCols, gap,
        //            leftMargin, cellPitch, titleBoxH, titleTextSize, topOffset, edge/cellSpacing,
        //            sideMargin, (unused), (unused)}
        int[][] wide = new int[][]{
                {640, 480, 5, 4, 42, 8, 12, 6, 71, 73, 111, 22, 12, 0, 20, 20, 12},
                {800, 600, 5, 4, 57, 10, 18, 6, 98, 99, 138, 22, 12, 0, 39, 41, 18},
                {1024, 768, 5, 4, 72, 12, 22, 6, 135, 137, 175, 22, 12, 0, 64, 66, 22},
                {1280, 800, 5, 4, 72, 12, 22, 6, 178, 179, 218, 22, 12, 0, 70, 70, 22},
                {1920, 720, 5, 4, 72, 12, 22, 6, 272, 273, 327, 28, 14, 0, 36, 37, 22},
                {1680, 1050, 5, 4, 114, 14, 36, 6, 232, 233, 287, 28, 14, 0, 85, 87, 36},
                {1920, 1080, 5, 4, 114, 14, 36, 6, 272, 273, 327, 28, 14, 0, 96, 96, 36},
                {2048, 1536, 5, 4, 132, 16, 42, 6, 281, 282, 351, 36, 18, 0, 147, 148, 42}
        };
        // Portrait rows; used when width is not greater than height, which includes square sizes.
        int[][] narrow = new int[][]{
                {480, 640, 4, 5, 42, 8, 12, 6, 20, 20, 90, 22, 12, 0, 30, 33, 12},
                {600, 800, 4, 5, 57, 10, 18, 6, 5, 5, 117, 28, 14, 0, 48, 49, 18},
                {768, 1024, 4, 5, 72, 12, 22, 6, 33, 33, 145, 36, 18, 0, 70, 73, 22},
                {800, 1280, 4, 5, 72, 12, 22, 6, 38, 39, 150, 36, 18, 0, 107, 108, 22},
                {720, 1920, 4, 5, 72, 12, 22, 6, 10, 10, 140, 36, 18, 0, 183, 185, 22},
                {1050, 1680, 4, 5, 114, 14, 36, 6, 65, 65, 195, 58, 30, 0, 125, 127, 36},
                {1080, 1920, 4, 5, 114, 14, 36, 6, 180, 180, 178, 58, 30, 0, 164, 166, 36},
                {1536, 2048, 4, 5, 132, 16, 42, 6, 256, 256, 254, 66, 34, 0, 158, 159, 42}
        };

        // Only an exact width and height match applies; otherwise false is returned and no field
        // changes.
        return applyPresetTable((width > height) ? wide : narrow, width, height);
    }

    /** Main layout computation for phones; returns false when the screen is too small. */
    public static boolean configure(Context ctx) {
        // Reset first, since configureLegacy may have raised them.
        minColumns = 4;
        minRows = 4;
        loadPreferences(ctx);
        readDisplayMetrics(ctx);
        // Swaps without a temporary; e.g. 1920 x 1080 gives w = 3000, h = 1920, then w = 1080.
        if (screenWidth > screenHeight) {
            // swap so that screenWidth is the short edge
            screenWidth += screenHeight;
            screenHeight = screenWidth - screenHeight;
            screenWidth -= screenHeight;
        }
        displayWidth = screenWidth;
        displayHeight = screenHeight;
        aspectRatio = (float) screenHeight / screenWidth;
        // After the swap aspectRatio is at least 1; a screen under 240 x 320 returns before
        // pushToLauncher, so Launcher and the configured flag are untouched.
        if (displayWidth < 240 || displayHeight < 320 || aspectRatio < 1.0f) {
            return false;
        }
        // This pass on the true width only feeds the export fields; horizontalGap here still holds
        // what an earlier layout left, 0 on the first run.
        sizeIconForWidth(screenWidth);
        exportTitleHeight = titleBoxHeight;
        exportCellPitch = iconSize + horizontalGap - 2;
        exportTextSize = Math.max((int) (titleBoxHeight * 0.7f), 10);
        // Mode 3 raises and mode 1 lowers the width used for the tier, moving the icon one tier;
        // e.g. width 720 gives 114, grown to 770 gives 132, shrunk to 500 gives 89.
        if (iconSizeMode == 3) {
            growDisplayWidth();
        } else if (iconSizeMode == 1) {
            shrinkDisplayWidth();
        }
        // The return is the tier's minimum vertical gap; mode 5 replaces icon and gap with a size
        // fitted to the column count.
        int gap = sizeIconForWidth(displayWidth);
        if (5 == iconSizeMode) {
            gap = iconSizeFromWidth(screenWidth);
        }
        // Drops columns until icons plus quarter-icon gaps fit; e.g. width 720, icon 114: five
        // need 570 + 6 * 28 = 738, too wide, four need 596, so four remain.
        while (iconColumnSetting * iconSize + (iconColumnSetting + 1) * (iconSize / 4) > screenWidth
                && iconSizeMode != 5) {
            iconColumnSetting--;
        }
        columnCount = iconColumnSetting;
        maxColumns = columnCount;
        // Taller screens get more rows; e.g. 1080 x 1920 has ratio about 1.78, so 6.
        if (aspectRatio >= 1.7f) {
            rowCount = 6;
        } else if (aspectRatio >= 1.5f) {
            rowCount = 5;
        } else if (aspectRatio >= 1.3f) {
            rowCount = 4;
        } else {
            rowCount = 3;
        }
        // If rows with gaps, padding and one extra gap exceed the height left after both bars, one
        // row is dropped; this happens once, not in a loop.
        gridHeight = (iconSize + titleBoxHeight + gap) * rowCount + bottomPadding + gap;
        if (gridHeight > screenHeight - statusBarHeight - navBarHeight) {
            rowCount--;
        }
        // Keeps the automatic count before any user row setting below.
        lastRowCount = rowCount;
        // Mode 2 saves the automatic count minus one, only if none was saved before.
        if (iconSizeMode == 2) {
            saveSuitableRow(ctx, rowCount - 1);
        }
        // An 800 x 1280 screen with no measured navigation bar in mode 5 gets 100 pixels reserved
        // as if it had one.
        if (screenHeight == 1280 && screenWidth == 800 && navBarHeight == 0 && iconSizeMode == 5) {
            navBarHeight = 100;
        }
        // A setting above 1 asks for setting + 1 rows; while they do not fit, mode 5 shrinks the
        // icon by 2 and other modes drop a row and lower the setting.
        if (iconRowSetting > 1) {
            rowCount = iconRowSetting + 1;
            while ((iconSize + titleBoxHeight + gap) * rowCount + bottomPadding + gap
                    > screenHeight - statusBarHeight - navBarHeight) {
                if (5 == iconSizeMode) {
                    // shrink the icon and scale title/gap/padding with it
                    float title = 0.33333334f * iconSize;
                    float newGap = 0.10526316f * iconSize;
                    float padding = 0.14035088f * iconSize;
                    titleBoxHeight = (int) title;
                    gap = (int) newGap;
                    bottomPadding = (int) padding;
                    iconSize -= 2;
                } else {
                    rowCount--;
                    iconRowSetting--;
                }
                Log.v("iconsizes<<<<<", "icon_sizes:" + iconSize + "title_box_height:" + titleBoxHeight);
            }
            // Mode 5 then snaps the icon and resets title geometry and gap to its tier, replacing
            // the scaled values.
            if (5 == iconSizeMode) {
                snapIconSize();
                gap = sizeTitleForIcon(iconSize);
            }
        }
        Log.v("icons>>>>>>>>>>>>>", "icon_sizes:" + iconSize + "title_box_height:" + titleBoxHeight);
        // gap is a local, so minGap is where the vertical minimum is kept.
        minGap = gap;
        // Free width is split over columnCount + 1 gaps, rounded up to even, and the block is
        // centered; e.g. width 1080, 4 icons of 114: gap 124, leftMargin (624 - 372) / 2 = 126,
        // cellPitch 236.
        horizontalGap = (screenWidth - iconSize * columnCount) / (columnCount + 1);
        if (horizontalGap % 2 != 0) {
            horizontalGap++;
        }
        leftMargin = (screenWidth - iconSize * columnCount - horizontalGap * (columnCount - 1)) / 2;
        cellGap = horizontalGap;
        cellPitch = iconSize + horizontalGap - 2;
        titleTextSize = Math.max((int) (titleBoxHeight * 0.7f), 10);
        // Free height after bars, padding and rows is split into rowCount + 1 equal spaces, one
        // value for the edges and between rows.
        edgeSpacing = cellSpacing = (screenHeight - statusBarHeight - navBarHeight - bottomPadding - (iconSize + titleBoxHeight) * rowCount) / (rowCount + 1);
        // Runs only with the statusbar_switch preference off; in mode 5 navBarHeight is already
        // 100 from the earlier step, so it is skipped there.
        if (screenHeight == 1280 && screenWidth == 800 && navBarHeight == 0
                && !ctx.getSharedPreferences("home_settings", Context.MODE_PRIVATE).getBoolean("statusbar_switch", false)) {
            navBarHeight = 100;
            cellSpacing -= 25;
        }
        // Half of what remains after the rows and rowCount - 1 inner spaces, which centers the
        // block vertically.
        sideMargin = (screenHeight - statusBarHeight - navBarHeight - bottomPadding - (iconSize + titleBoxHeight) * rowCount - cellSpacing * (rowCount - 1)) / 2;
        // When equal spacing falls below the tier gap, all three take the gap, and the rows may
        // then run past the usable height.
        if (edgeSpacing < gap) {
            cellSpacing = gap;
            edgeSpacing = gap;
            sideMargin = gap;
        }
        // Keeps cellSpacing + labelMargin at least half of cellWidth; e.g. cellWidth 48,
        // labelMargin 10, cellSpacing 12: 12 < 14, so labelMargin becomes 12.
        if (cellSpacing < cellWidth / 2 - labelMargin) {
            labelMargin = cellWidth / 2 - cellSpacing;
        }
        // Two less than the row count, but at least 1.
        if (rowCount <= 3) {
            dockColumns = 1;
        } else {
            dockColumns = rowCount - 2;
        }
        // Decremented after all spacing math, so Launcher receives one row fewer than were laid
        // out.
        rowCount--;
        pushToLauncher();
        onLayoutDone();
        return true;
    }

    private static boolean applyPresetTable(int[][] table, int width, int height) {
        int i = table.length;
        // Scans from the last row backward and stops at the first exact match; i below 0 means
        // none.
        while (--i >= 0 && (table[i][0] != width || table[i][1] != height)) {
        }
        if (i < 0) {
            return false;
        }
        // Column 13 fills both edgeSpacing and cellSpacing; dockColumns is not set here, so
        // pushToLauncher sends whatever it held.
        columnCount = table[i][2];
        rowCount = table[i][3];
        iconSize = table[i][4];
        bottomPadding = table[i][5];
        maxColumns = table[i][6];
        horizontalGap = table[i][7];
        leftMargin = table[i][8];
        cellPitch = table[i][9];
        titleBoxHeight = table[i][10];
        titleTextSize = table[i][11];
        topOffset = table[i][12];
        edgeSpacing = table[i][13];
        cellSpacing = table[i][13];
        sideMargin = table[i][14];
        pushToLauncher();
        return true;
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static boolean fitsColumns(int cols) {
        // Strict fit for cols icons with cols + 1 quarter-icon gaps; e.g. icon 114, 4 columns: 456
        // + 5 * 28 = 596, true on a 720-wide screen.
        return screenWidth > iconSize * cols + (iconSize / 4) * (cols + 1);
    }

    /**
     * Aspect/size-based layout: sets iconSize/bottomPadding/cellWidth/labelMargin/titleBoxHeight/
     * titleTextSize/horizontalGap/leftMargin/cellGap/cellPitch/edgeSpacing.
     */
    static boolean configureLegacy(Context ctx) {
        // No preferences are read and no swap happens; orientation sets the column and row counts
        // directly.
        readDisplayMetrics(ctx);
        int longEdge;
        int shortEdge;
        if (screenWidth > screenHeight) {
            longEdge = screenWidth;
            shortEdge = screenHeight;
            columnCount = 5;
            rowCount = 5;
            maxColumns = 6;
        } else {
            longEdge = screenHeight;
            shortEdge = screenWidth;
            columnCount = 4;
            rowCount = 6;
            maxColumns = 6;
        }
        int unit = ctx.getResources().getDimensionPixelSize(R.dimen.config_dockAppsSpace);
        int small = Math.min(screenWidth, screenHeight);
        minColumns = 4;
        minRows = 4;
        int k = 6;
        // Picks the largest k of 6 or 5 with k * unit within the short side, else keeps 4; e.g.
        // unit 100 on a 540 side gives 5.
        while (true) {
            if (k <= 4) {
                break;
            }
            if (k * unit <= small) {
                minColumns = k;
                minRows = k;
                break;
            }
            k--;
        }
        displayWidth = screenWidth;
        displayHeight = screenHeight;
        aspectRatio = ((float) longEdge) / shortEdge;
        // A too small or too square screen still calls pushToLauncher, so configured becomes true
        // with the orientation counts, and false is returned.
        if (longEdge < 640 || shortEdge < 480 || aspectRatio < 1.3333334f) {
            pushToLauncher();
            return false;
        }
        int gap;
        // Short-edge thresholds 1050, 960, 720 and 600 pick icons 132, 114, 89 and 72, anything
        // smaller 57; gap is the minimum vertical spacing.
        if (shortEdge >= 1050) {
            iconSize = 132;
            bottomPadding = 16;
            cellWidth = 48;
            labelMargin = 10;
            titleBoxHeight = 38;
            gap = 12;
        } else if (shortEdge >= 960) {
            iconSize = 114;
            bottomPadding = 14;
            cellWidth = 40;
            labelMargin = 8;
            titleBoxHeight = 30;
            gap = 10;
        } else if (shortEdge >= 720) {
            iconSize = 89;
            bottomPadding = 12;
            cellWidth = 32;
            labelMargin = 6;
            titleBoxHeight = 24;
            gap = 8;
        } else if (shortEdge >= 600) {
            iconSize = 72;
            bottomPadding = 10;
            cellWidth = 27;
            labelMargin = 6;
            titleBoxHeight = 20;
            gap = 6;
        } else {
            iconSize = 57;
            bottomPadding = 8;
            cellWidth = 22;
            labelMargin = 6;
            titleBoxHeight = 14;
            gap = 5;
        }
        titleTextSize = Math.max((int) (titleBoxHeight * 0.7f), 10);
        horizontalGap = (screenWidth - iconSize * columnCount) / (columnCount + 1);
        if (horizontalGap % 2 != 0) {
            horizontalGap++;
        }
        leftMargin = (screenWidth - iconSize * columnCount - horizontalGap * (columnCount - 1)) / 2;
        // Divides the width left after both margins and maxColumns icons by 5; cellPitch then
        // builds on this rather than on horizontalGap.
        cellGap = (screenWidth - leftMargin * 2 - iconSize * maxColumns) / 5;
        cellPitch = iconSize + cellGap - 2;
        edgeSpacing = cellSpacing = (screenHeight - statusBarHeight - navBarHeight - bottomPadding - (iconSize + titleBoxHeight) * rowCount) / (rowCount + 1);
        sideMargin = (screenHeight - statusBarHeight - navBarHeight - bottomPadding - (iconSize + titleBoxHeight) * rowCount - cellSpacing * (rowCount - 1)) / 2;
        if (edgeSpacing < gap) {
            cellSpacing = gap;
            edgeSpacing = gap;
            sideMargin = gap;
        }
        if (cellSpacing < cellWidth / 2 - labelMargin) {
            labelMargin = (cellWidth / 2) - cellSpacing;
        }
        // rowCount is 5 or 6 here, so dockColumns becomes 3 or 4.
        switch (rowCount) {
            case 3:
                dockColumns = 1;
                break;
            case 4:
                dockColumns = 2;
                break;
            case 5:
                dockColumns = 3;
                break;
            case 6:
                dockColumns = 4;
                break;
        }
        // The decrement comes before the push and the copies below, so Launcher, lastRowCount and
        // the export fields all see final values.
        rowCount--;
        pushToLauncher();
        onLayoutDone();
        lastRowCount = rowCount;
        exportTitleHeight = titleBoxHeight;
        exportCellPitch = cellPitch;
        exportTextSize = titleTextSize;
        return true;
    }

    public static int getHalfWidth() {
        return cellWidth / 2;
    }

    private static int iconSizeFromWidth(int width) {
        // Solves cols * icon + (cols + 1) * icon / 4 = width; e.g. 5 columns on 720: 720 / 6.5 =
        // 110, left as is by snapping, in the 89 tier, which returns gap 10.
        iconSize = (int) ((float) width / (float) ((iconColumnSetting * 5 + 1) / 4.0));
        snapIconSize();
        return sizeTitleForIcon(iconSize);
    }

    public static int getTotalHeight() {
        return topOffset + iconSize + titleBoxHeight + getHalfWidth();
    }

    /** Cascade: derive title box geometry (padding) from an icon size */
    private static int sizeTitleForIcon(int icon) {
        // Sets title geometry for the given icon without changing iconSize; thresholds 132, 114,
        // 89, 72 and 57, returning the tier's vertical gap.
        if (icon >= 132) {
            bottomPadding = 18;
            cellWidth = 54;
            labelMargin = 12;
            titleBoxHeight = 44;
            return 13;
        } else if (icon >= 114) {
            bottomPadding = 16;
            cellWidth = 48;
            labelMargin = 10;
            titleBoxHeight = 38;
            return 12;
        } else if (icon >= 89) {
            bottomPadding = 14;
            cellWidth = 40;
            labelMargin = 8;
            titleBoxHeight = 30;
            return 10;
        } else if (icon >= 72) {
            bottomPadding = 12;
            cellWidth = 32;
            labelMargin = 6;
            titleBoxHeight = 24;
            return 8;
        } else if (icon >= 57) {
            bottomPadding = 10;
            cellWidth = 27;
            labelMargin = 6;
            titleBoxHeight = 20;
            return 6;
        } else {
            bottomPadding = 8;
            cellWidth = 22;
            labelMargin = 6;
            titleBoxHeight = 14;
            return 5;
        }
    }

    /** Grow displayWidth one tier at a time. */
    public static int growDisplayWidth() {
        // From 600 up the width becomes 770, in the top tier, 480 to 599 become 600, smaller
        // widths gain 80; e.g. 400 becomes 480, moving the icon from 72 to 89.
        if (displayWidth >= 600) {
            displayWidth = 770;
        } else if (displayWidth >= 480) {
            displayWidth = 600;
        } else {
            displayWidth += 80;
        }
        return displayWidth;
    }

    private static int sizeIconForWidth(int width) {
        // Width thresholds 768, 600, 480, 400 and 320 pick icons 132, 114, 89, 72 and 57, below
        // that 42; the return is the tier's minimum vertical gap.
        if (width >= 768) {
            iconSize = 132;
            bottomPadding = 18;
            cellWidth = 54;
            labelMargin = 12;
            titleBoxHeight = 44;
            return 13;
        } else if (width >= 600) {
            iconSize = 114;
            bottomPadding = 16;
            cellWidth = 48;
            labelMargin = 10;
            titleBoxHeight = 38;
            return 12;
        } else if (width >= 480) {
            iconSize = 89;
            bottomPadding = 14;
            cellWidth = 40;
            labelMargin = 8;
            titleBoxHeight = 30;
            return 10;
        } else if (width >= 400) {
            iconSize = 72;
            bottomPadding = 12;
            cellWidth = 32;
            labelMargin = 6;
            titleBoxHeight = 24;
            return 8;
        } else if (width >= 320) {
            iconSize = 57;
            bottomPadding = 10;
            cellWidth = 27;
            labelMargin = 6;
            titleBoxHeight = 20;
            return 6;
        } else {
            iconSize = 42;
            bottomPadding = 8;
            cellWidth = 22;
            labelMargin = 6;
            titleBoxHeight = 14;
            return 5;
        }
    }

    /** Shrink displayWidth one tier. */
    public static int shrinkDisplayWidth() {
        // Each width drops into the next lower tier of sizeIconForWidth, e.g. 720 becomes 500
        // (icon 89 instead of 114); below 320 it stays.
        if (displayWidth >= 768) {
            displayWidth = 650;
        } else if (displayWidth >= 600) {
            displayWidth = 500;
        } else if (displayWidth >= 480) {
            displayWidth = 420;
        } else if (displayWidth >= 400) {
            displayWidth = 330;
        } else if (displayWidth >= 320) {
            displayWidth = 260;
        }
        return displayWidth;
    }

    public static boolean fitsFiveColumns() {
        // Same test as fitsColumns(5).
        return screenWidth > iconSize * 5 + (iconSize / 4) * 6;
    }

    private static void onLayoutDone() {
    }

    private static void pushToLauncher() {
        // Values go out by assignment, not by matching names: screenRows takes maxColumns,
        // minIconRows and maxIconColumns take columnCount, minIconColumns and maxIconRows take
        // dockColumns.
        Launcher.iconColumns = columnCount;
        Launcher.iconRows = rowCount;
        Launcher.screenRows = maxColumns;
        Launcher.minIconRows = columnCount;
        Launcher.minIconColumns = dockColumns;
        Launcher.maxIconColumns = columnCount;
        Launcher.maxIconRows = dockColumns;
        configured = true;
    }

    public static Object invokeMethod(Object target, String method, Object[] args, Class[] argTypes)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod searches only the target's own runtime class, not its superclasses;
        // lookup and call failures propagate to the caller.
        java.lang.reflect.Method m = target.getClass().getDeclaredMethod(method, argTypes);
        return m.invoke(target, args);
    }
}
