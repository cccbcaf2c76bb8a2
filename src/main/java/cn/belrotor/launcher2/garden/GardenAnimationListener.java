/*
 * Animation listener that, when an animation ends, posts a GardenAnimationEndRunnable to the
 * GardenView, so bitmap release runs later from the view's message queue and not inside the end
 * callback; start and repeat do nothing.
 */
package cn.belrotor.launcher2.garden;

import android.view.animation.Animation;

class GardenAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    GardenAnimationListener(GardenView gardenview)
    {
        super();
        gardenView = gardenview;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        gardenView.post(new GardenAnimationEndRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    final GardenView gardenView;
}
