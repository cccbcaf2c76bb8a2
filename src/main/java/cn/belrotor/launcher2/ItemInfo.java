/*
 * Holds one launcher item's type, container, screen, cell position, span, install time, sort
 * fields, title and flag bits. It moves the item between three forms: ContentValues rows through
 * fillContentValues, a Parcel through writeToParcel and readFromParcel, and shallow copies through
 * clone. The primary, locked, hidden and unavailable states are packed as bits into one int.
 * LauncherAppWidgetInfo adds its own column by overriding fillContentValues and calling super
 * first.
 */
package cn.belrotor.launcher2;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cn.belrotor.launcher2.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Comparator;

/**
 * Represents an item in the launcher.
 */
public class ItemInfo implements Parcelable, AppEntry2, Cloneable {
    public static final Parcelable.Creator CREATOR = new ItemInfoCreator();
    protected static final Comparator positionComparator = new ItemInfoComparator();
    /**
     * Parcelled together with skipPersist in a two-slot boolean array; isInstalled reports this
     * value.
     */
    protected boolean selected;
    /**
     * Parcelled as one int but never written by fillContentValues, so these states do not reach
     * the database through this class.
     */
    private int flags;
    /**
     * The id and position fields start at -1 and the spans at 1 until a setter, the copy
     * constructor or readFromParcel fills them.
     */
    protected long itemId = -1L;
    protected long container = -1L;
    protected int screen = -1;
    protected int cellX = -1;
    private int cellY = -1;
    private int rank = -1;
    private int spanX = 1;
    private int spanY = 1;
    protected long installTime = 0L;
    /**
     * When true, both fill methods write only itemType and leave position, span and install time
     * out of the row.
     */
    private boolean skipPersist = false;
    private int sortKey = 0;
    protected int sortOrder = 0;
    private int extra = 0;
    private CharSequence title = "";
    /**
     * Download progress of a promoted app, 0 when none runs.
     */
    private int progress;

    protected int itemType;

    ItemInfo() {

    }

    /**
     * Copies id, position, span, type, container, install time and sort order; title, flags, sort
     * key, extra, progress, selected and skipPersist keep their defaults.
     */
    ItemInfo(ItemInfo info) {
        this.itemId = info.itemId;
        this.cellX = info.cellX;
        this.cellY = info.cellY;
        this.rank = info.rank;
        this.spanX = info.spanX;
        this.spanY = info.spanY;
        this.screen = info.screen;
        this.itemType = info.itemType;
        this.container = info.container;
        this.installTime = info.installTime;
        this.sortOrder = info.sortOrder;
    }

    protected static int comparePosition(ItemInfo lhs, ItemInfo rhs) {
        // Orders by screen, then by cellX. cellY and span are not compared, so two items on the
        // same screen and column compare equal. Example: screen 1 cellX 3 against screen 1 cellX 1
        // returns 1.
        int sameScreen = (lhs.screen == rhs.screen) ? 0 : ((lhs.screen > rhs.screen) ? 1 : -1);
        return (sameScreen != 0) ? sameScreen
                : ((lhs.cellX == rhs.cellX) ? 0 : ((lhs.cellX > rhs.cellX) ? 1 : -1));
    }

    static void putIcon(ContentValues values, Bitmap icon) {
        // The column is left out only for a null bitmap; a recycled bitmap still puts the key,
        // with a null value, because bitmapToBytes returns null for it.
        if (icon != null) {
            values.put("icon", bitmapToBytes(icon));
        }
    }

    public static byte[] bitmapToBytes(Bitmap icon) {
        // Encodes the bitmap as PNG bytes and returns null for a null or recycled bitmap or if the
        // stream throws. The buffer starts at four bytes per pixel, e.g. 48 x 48 gives 9216, and
        // grows if the output is larger.
        byte[] data = null;
        if (icon != null && !icon.isRecycled()) {
            int width = icon.getWidth();
            int height = icon.getHeight();
            int size = width * height * 4; // RGBA
            ByteArrayOutputStream iconByteArrayStream = new ByteArrayOutputStream(size);
            try {
                icon.compress(Bitmap.CompressFormat.PNG, 100, iconByteArrayStream);
                iconByteArrayStream.flush();
                iconByteArrayStream.close();
            } catch (IOException e) {
                DebugLog.error("Favorite", "Could not write icon");
                return data;
            }
            data = iconByteArrayStream.toByteArray();
        }
        return data;
    }

    public boolean isApplication() {
        return itemType == 0;
    }

    @Override
    public String getTitle() {
        return title.toString();
    }

    @Override
    public long getId() {
        // The entry id is the install time, not itemId.
        return installTime;
    }

    @Override
    public boolean isInstalled() {
        return selected;
    }

    public long getContainer() {
        return container;
    }

