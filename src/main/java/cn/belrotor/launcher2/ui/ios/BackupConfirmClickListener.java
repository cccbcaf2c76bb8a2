/*
 * When the backup dialog is confirmed, sends the message the item listener already stored in
 * activity.message (what 18) and opens the launcher, so that field must be set before the dialog
 * is shown.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class BackupConfirmClickListener implements View.OnClickListener {

    final BackupRestoreItemClickListener parentListener;

    BackupConfirmClickListener(final BackupRestoreItemClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(View view) {
        //sdcard exists
        parentListener.activity.sendMessageAndOpenLauncher(parentListener.activity.message);
    }

}
