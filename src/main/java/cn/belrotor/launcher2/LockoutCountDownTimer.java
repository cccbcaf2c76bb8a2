package cn.belrotor.launcher2;

import android.os.CountDownTimer;

class LockoutCountDownTimer extends CountDownTimer
{
    final VerifyLockPatternActivity activity;

    LockoutCountDownTimer(VerifyLockPatternActivity activity, long l, long l1)
    {
        super(l, l1);
        this.activity = activity;
    }

    public void onFinish()
    {
        // Lockout is over, so five new counted misses are needed to lock out again.
        activity.failedAttempts = 0;
        VerifyLockPatternActivity.updateStage(activity, UnlockState.NeedToUnlock);
    }

    public void onTick(long l)
    {
        activity.headerText.setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
        // Truncates, so 29,500 ms left shows as 29.
        int i = (int)(l / 1000L);
        Object aobj[] = new Object[1];
        aobj[0] = Integer.valueOf(i);
        activity.footerText.setText(activity.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer, aobj));
    }
}
