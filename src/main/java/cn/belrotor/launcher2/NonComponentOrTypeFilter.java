package cn.belrotor.launcher2;

import android.view.View;

class NonComponentOrTypeFilter implements ItemFilter
{
    final Workspace workspace;

    NonComponentOrTypeFilter(Workspace workspace1)
    {
        workspace = workspace1;
    }

    @Override
    public int filterItem(View view, int i)
    {
        Object obj = view.getTag();
        if (obj instanceof ShortcutInfo)
        {
            ShortcutInfo shortcutinfo = (ShortcutInfo)view.getTag();
            // Passes shortcuts without a component or of item type 1, and every folder.
            if (shortcutinfo.getIntent().getComponent() == null || shortcutinfo.getItemType() == 1)
            {
                return 0;
            }
        } else
        if (obj instanceof FolderInfo)
        {
            return 0;
        }
        return -1;
    }
}
