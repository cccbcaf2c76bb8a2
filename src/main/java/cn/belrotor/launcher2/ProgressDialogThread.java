/*
 * Worker thread that prepares its own Looper and shows an indeterminate progress dialog with the
 * loading text. It then enters Looper.loop so the dialog's messages are handled on this thread.
 */
package cn.belrotor.launcher2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

class ProgressDialogThread extends Thread {

    private final Launcher launcher;
    private final Context context;

    ProgressDialogThread(Launcher launcher, String threadName, Context context) {
        super(threadName);
        this.launcher = launcher;
        this.context = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        // If the string lookup throws, the dialog shows an empty message instead.
        String str = "";
        try {
            str = launcher.getResources().getString(R.string.loading);
        } catch (Exception e) {}
        ProgressDialog.show(context,
                "", str, true);
        Looper.loop();
    }
}
