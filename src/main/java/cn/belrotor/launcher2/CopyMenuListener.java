/*
 * Adds one item titled Copy each time a context menu is created for a view this listener is
 * registered on.
 */
package cn.belrotor.launcher2;

import android.view.ContextMenu;
import android.view.View;

class CopyMenuListener implements View.OnCreateContextMenuListener {
    final LauncherRevive revive;

    CopyMenuListener(LauncherRevive revive) {
        this.revive = revive;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // add with only a title uses no group, id or order, so the item's id is zero.
        menu.add("Copy");
    }
}
