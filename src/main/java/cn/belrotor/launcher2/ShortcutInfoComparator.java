package cn.belrotor.launcher2;

import java.util.Comparator;

/**
 * Orders shortcuts by their last task bar use, latest first.
 */
class ShortcutInfoComparator implements Comparator<ShortcutInfo> {
    @Override
    public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
        return lhs.sortOrder2 < rhs.sortOrder2 ? 1 : (lhs.sortOrder2 == rhs.sortOrder2 ? 0 : -1);
    }
}
