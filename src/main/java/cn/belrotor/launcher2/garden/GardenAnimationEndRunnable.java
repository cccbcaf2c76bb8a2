/*
 * Runnable that, when run, asks the GardenView held by its animation listener to release its
 * bitmaps.
 */
package cn.belrotor.launcher2.garden;

class GardenAnimationEndRunnable
    implements Runnable
{

    GardenAnimationEndRunnable(GardenAnimationListener gardenanimationlistener)
    {
        super();
        animationListener = gardenanimationlistener;
    }

    @Override
    public void run()
    {
        animationListener.gardenView.releaseBitmaps();
    }

    final GardenAnimationListener animationListener;
}
