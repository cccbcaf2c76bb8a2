/*
 * Click listener that forwards a tap to the about activity's openLink method and keeps no state of
 * its own.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class CheckUpdateClickListener
        implements android.view.View.OnClickListener {
    CheckUpdateClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openLink();
    }

    final AboutUsActivity activity;
}
