/*
 * Cancel listener with the same effect as LauncherCancelListener: cancelling the dialog sets the
 * launcher's dialogShowing flag to false.
 */
package cn.belrotor.launcher2;

import android.content.DialogInterface;

class LauncherCancelListener2 implements DialogInterface.OnCancelListener {

    private final Launcher launcher;

    LauncherCancelListener2(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        launcher.dialogShowing = false;
    }
}
