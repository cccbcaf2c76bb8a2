package cn.belrotor.launcher2.ui.ios;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.belrotor.ioslikeui.SettingItem;

/**
 * Checks the font row that was tapped and unchecks the others.
 */
class FrontsItemClickListener implements AdapterView.OnItemClickListener {
    final Fronts activity;

    FrontsItemClickListener(Fronts activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < parent.getCount(); i++) {
            ((SettingItem) parent.getItemAtPosition(i)).setChecked(i == position);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
