/*
 * Caches a row's label TextView so that AppIconAdapter can skip findViewById on recycled rows.
 */
package cn.belrotor.launcher2.ui.ios;

import android.widget.TextView;

class ViewHolder {
    final AppIconAdapter adapter;

    TextView label;

    ViewHolder(final AppIconAdapter adapter) {
        this.adapter = adapter;
    }
}
