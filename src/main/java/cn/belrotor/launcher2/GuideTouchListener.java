package cn.belrotor.launcher2;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

/**
 * Pressing the OK button stops its pulsing and lights it up; the click itself goes on.
 */
class GuideTouchListener implements View.OnTouchListener {
    final GuidedFollower follower;
    private final Animation highlight;
    private final Animation pulse;

    GuideTouchListener(GuidedFollower follower, Animation highlight, Animation pulse) {
        this.follower = follower;
        this.highlight = highlight;
        this.pulse = pulse;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pulse.cancel();
            v.startAnimation(highlight);
        }
        return false;
    }
}
