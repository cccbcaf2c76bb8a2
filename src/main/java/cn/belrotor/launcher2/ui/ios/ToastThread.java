/*
 * Shows a fixed message as a toast from its own background thread; FontAndIconSettings supplies
 * the context and text.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.os.Looper;

import cn.belrotor.ioslikeui.ToastHelper;

class ToastThread extends Thread {
    final FontAndIconSettings settingsActivity;

    final Context context;

    final String toastMessage;

    ToastThread(final FontAndIconSettings settingsActivity, final String name,
                final Context context,
                final String toastMessage) {
        super(name);
        this.settingsActivity = settingsActivity;
        this.context = context;
        this.toastMessage = toastMessage;
    }

    @Override
    public void run() {
        // Looper.prepare gives this thread a message queue, which a toast needs; Looper.loop runs
        // that queue so the toast can show, and it does not return while the looper runs.
        Looper.prepare();
        ToastHelper.show(context, toastMessage, false);
        Looper.loop();
    }
}
