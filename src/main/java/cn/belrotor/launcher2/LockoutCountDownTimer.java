/*
 * Drives the lockout countdown: each tick shows the too-many-attempts header and the seconds left,
 * and the finish resets failed attempts and returns to the unlock stage.
 */
package cn.belrotor.launcher2;

import android.os.CountDownTimer;

class LockoutCountDownTimer extends CountDownTimer
{
    final VerifyLockPatternActivity activity;

    LockoutCountDownTimer(VerifyLockPatternActivity activity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish()
    {
        activity.failedAttempts = 0;
        VerifyLockPatternActivity.updateStage(activity, UnlockState.NeedToUnlock);
    }

    public void onTick(long millisUntilFinished)
    {
        activity.headerText.setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
        // Integer division truncates, so 2999 ms left shows as 2 seconds.
        int secondsLeft = (int)(millisUntilFinished / 1000L);
        Object formatArgs[] = new Object[1];
        formatArgs[0] = Integer.valueOf(secondsLeft);
        activity.footerText.setText(activity.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer, formatArgs));
    }
}
