package cn.belrotor.launcher2;

import android.view.animation.Animation;

/*
 * A listener to the end of bubble animation.
 */
class BubbleAnimationListener implements
        Animation.AnimationListener {

    final BubbleTextView bubble;

    /**
     * Constructor.
     * 
     * @param theBubble The bubble view whose state flags are cleared when the animation ends.
     */
    BubbleAnimationListener(final BubbleTextView theBubble) {
        bubble = theBubble;
    }

    @Override
    public void onAnimationEnd(final Animation a) {
        final BubbleTextView theBubble = this.bubble;
        // Clears three state bits once the animation ends. In edit mode, shaking restarts
        // afterwards.
        theBubble.stateFlags &= ~0x10;
        theBubble.stateFlags &= ~0x40;
        theBubble.stateFlags &= ~0x400;
        if (theBubble.launcher.isEditMode()) {
            theBubble.startShaking(0);
        }
    }

    @Override
    public void onAnimationStart(final Animation a) {
    }

    @Override
    public void onAnimationRepeat(final Animation a) {
    }
}
