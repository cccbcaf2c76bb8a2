/*
 * Forwards a click to HideAppSettingActivity.verifyAndDeleteLockData, so verifying and deleting
 * lock data stay in the activity.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class HideAppSecondClickListener implements View.OnClickListener {
    final HideAppSettingActivity activity;

    HideAppSecondClickListener(HideAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.verifyAndDeleteLockData();
    }
}
