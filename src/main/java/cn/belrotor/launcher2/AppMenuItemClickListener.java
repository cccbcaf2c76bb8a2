/*
 * Handles a choice in the add-item dialog list. Position 0 starts shortcut picking, position 1
 * starts widget picking, and any other position only closes the dialog.
 */
package cn.belrotor.launcher2;

import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;

class AppMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final Launcher launcher;

    AppMenuItemClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        switch(pos){
            case 0:
                launcher.pickShortcut();
                break;
            case 1:
                launcher.pickWidget();
                break;
        }
        // This runs for every position, so the shared dialog closes even when nothing was picked.
        AlertDialogBuilder.getDialog().dismiss();
    }
}
