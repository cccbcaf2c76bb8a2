package cn.belrotor.launcher2;

import android.view.View;

/**
 * Callers should treat any result other than 0 as a rejection.
 */
public interface ItemFilter {
    /**
     * Return 0 indicate valid, -1 on invalid
     *
     * @return 0 if pass the condition test, otherwise return -1
     * */
    int filterItem(View view, int page);
}
