/*
 * Handler callback for the about screen: a message with what 2 makes the activity show its info
 * dialog, and other codes do nothing.
 */
package cn.belrotor.launcher2.ui.ios;

import android.os.Handler;
import android.os.Message;

class AboutUsMessageHandler
        implements Handler.Callback {
    AboutUsMessageHandler(AboutUsActivity activity) {
        this.activity = activity;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.showInfoDialog();
                break;
        }
        // Returning false lets the Handler still run its own handleMessage after this callback.
        return false;
    }

    final AboutUsActivity activity;
}
