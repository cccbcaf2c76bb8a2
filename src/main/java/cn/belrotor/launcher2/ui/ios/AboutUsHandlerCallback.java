package cn.belrotor.launcher2.ui.ios;

import android.os.Handler;
import android.os.Message;

/**
 * Shows on the main thread the toasts that AboutUsActivity.sendHandlerMessage asks for: what 1,
 * string resource in arg1.
 */
class AboutUsHandlerCallback implements Handler.Callback {
    final AboutUsActivity activity;

    AboutUsHandlerCallback(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.showToast(msg.arg1);
            return true;
        }
        return false;
    }
}
