/*
 * Orders launcher items by screen and then by cellX, for sorting through a raw Comparator; cellY
 * is never read, so two items on the same screen and column compare as equal.
 */
package cn.belrotor.launcher2.garden;

import cn.belrotor.launcher2.ItemInfo;

import java.util.Comparator;

class ItemInfoComparator implements Comparator {

  final GardenView gardenView;
  ItemInfoComparator(GardenView gardenView) {
    this.gardenView = gardenView;
  }

  @Override
  public int compare(Object left, Object right) {
    // Both casts throw ClassCastException when an element is not an ItemInfo.
    return compareItems((ItemInfo) left, (ItemInfo) right);
  }

  public int compareItems(ItemInfo left, ItemInfo right) {
    // Order by screen, then by cellX; equal when both match
    if (left.getScreen() <= right.getScreen()) {
      if (left.getScreen() == right.getScreen()) {
        if (left.getCellX() < right.getCellX()) {
          // Example: screen 1 cellX 2 against screen 1 cellX 5 returns -1, and any item on screen
          // 0 sorts before all of screen 1.
          return -1;
        } else if (left.getCellX() > right.getCellX()) {
          return 1;
        } else {
          return 0;
        }
      } else {
        return -1;
      }
    } else {
      return 1;
    }
  }
  
}
