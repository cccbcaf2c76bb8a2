/*
 * Forwards a click to HideAppSettingActivity.verifyAndClear, so the verification and clearing stay
 * in the activity.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class HideAppFirstClickListener implements View.OnClickListener {
    final HideAppSettingActivity activity;

    HideAppFirstClickListener(HideAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.verifyAndClear();
    }

}
