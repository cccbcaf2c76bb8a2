/*
 * Item filter that returns 0 for any view whose tag is a ShortcutInfo and -1 for every other view,
 * ignoring the index argument.
 */
package cn.belrotor.launcher2.garden;

import android.view.View;

import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ShortcutInfo;

class ShortcutTagFilter
    implements ItemFilter
{

    ShortcutTagFilter(GardenView gardenview)
    {
        super();
        gardenView = gardenview;
    }

    @Override
    public int filterItem(View view, int i)
    {
        return !(view.getTag() instanceof ShortcutInfo) ? -1 : 0;
    }

    final GardenView gardenView;
}
