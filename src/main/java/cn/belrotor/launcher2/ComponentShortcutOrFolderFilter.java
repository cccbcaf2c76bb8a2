/*
 * Passes (0) a folder view, or a shortcut view whose intent names an explicit component; rejects
 * (-1) everything else, including views with no tag. The page argument is ignored, so the same
 * view gives the same answer on every page.
 */
package cn.belrotor.launcher2;

import android.view.View;

class ComponentShortcutOrFolderFilter
        implements ItemFilter
{
    final Workspace workspace;

    ComponentShortcutOrFolderFilter(Workspace workspace1)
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
            if (shortcutinfo.getIntent().getComponent() != null)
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
