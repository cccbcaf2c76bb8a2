/*
 * Model object for a folder: it holds the folder's shortcuts in contents, along with its title, a
 * cached bitmap, bit flags and a FolderIcon that renders thumbnails from the contents. Adding or
 * removing a shortcut updates that shortcut's container and marks the FolderIcon dirty. It also
 * reports the move to the shared Launcher instance, which is captured from the Context of the
 * first folder constructed. Items are addressed by page (screen) and cell (cellX), with capacity /
 * 11 cells per page. getItems re-sorts the list by position whenever the order is broken, and
 * saveChanges acts only after something changed.
 */
package cn.belrotor.launcher2;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class FolderInfo extends ItemInfo {
    /**
     * Shared by all folders; each constructor resets it to maxIconColumns * maxIconRows * 11, and
     * the initial 132 is twelve cells a page over eleven pages.
     */
    public static int capacity = 132;

    /**
     * Set from the Context of the first folder constructed; later constructors keep it.
     */
    public static Launcher launcher;

    FolderInfo(Context context) {
        super();
        capacity = Launcher.maxIconColumns
                * Launcher.maxIconRows
                * 11;
        itemType = 2;

        folderIcon = new FolderIcon(context, this);
        if (null == launcher) {
            launcher = (Launcher) context;
        }

        sortOrder = 50;
        selected = true;
    }

    FolderInfo(Context context, String title, ArrayList items) {
        super();
        capacity = Launcher.maxIconColumns *
                Launcher.maxIconRows * 11;
        itemType = 2;

        setTitle(title);
        // The container id is the lowest id from 0 to 179 that none of the given folders uses, so
        // items must hold FolderInfo objects.
        container = findFreeId(items);
        folderIcon = new FolderIcon(context, this);
        if (null == launcher) {
            launcher = (Launcher) context;
        }

        sortOrder = 50;
        selected = true;
    }

    /**
     * Used for creating compound icon
     *
     * @param launcher  The instance of Launcher
     * @param icon      A shortcutInfo
     * @param folTitle  The title of this folder
     * @return The new created FolderInfo instance
     */
    public static FolderInfo create(Launcher launcher,
                                    ShortcutInfo icon, String folTitle) {

        LauncherModel model = launcher.getModel();

        // The new folder takes the shortcut's screen and cellX as its position; when createFolder
        // returns it empty, the shortcut lands at page 0, cell 0.
        ItemContextInfo context = new ItemContextInfo();
        context.cellY = icon.screen;
        context.position = icon.cellX;

        // create empty folder
        FolderInfo folder = model.createFolder(launcher, folTitle, context);
        folder.addItemAtSlot(icon);

        return folder;
    }

    public static void refreshCount(FolderInfo folder, Context context) {
        if (null == folder)
            return;

        // When the shortcut manager does not handle the folder, the sort key becomes the sum of
        // its items' keys; keys 3, 5 and 7 give 15.
        if(!SystemShortcutManager.getInstance().handleHubFolder(folder, context)) {
        	int sortkey = 0;
        	ArrayList items = folder.getItems();
            Iterator i = items.iterator();
            while (i.hasNext()) {
                ShortcutInfo info = (ShortcutInfo) i.next();

                sortkey += info.getSortKey();
            }
            
            folder.setSortKey(sortkey);
        }
        
    }

    public Bitmap getIcon(boolean isComp) {
        return folderIcon.composeIcon(isComp, false);
    }

    @Override
    void fillContentValuesAt(ContentValues cv, long container,
                             int screen, int x, int y) {
        super.fillContentValuesAt(cv, container, screen, x, y);

        String title = getTitle();
        // The title is stored under the "title" column, next to the fields filled by the
        // superclass.
        cv.put("title", (title != null) ? title : null);
    }

    public void saveChanges(Context context) {
        if (changed == false)
            return;

        // Runs only after a change; each shortcut goes through LauncherModel.fixShortcutIntent,
        // and then the flag is cleared.
        for (int i = 0; i < contents.size(); i++) {
            LauncherModel.fixShortcutIntent(context,
                    (ShortcutInfo) contents.get(i));
        }

        changed = false;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Sorts a copy of the contents with the collector, then gives each matching shortcut its
     * sorted index as cellX. The change flag is set when a sorted index differs from the list
     * index, and saveChanges runs last. tempList is shared by all folders and is cleared on each
     * call.
     */
    public void reorder(ItemCollector ic) {
        tempList.clear();
        for (int i = 0; i < contents.size(); i++)
            tempList.add((AppEntry2) contents.get(i));

        ic.sort(tempList);
        for (int i = 0; i < tempList.size(); i++) {
            AppEntry2 entry = (AppEntry2) tempList.get(i);
            for (int j = 0; j < contents.size(); j++) {
                ShortcutInfo info = (ShortcutInfo) contents.get(j);
                if (entry.equals(info)) {
                    info.cellX = i;
                    if (i != j) {
                        changed = true;
                    }
                    break;
                }
            }
        }

        saveChanges(launcher);
    }

    public boolean isFull() {
        // Full once the count reaches capacity; 132 items fill the initial capacity.
        return capacity <= contents.size();
    }

    public boolean addItem(ShortcutInfo item) {
        if (isFull())
            return false;

        item.container = container;
        contents.add(item);
        folderIcon.setDirty(true);
        launcher.removeFromFolder(item, this);
        return true;
    }

    @Override
    public double getRatio(Context context) {
        double ratio = 0;
        // Average of the item ratios, 0 for an empty folder so no division by zero occurs; 0.2 and
        // 0.6 give 0.4.
        for (ShortcutInfo items : (ArrayList<ShortcutInfo>) contents) {
            ratio += items.getRatio(context);
        }

        return (getCount() > 0) ? (ratio / getCount()) : 0;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isEmpty() {
        if (contents.size() == 0)
            return true;
        else
            return false;
    }

    public boolean addItemAtSlot(ShortcutInfo item) {

        if (isFull())
            return false;

        // The next slot follows the current count; with 12 cells a page, a folder holding 13 items
        // puts the new one at screen 1, cellX 1.
        int pos = getCount();
        item.screen = pos / (capacity / 11);
        item.cellX = pos % (capacity / 11);
        item.container = container;
        contents.add(item);
        folderIcon.setDirty(true);

        launcher.removeFromFolder(item, this);
        return true;
    }

    public void clearItems() {
        contents.clear();
    }

    public void removeItem(ShortcutInfo item) {
        // A removed item gets container -100, and the folder is marked changed and its icon dirty.
        changed = true;
        item.container = -100L;
        contents.remove(item);
        folderIcon.setDirty(true);
        launcher.addToFolder(item, this);
    }

    /**
     * Returns the folder contents, sorted before return. The same list instance is returned
     * each time.
     *
     * @return The list of a folder content
     */
    public ArrayList getItems() {
        sortIfNeeded(contents);

        return contents;
    }

    /**
     * Compares neighbours with comparePosition; the first pair that is not strictly ascending,
     * equal positions included, triggers a full sort with positionComparator and marks the icon
     * dirty. An ordered list, or one with zero or one item, is left as it is.
     */
    private void sortIfNeeded(ArrayList<ShortcutInfo> contents2) {
        int N = contents2.size();
        boolean notGrouped = false;
        ShortcutInfo prev = null;

        for (int i = 0; i < N; i++) {
            ShortcutInfo next = contents2.get(i);
            if (prev == null) {
                prev = next;
                continue;
            }

            int position = comparePosition(prev, next);
            if (position >= 0) {
                notGrouped = true;
                break;
            }

            prev = next;
        }

        if (notGrouped) {
            folderIcon.setDirty(true);
            Collections.sort(contents2, positionComparator);
        }
    }

    public int getCount() {
        return contents.size();
    }

    /**
     * Find unused container id. Range from 0 to 179, 0 if all are taken.
     */
    private int findFreeId(ArrayList items) {
        int max = 180;
        int j = items.size();

        // Each candidate id is checked against every folder's container, and an inner loop that
        // ends without a break means the id is free; with folders using 0 and 1, the result is 2.
        for (int i = 0; i < max; i++) {
            int k = 0;
            while (k < j) {
                FolderInfo fi = (FolderInfo) items.get(k);
                if (fi.container == i) {
                    break;
                }

                k++;
            }

            if (k >= j) {
                return i;
            }
        }

        return 0;
    }

    public Bitmap getCachedIcon() {
        return icon;
    }

    public Bitmap getPlainIcon() {

        return folderIcon.composeIcon(false, false);
    }

    public Bitmap getCompositeIcon() {
        return folderIcon.composeIcon(true, true);
    }

    public void setOpened() {
        // Bit 0 marks opened, bit 1 pending and bit 2 hidden; the bits are independent, and only
        // opened has a clearing method.
        flags = flags | 1;
    }

    public boolean isOpened() {
        return (flags & 1) == 1;
    }

    public void setClosed() {
        flags &= (~(1));
    }

    public void setPending() {
        flags |= 2;
    }

    public boolean isPending() {
        return (flags & 2) == 2;
    }

    public void setHidden() {
        flags |= 4;
    }

    public boolean isHidden2() {
        return (flags & 4) == 4;
    }

    @Override
    public int getPosition() {
        // Integer mean of the item positions, 0 when empty; positions 3, 4 and 6 give 13 / 3 = 4.
        int pos = 0;
        Iterator<ShortcutInfo> iter = contents.iterator();
        while (iter.hasNext()) {
            pos += ((ShortcutInfo) iter.next()).getPosition();
        }

        return (getCount() > 0) ? (pos / getCount()) : 0;
    }

    // shortcuts held in this folder
    private ArrayList contents = new ArrayList();
    int index = 0;

    private FolderIcon folderIcon;

    // cached folder bitmap, set through setIcon
    private Bitmap icon;

    private static final ArrayList tempList = new ArrayList();

    private boolean changed = false;

    private int flags;
}
