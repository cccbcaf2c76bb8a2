/*
 * Reacts to pattern input on the guard view. Starting or clearing a pattern removes any pending
 * relock runnable from the lock pattern view. A matching detected pattern dismisses the guard. A
 * wrong pattern either shows the wrong state and schedules a relock, or starts a lockout timer
 * once enough attempts are counted.
 */
package cn.belrotor.launcher2.garden;

import java.util.List;

import cn.belrotor.launcher2.util.PatternListener;

class GardenGuardPatternListener implements PatternListener
{

    GardenGuardPatternListener(GardenGuardView gardenGuardView)
    {
        super();
        guardView = gardenGuardView;
    }

    @Override
    public void onPatternChanged(List list)
    {
    }

    @Override
    public void onPatternCleared()
    {
        guardView.lockPatternView.removeCallbacks(guardView.relockRunnable);
    }

    @Override
    public void onPatternStart()
    {
        guardView.lockPatternView.removeCallbacks(guardView.relockRunnable);
        guardView.wrongToast.cancel();
    }

    @Override
    public void onPatternDetected(List list)
    {
        if(guardView.lockPatternHolder.checkPattern(list))
        {
            if(guardView.lister != null)
            {
                guardView.lister.onDismiss();
                guardView.wrongToast.cancel();
            }
        } else
        if(list.size() >= 3 && ++guardView.pendingFlag >= 5)
        {
            long l = guardView.lockPatternHolder.getLockoutDuration();
            guardView.startLockoutTimer(l);
        } else
        {
            guardView.updateState(LockState.NeedToUnlockWrong);
            guardView.scheduleRelock();
        }
    }

    final GardenGuardView guardView;
}
