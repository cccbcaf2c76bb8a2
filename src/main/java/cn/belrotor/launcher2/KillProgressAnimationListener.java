package cn.belrotor.launcher2;

import android.view.animation.Animation;

/**
 * Takes the bubble of a killed app out of the task bar once it has shrunk away.
 */
class KillProgressAnimationListener implements Animation.AnimationListener {
    final TaskbarLayout taskbar;
    final BubbleTextView bubble;

    KillProgressAnimationListener(TaskbarLayout taskbar, BubbleTextView bubble) {
        this.taskbar = taskbar;
        this.bubble = bubble;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        taskbar.post(new Runnable() {
            public void run() {
                taskbar.removeItem(bubble);
                taskbar.compactAndAnimate();
                taskbar.clearTouchedBubble();
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
