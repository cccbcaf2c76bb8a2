package cn.belrotor.launcher2;

import android.view.View;

/**
 * OK closes the guide.
 */
class GuideClickListener implements View.OnClickListener {
    final GuidedFollower follower;

    GuideClickListener(GuidedFollower follower) {
        this.follower = follower;
    }

    @Override
    public void onClick(View v) {
        follower.finish();
    }
}
