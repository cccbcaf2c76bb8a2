/*
 * Orders AppEntry2 items first by the sorter's own comparison and, when that ties, by title.
 */
package cn.belrotor.launcher2;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ItemNameComparator implements Comparator {
	final AbstractItemSorter model;
	
	ItemNameComparator(AbstractItemSorter model) {
		this.model = model;
	}
	
    public int compareNames(AppEntry2 a, AppEntry2 b)
    {
        // The sorter receives the operands as b, a, so its verdict is reversed: if it ranks a
        // before b, this method ranks a after b. Only a result of 0 falls through to the title
        // step. That step uses a China-locale collator, or plain String order when no collator is
        // returned.
        int result = model.compareItems(model.context, b, a);
        if (result == 0)
        {
            Collator collator = Collator.getInstance(Locale.CHINA);
            if (collator != null)
            {
                result = collator.compare(a.getTitle(), b.getTitle());
            }
            else
            {
                result = a.getTitle().compareTo(b.getTitle());
            }
        }
        return result;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareNames((AppEntry2)obj, (AppEntry2)obj1);
    }
}
