package cn.belrotor.theme.manager.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the theme list (message 15, the package: URI) that a package was added, removed or changed.
 */
public class AppInstalledReceiver extends BroadcastReceiver {
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(15, intent.getDataString()));
        }
    }
}
