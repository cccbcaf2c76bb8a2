/*
 * Dialog button that flips the screen orientation. A landscape configuration requests portrait,
 * and portrait or any other value requests landscape.
 */
package cn.belrotor.launcher2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

class OrientationClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;

    OrientationClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The configuration is read at click time, not when the listener was built, so each click
        // acts on the current orientation.
        int orientation = launcher.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
