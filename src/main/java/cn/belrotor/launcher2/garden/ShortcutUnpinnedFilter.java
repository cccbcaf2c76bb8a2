package cn.belrotor.launcher2.garden;

import android.view.View;

import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ShortcutInfo;

/**
 * Counterpart of the pinned filter: matches shortcut-tagged views whose intent names a component
 * and that are not pinned, returning 0. It returns -1 for shortcuts without a component and for
 * other tags.
 */
class ShortcutUnpinnedFilter implements ItemFilter {

  final GardenView gardenView;
  ShortcutUnpinnedFilter(GardenView gardenView) {
    this.gardenView = gardenView;
  }

  @Override
  public int filterItem(View itemView, int childIndex) {
    if (itemView.getTag() instanceof ShortcutInfo) {
      ShortcutInfo shortcut = (ShortcutInfo) itemView.getTag();
      if (shortcut.getIntent().getComponent() != null) {
        if (!shortcut.isPinned()) {
          return 0;
        }
      }
    }
    return -1;
  }
  
}
