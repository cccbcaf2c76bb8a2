/*
 * Dialog button listener whose onClick does nothing, whatever button index it receives.
 */
package cn.belrotor.launcher2;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;

    EmptyClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
