/*
 * Passes (0) any view tagged with a ShortcutInfo or FolderInfo and rejects (-1) all others,
 * whatever the page argument.
 */
package cn.belrotor.launcher2;

import android.view.View;

class ShortcutOrFolderFilter implements ItemFilter
{
    final Workspace workspace;

    ShortcutOrFolderFilter(Workspace workspace1)
    {
        workspace = workspace1;
    }

    @Override
    public int filterItem(View view, int i)
    {
        Object obj = view.getTag();
        if (!(obj instanceof ShortcutInfo) && !(obj instanceof FolderInfo))
            return -1;
        else
            return 0;
    }
}
