package cn.belrotor.launcher2;

import android.app.Activity;

/**
 * Stand-in for the usage analytics service: screens report their pause and resume here, and
 * nothing is collected or sent.
 */
class UsageTracker {

    static void onPause(Activity activity) {
    }

    static void onResume(Activity activity) {
    }
}
