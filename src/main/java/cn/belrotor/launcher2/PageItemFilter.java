/*
 * Passes (0) only shortcut or folder views on the page given at construction; a page-2 filter
 * returns -1 for any view on page 3.
 */
package cn.belrotor.launcher2;

import android.view.View;

class PageItemFilter implements ItemFilter
{
    final Workspace workspace;
    final int page;

    PageItemFilter(Workspace workspace1, int i)
    {
        workspace = workspace1;
        page = i;
    }

    @Override
    public int filterItem(View view, int i)
    {
        Object obj = view.getTag();
        return i != page || !(obj instanceof ShortcutInfo) && !(obj instanceof FolderInfo) ? -1 : 0;
    }
}
