/*
 * Carries the anchor view, cell position, spans and pending flag for a context menu.
 */
package cn.belrotor.launcher2;

import android.view.ContextMenu;
import android.view.View;

final class ItemContextMenuInfo implements ContextMenu.ContextMenuInfo
{
    View anchor;
    int cellX;
    int cellY;
    int spanX;
    int spanY;
    boolean pending;
}
