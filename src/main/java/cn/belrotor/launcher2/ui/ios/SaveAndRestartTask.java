package cn.belrotor.launcher2.ui.ios;

import android.content.Context;

import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;

/**
 * Tells the user that the launcher restarts (a toast from its own thread), waits a second for the
 * toast, then restarts the launcher so that it loads the saved settings.
 */
public class SaveAndRestartTask {

    public void restart(Context context, String title) {
        new ShortcutThread(this, "toast", context, title).start();
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        Launcher launcher = ((LauncherApplication) context.getApplicationContext()).getLauncher();
        launcher.killAndRestart();
    }
}
