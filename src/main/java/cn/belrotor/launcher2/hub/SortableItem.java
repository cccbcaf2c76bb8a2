/*
 * An item with a numeric sort key, a view and a list of children; comparison puts larger keys
 * first.
 */
package cn.belrotor.launcher2.hub;

import android.view.View;

import java.util.ArrayList;

public class SortableItem implements Comparable {
    protected long sortKey;
    protected View view;
    protected ArrayList children;

    public SortableItem() {
        sortKey = 0;
        view = null;
        children = new ArrayList();
    }

    /**
     * Returns -1 when this key is larger, 0 when the keys are equal, and 1 when this key is
     * smaller or item is null, so sorting gives descending keys. Example: keys 3 and 7 compare as
     * 1.
     */
    public int compareSortKey(SortableItem item) {
        int result = 1;
        if (item != null) {
            if (sortKey > item.sortKey)
                result = -1;
            else if (sortKey >= item.sortKey)
                result = 0;
        }
        return result;
    }

    /**
     * After release, children is null.
     */
    public void release() {
        if (children != null) {
            children.clear();
            children = null;
        }
    }

    public int compareTo(Object obj) {
        return compareSortKey((SortableItem) obj);
    }
}
