/*
 * Starts a background hub reset when the network is available. It closes any open folder, then
 * starts a ResetTask only if resetAllowed is set. When offline, it shows a retry toast instead.
 */
package cn.belrotor.launcher2;

import android.view.View;
import android.widget.Toast;

import cn.belrotor.launcher2.util.NetworkUtil;

class ResetClickListener implements View.OnClickListener {
    /**
     * Package-visible so that ResetTask can reach the launcher.
     */
    final Launcher launcher;

    ResetClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        if(NetworkUtil.isNetworkAvailable(launcher)){
            launcher.closeFolder();
            if(Launcher.resetAllowed) {
                // 开启在后台
                new Thread(new ResetTask(this)).start();
            }
        } else {
            Toast.makeText(launcher, launcher.getResources().getString(R.string.no_network_retry_take), Toast.LENGTH_LONG).show();
        }
    }
}
