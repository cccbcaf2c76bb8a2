/*
 * Background task that waits 200 ms and then sends message code 1 to the plugin settings
 * activity's handler, so that the handler acts after a short pause.
 */
package cn.belrotor.launcher2.ui.ios;

import android.os.Message;

class DelayedMessageTask
        implements Runnable {
    DelayedMessageTask(PluginSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            Thread.sleep(200L);
            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessage(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final PluginSettingActivity activity;
}
