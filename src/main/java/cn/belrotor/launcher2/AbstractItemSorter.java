/*
 * Base class for sorters of app entries. Subclasses supply compareItems, and sort orders the given
 * list in place with Collections.sort, using an ItemNameComparator built around this sorter.
 */
package cn.belrotor.launcher2;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public abstract class AbstractItemSorter
        implements ItemCollector {

    Context context;

    public AbstractItemSorter(Context context) {
        this.context = context;
    }

    protected abstract int compareItems(Context context, AppEntry2 item1, AppEntry2 item2);
    
    @Override
    public void sort(List appEntries) {
        Collections.sort(appEntries,
            new ItemNameComparator(this));
    }

}
