/*
 * Item click listener on the widget settings list that opens the widget effect settings screen.
 * Position and id are ignored, so every item opens the same screen.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class WidgetEffectItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {
    WidgetEffectItemClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent widgetEffect = new Intent(activity, WidgetEffectSettingsActivity.class);
        activity.startActivity(widgetEffect);
    }

    final WidgetSettingsActivity activity;
}
