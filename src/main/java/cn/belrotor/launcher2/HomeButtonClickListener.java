/*
 * Click handler that opens the launcher's wallpaper picker, whichever view was clicked.
 */
package cn.belrotor.launcher2;

import android.view.View;

class HomeButtonClickListener implements View.OnClickListener {

    private final Launcher launcher;

    HomeButtonClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        launcher.pickWallpaper();
    }
}
