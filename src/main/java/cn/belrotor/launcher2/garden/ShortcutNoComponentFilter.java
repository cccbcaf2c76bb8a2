/*
 * Matches item views tagged with a shortcut whose intent names no component, returning 0 for a
 * match and -1 for anything else, including other tags; childIndex is ignored.
 */
package cn.belrotor.launcher2.garden;

import android.view.View;

import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ShortcutInfo;

class ShortcutNoComponentFilter implements ItemFilter {

  final GardenView gardenView;
  ShortcutNoComponentFilter(GardenView gardenView) {
    this.gardenView = gardenView;
  }

  @Override
  public int filterItem(View itemView, int childIndex) {
    if (itemView.getTag() instanceof ShortcutInfo) {
      ShortcutInfo shortcut = (ShortcutInfo) itemView.getTag();
      if (shortcut.getIntent().getComponent() == null) {
        return 0;
      }
    }
    return -1;
  }
  
}
