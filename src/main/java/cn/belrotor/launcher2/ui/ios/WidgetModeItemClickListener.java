/*
 * Item click listener on the widget settings list that opens the widget mode settings screen,
 * whichever position was tapped.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class WidgetModeItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {
    WidgetModeItemClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, WidgetModeSettingsActivity.class);
        activity.startActivity(intent);
    }

    final WidgetSettingsActivity activity;
}
