/*
 * Callback taking the page view that has just been shown.
 */
package cn.belrotor.ioslikeui.widget;

import android.view.View;

public interface OnPageShownListener {
    void onPageShown(View page);
}
