/*
 * Orders entries by ascending getRatio value, computed for the given context.
 */
package cn.belrotor.launcher2;

import android.content.Context;

public class WeightComparator extends AbstractItemSorter {

    public WeightComparator(Context context) {
        super(context);
    }

    @Override
    protected int compareItems(Context context, AppEntry2 lhs, AppEntry2 rhs) {
        double delta = lhs.getRatio(context) - rhs.getRatio(context);
        // The sign of the difference becomes -1, 0 or 1; casting the double itself would turn a
        // delta of 0.4 into 0 and treat unequal ratios as equal.
        return (int) (delta > 0 ? 1 : (delta < 0 ? -1 : 0));
    }
}
