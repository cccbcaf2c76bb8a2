/*
 * Flips one application row's checked flag on click, keeping the selector's per-position flag list
 * and the row's visible checkbox in step.
 */
package cn.belrotor.launcher2;

import android.view.View;
import android.widget.AdapterView;

class AppCheckListener implements AdapterView.OnItemClickListener {
    final ApplicationSelector selector;

    AppCheckListener(ApplicationSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The click position indexes checkStates directly, so that list needs one entry per row.
        Boolean oldCheckState = selector.checkStates.get(position);
        selector.checkStates.set(position, !oldCheckState);
        ((AppViewHolder)view.getTag()).checkBox.setChecked(!oldCheckState);
    }
}
