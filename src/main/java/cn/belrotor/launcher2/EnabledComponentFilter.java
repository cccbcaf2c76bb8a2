/*
 * Passes (0) every folder view and any shortcut view whose intent names a component while
 * isInstalled reports true; rejects (-1) all other views, including untagged ones. The page
 * argument is ignored, so only the tag decides the result.
 */
package cn.belrotor.launcher2;

import android.view.View;

class EnabledComponentFilter
        implements ItemFilter
{
    final Workspace workspace;

    EnabledComponentFilter(Workspace workspace1)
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
            if (shortcutinfo.getIntent().getComponent() != null && shortcutinfo.isInstalled())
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
