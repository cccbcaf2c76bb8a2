/*
 * Reacts to pattern input on VerifyLockPatternActivity. A correct pattern returns RESULT_OK with
 * the activity's result intent and finishes it; a wrong one shows the retry stage and schedules a
 * clear; the fifth counted failure starts a lockout.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import java.util.List;

class LockPatternListener implements cn.belrotor.launcher2.util.PatternListener
{
    final VerifyLockPatternActivity activity;

    LockPatternListener(VerifyLockPatternActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPatternStart()
    {
        // Cancels any pending clear so it cannot wipe the pattern now being drawn.
        activity.patternView.removeCallbacks(activity.clearPatternRunnable);
        VerifyLockPatternActivity.updateStage(activity, UnlockState.NeedToUnlock);
    }

    @Override
    public void onPatternDetected(List list)
    {
        if (activity.lockPatternUtils.checkPattern(list))
        {
            activity.setResult(Activity.RESULT_OK, activity.resultIntent);
            activity.finish();
        } else
        if (list.size() < 3 || ++activity.failedAttempts < 5)
        {
            VerifyLockPatternActivity.updateStage(activity, UnlockState.NeedToUnlockWrong);
            activity.postClearPattern();
        } else
        {
            long l1 = activity.lockPatternUtils.startLockout();
            VerifyLockPatternActivity.handleLockout(activity, l1);
        }
    }

    @Override
    public void onPatternCleared()
    {
        activity.patternView.removeCallbacks(activity.clearPatternRunnable);
        VerifyLockPatternActivity.updateStage(activity, UnlockState.NeedToUnlock);
    }

    @Override
    public void onPatternChanged(List list)
    {
    }
}
