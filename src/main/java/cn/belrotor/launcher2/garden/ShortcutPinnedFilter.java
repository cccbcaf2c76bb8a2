package cn.belrotor.launcher2.garden;

import android.view.View;

import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ShortcutInfo;

/**
 * Matches views tagged with a shortcut whose intent has an explicit component and that is pinned,
 * returning 0. It returns -1 for every other view, including shortcuts without a component.
 */
class ShortcutPinnedFilter implements ItemFilter {

  final GardenView gardenView;
  ShortcutPinnedFilter(GardenView gardenView) {
    this.gardenView = gardenView;
  }

  @Override
  public int filterItem(View itemView, int childIndex) {
    if (itemView.getTag() instanceof ShortcutInfo) {
      ShortcutInfo shortcut = (ShortcutInfo) itemView.getTag();
      if (shortcut.getIntent().getComponent() != null) {
        if (shortcut.isPinned()) {
          return 0;
        }
      }
    }
    return -1;
  }
  
}
