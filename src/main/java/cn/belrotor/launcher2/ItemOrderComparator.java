package cn.belrotor.launcher2;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
    final LoaderTask loader;

    ItemOrderComparator(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public int compare(Object object, Object object1) {
        return compareItemInfos((ItemInfo) object, (ItemInfo) object1);
    }

    /**
     * Desktop items are ordered by screen, then by cellX; any pair not both on the desktop
     * compares equal.
     */
    public int compareItemInfos(ItemInfo obj1, ItemInfo obj2) {
        int result = 1;

        // -100 is the desktop container
        if (obj1.getContainer() == -100L && obj2.getContainer() == -100L) {
            if (obj1.getScreen() > obj2.getScreen()) {
                result = 1;
            } else if (obj1.getScreen() == obj2.getScreen()) {
                // On the same screen, obj1 sorts first when its cellX is smaller and equal cellX
                // compares equal; cellY is not consulted.
                if (obj1.getCellX() < obj2.getCellX()) {
                    return -1;
                } else if (obj1.getCellX() == obj2.getCellX()) {
                    return 0;
                }
            } else {
                result = -1;
            }
        } else {
            result = 0;
        }

        return result;
    }
}
