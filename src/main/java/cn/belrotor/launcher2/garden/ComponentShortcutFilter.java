/*
 * Item filter that returns 0 for a view tagged with a ShortcutInfo whose intent names a component,
 * and -1 for any other view; the index argument is ignored.
 */
package cn.belrotor.launcher2.garden;

import android.view.View;

import cn.belrotor.launcher2.ItemFilter;
import cn.belrotor.launcher2.ShortcutInfo;

class ComponentShortcutFilter
    implements ItemFilter
{

    ComponentShortcutFilter(GardenView gardenview)
    {
        super();
        gardenView = gardenview;
    }

    @Override
    public int filterItem(View view, int i)
    {
        return !(view.getTag() instanceof ShortcutInfo) || ((ShortcutInfo)view.getTag()).getIntent().getComponent() == null ? -1 : 0;
    }

    final GardenView gardenView;
}
