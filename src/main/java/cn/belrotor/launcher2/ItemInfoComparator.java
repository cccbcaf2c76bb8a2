/*
 * Orders ItemInfo objects by passing every comparison to ItemInfo.comparePosition.
 */
package cn.belrotor.launcher2;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator<ItemInfo> {
    @Override
    public final int compare(ItemInfo a, ItemInfo b) {
        return ItemInfo.comparePosition(a, b);
    }
}
