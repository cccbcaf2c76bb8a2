package cn.belrotor.launcher2;

import android.content.Context;

public class FolderFirstComparator extends AbstractItemSorter {

    public FolderFirstComparator(Context context) {
        super(context);
    }

    @Override
    protected int compareItems(Context context, AppEntry2 lhs, AppEntry2 rhs) {
        // Installed items sort after the others; within each group, order is by ascending
        // position.
        if (lhs.isInstalled() && rhs.isInstalled()) {
            // Positions 3 and 7 give -4, so lhs sorts first.
            return lhs.getPosition() - rhs.getPosition();
        }

        // Only lhs is flagged: it goes after rhs
        if (lhs.isInstalled()) {
            return 1;
        }

        // Only rhs is flagged: it goes after lhs
        if (rhs.isInstalled()) {
            return -1;
        }

        return lhs.getPosition() - rhs.getPosition();
    }
}
