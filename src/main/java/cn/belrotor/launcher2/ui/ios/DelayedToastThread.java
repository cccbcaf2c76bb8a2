/*
 * Shows the restart notice as a toast from a background thread, which PadSwitchClickListener
 * starts just before the launcher restarts.
 */
package cn.belrotor.launcher2.ui.ios;

import android.os.Looper;

import cn.belrotor.ioslikeui.ToastHelper;
import cn.belrotor.launcher2.R;

class DelayedToastThread extends Thread {
    final PadSwitchClickListener listener;

    DelayedToastThread(final PadSwitchClickListener listener, final String name) {
        super(name);
        this.listener = listener;
    }

    @Override
    public void run() {
        // Looper.prepare gives this thread a message queue, which a toast needs; Looper.loop then
        // runs that queue so the toast can show, and it blocks for the rest of the thread's life.
        Looper.prepare();
        String str="";
        try {
            // Any failure while fetching the string is swallowed, so the toast call below still
            // runs.
            str=listener.settingsActivity.activity.context.getResources().getString(R.string.done_restart_launcher);
        } catch (Exception e) {

        }
        ToastHelper.show(listener.settingsActivity.activity.context, str, false);
        Looper.loop();
    }
}
