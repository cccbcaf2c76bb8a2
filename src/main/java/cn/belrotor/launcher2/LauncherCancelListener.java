/*
 * Sets the launcher's dialogShowing flag to false when a dialog is cancelled.
 */
package cn.belrotor.launcher2;

import android.content.DialogInterface;

class LauncherCancelListener implements DialogInterface.OnCancelListener {

    private final Launcher launcher;

    LauncherCancelListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        launcher.dialogShowing = false;
    }
}
