package cn.belrotor.launcher2.garden;

import android.view.View;

import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ShortcutInfo;

/**
 * Matches only the child at the index given at construction, and only when that child's tag is a
 * shortcut, returning 0. Otherwise it returns -1; the shortcut's intent and pinned state are not
 * checked.
 */
class ShortcutPositionFilter implements ItemFilter {

  final GardenView gardenView;
  final int position;
  ShortcutPositionFilter(GardenView gardenView, int position) {
    this.gardenView = gardenView;
    this.position = position;
  }

  @Override
  public int filterItem(View itemView, int childIndex) {
    Object tag = itemView.getTag();
    if (childIndex == position && tag instanceof ShortcutInfo) {
      return 0;
    }
    return -1;
  }
  
}
