/*
 * Handles the dialog's ignore button by setting the manager's flag that allows another note dialog
 * to be shown.
 */
package cn.belrotor.launcher2.hub;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final NoteManager manager;

    DismissClickListener(NoteManager manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        manager.canShowDialog = true;
    }
}
