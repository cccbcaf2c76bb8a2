/*
 * A click listener that holds an activity reference and does nothing when clicked.
 */
package cn.belrotor.launcher2.hub;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final PushMsgActivity activity;

    EmptyClickListener(PushMsgActivity pPushMsgActivity) {
        activity = pPushMsgActivity;
    }

    public void onClick(View view) {
    }
}
