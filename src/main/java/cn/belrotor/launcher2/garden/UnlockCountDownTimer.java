/*
 * Countdown that drives the guard's lockout. Each tick shows a toast with the whole seconds
 * remaining. Finishing resets the wrong-attempt counter and returns the guard to the state that
 * waits for unlock.
 */
package cn.belrotor.launcher2.garden;

import android.os.CountDownTimer;
import android.widget.Toast;

import cn.belrotor.launcher2.R;

class UnlockCountDownTimer extends CountDownTimer
{

    UnlockCountDownTimer(GardenGuardView gardenGuardView, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        guardView = gardenGuardView;
    }

    @Override
    public void onFinish()
    {
        guardView.pendingFlag = 0;
        guardView.updateState(LockState.NeedToUnlock);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // Integer division truncates, so 2999 ms remaining is shown as 2 seconds.
        int secondsLeft = (int)(millisUntilFinished / 1000L);
        Toast.makeText(guardView.context, guardView.context.getString(R.string.too_many_wrong, new Object[] {
            Integer.valueOf(secondsLeft)
        }), Toast.LENGTH_SHORT).show();
    }

    final GardenGuardView guardView;
}
