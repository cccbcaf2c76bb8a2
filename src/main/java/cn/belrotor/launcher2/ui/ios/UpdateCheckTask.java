/*
 * Checks for an update in the background for the about screen by calling checkUpdate with "el-"
 * plus the channel. When isUpdateFlag is "1", it stores the APK link and change notes on the
 * activity and sends message 2, which AboutUsMessageHandler turns into the info dialog. "0"
 * reports no new version, and any other value, including a missing flag, reports failure.
 */
package cn.belrotor.launcher2.ui.ios;

import android.os.Message;
import android.util.Log;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.launcher2.UDCollector;
import cn.belrotor.launcher2.R;

import java.util.Map;

class UpdateCheckTask implements Runnable {

    UpdateCheckTask(AboutUsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The result must not be null, because calling get on a null map throws.
        Map result = ClientIdUtils.checkUpdate(activity, (new StringBuilder()).append("el-").append(UDCollector.getChannel(activity)).toString());
        if ("1".equals(result.get("isUpdateFlag"))) {
            // url and message are set before the message is sent, so the dialog finds them filled.
            activity.url = (String) result.get("apk_url");
            activity.message = (String) result.get("ver_change");
            Message msg = new Message();
            msg.what = 2;
            Log.d("mobi.ralvoto.launcher", "has update.");
            activity.threadHandler.sendMessage(msg);
        } else if ("0".equals(result.get("isUpdateFlag")))
            activity.sendHandlerMessage(R.string.update_no_new_version);
        else
            activity.sendHandlerMessage(R.string.update_check_failed);
    }

    final AboutUsActivity activity;
}
