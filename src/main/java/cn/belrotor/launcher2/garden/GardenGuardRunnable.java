/*
 * Runnable that clears the pattern currently drawn on the guard view's lock pattern view.
 */
package cn.belrotor.launcher2.garden;

class GardenGuardRunnable implements Runnable
{

    GardenGuardRunnable(GardenGuardView gardenGuardView)
    {
        guardView = gardenGuardView;
    }

    @Override
    public void run()
    {
        guardView.lockPatternView.clearPattern();
    }

    final GardenGuardView guardView;
}
