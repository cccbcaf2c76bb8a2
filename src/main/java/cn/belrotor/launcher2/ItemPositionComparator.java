/*
 * Compares items by column within one screen; items on different screens compare as equal.
 */
package cn.belrotor.launcher2;

import java.util.Comparator;

class ItemPositionComparator implements Comparator {
	final Launcher launcher;

	ItemPositionComparator(Launcher launcher) {
		this.launcher = launcher;
	}
	
	public int compareItems(ItemInfo itemInfo, ItemInfo itemInfo1) {
		int i = itemInfo.getScreen();
		int j = itemInfo1.getScreen();
		if(i == j) {
			int k = itemInfo.getCellX();
			int l = itemInfo1.getCellX();
			// For example, two items on screen 2 with cellX 4 and 1 give 3, which places the first
			// after the second. cellY is not considered.
			return k - l;
		}else {
			return 0;
		}
	}

	public int compare(Object obj, Object obj1) {
		return compareItems((ItemInfo) obj, (ItemInfo) obj1);
	}
}