    public long getInstallTime() {
        return installTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getItemId() {
        return itemId;
    }

    public int getSortKey() {
        return sortKey;
    }

    public int getRank() {
        return rank;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public int getExtra() {
        return extra;
    }

    /**
     * Sets type, position, rank and install time without touching itemId; setPersistedFields, by
     * contrast, sets itemId but neither type nor rank.
     */
    public void setItemFields(int type, long cid, int screen, int x, int y, int rank, long time) {
        this.itemType = type;
        container = cid;
        this.screen = screen;
        cellX = x;
        cellY = y;
        this.rank = rank;
        installTime = time;
    }

    public void setContainer(long c) {
        container = c;
    }

    public void setPersistedFields(long iid, long cid, int screen, int x, int y, long time) {
        itemId = iid;
        container = cid;
        this.screen = screen;
        cellX = x;
        cellY = y;
        installTime = time;
    }

    /**
     * Write the fields of this item to the DB
     */
    void fillContentValues(ContentValues values) {
        // itemType is always written, the other columns only when skipPersist is false; itemId is
        // never put in the row here.
        values.put("itemType", itemType);
        if (!skipPersist) {
            values.put("container", container);
            values.put("screen", screen);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("installTime", installTime);
        }
    }

    void fillContentValuesAt(ContentValues values, long destContainer, int screen, int cellX,
            int cellY) {
        // Writes the given location instead of this item's own fields and leaves the object
        // unchanged, so a row can be moved before the object is.
        values.put("itemType", itemType);

        if (!skipPersist) {
            values.put("container", destContainer);
            values.put("screen", screen);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("installTime", installTime);
        }
    }

    void unbind() {
    }

    public void readFromParcel(Parcel source) {
        // Order must match writeToParcel exactly: three longs, then eleven ints with cellX before
        // screen before cellY, then the title and the two-slot boolean array. progress is not
        // parcelled and keeps its current value.
        itemId = source.readLong();
        container = source.readLong();
        installTime = source.readLong();
        itemType = source.readInt();
        cellX = source.readInt();
        screen = source.readInt();
        cellY = source.readInt();
        rank = source.readInt();
        spanX = source.readInt();
        spanY = source.readInt();
        flags = source.readInt();
        sortKey = source.readInt();
        sortOrder = source.readInt();
        extra = source.readInt();
        title = source.readCharSequence();
        boolean[] bits = new boolean[2];
        source.readBooleanArray(bits);

        skipPersist = bits[0];
        selected = bits[1];
    }

    protected ItemInfo(Parcel source) {
        readFromParcel(source);
    }

    public final void setTitle(CharSequence title) {
        // Null or empty input leaves the previous title in place, so getTitle never has to handle
        // null from this setter.
        if (title != null && title.length() != 0) {
            this.title = title;
        }
    }

    @Override
    public double getRatio(Context context) {
        return -1;
    }

    public void setCellX(int newCellX) {
        this.cellX = newCellX;
    }

    public void setInstallTime(long i) {
        installTime = i;
    }

    public void setCellY(int newCellY) {
        this.cellY = newCellY;
    }

    public void setItemId(long i) {
        itemId = i;
    }

    /**
     * Flag bits are 1 primary, 2 locked, 4 hidden and 8 unavailable. -2, -3, -5 and -9 are the
     * complements that clear just that bit.
     */
    public void setPrimary(boolean isPrimary) {
        if (isPrimary) {
            flags |= 1;
        } else {
            flags &= -2;
        }
    }

    /**
     * Goes through cloneItem, which uses Object.clone: a shallow field copy, so the title
     * CharSequence is shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneItem();
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLocked(boolean isLocked) {
        if (isLocked) {
            flags |= 2;
        } else {
            flags &= -3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setHidden(boolean isHidden) {
        if (isHidden) {
            flags |= 4;
        } else {
            flags &= -5;
        }
    }

    /**
     * An item is unavailable while its app cannot be started (e.g. on unmounted storage).
     */
    public void setAvailable(boolean isAvailable) {
        // The bit is inverted: set means unavailable, so a new item with flags 0 counts as
        // available.
        if (isAvailable) {
            flags &= -9;
        } else {
            flags |= 8;
        }
    }

    public boolean isAvailable() {
        return (flags & 8) == 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSelected(boolean isSelected) {
        if (selected != isSelected) {
            selected = isSelected;
        }
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    @Override
    public int getPosition() {
        return sortOrder;
    }

    public ItemInfo cloneItem() throws CloneNotSupportedException {
        return (ItemInfo) super.clone();
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return ">>>>>>>>id=" + itemId + ">>type=" + itemType + ">>x=" + cellX + ">>y=" + cellY
                + ">>spanX=" + spanX + ">>spanY=" + spanY + ">>screen=" + screen;
    }

    public int getScreen() {
        return screen;
    }

    public boolean isPrimary() {
        return (flags & 1) != 0;
    }

    /**
     * The parameter named flags shadows the field, hence this.flags below; the boolean array
     * carries skipPersist first and selected second, as readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        boolean[] bits = new boolean[2];
        bits[0] = skipPersist;
        bits[1] = selected;

        dest.writeLong(itemId);
        dest.writeLong(container);
        dest.writeLong(installTime);
        dest.writeInt(itemType);
        dest.writeInt(cellX);
        dest.writeInt(screen);
        dest.writeInt(cellY);
        dest.writeInt(rank);
        dest.writeInt(spanX);
        dest.writeInt(spanY);
        dest.writeInt(this.flags);
        dest.writeInt(sortKey);
        dest.writeInt(sortOrder);
        dest.writeInt(extra);
        dest.writeCharSequence(title);
        dest.writeBooleanArray(bits);
    }

    public boolean isLocked() {
        return (flags & 2) != 0;
    }

    public boolean isHidden() {
        return (flags & 4) != 0;
    }

    public boolean isShortcut() {
        // Type 2 is a shortcut and type 0 an application; LauncherAppWidgetInfo uses 4.
        return 2 == itemType;
    }
}
