/*
 * Opens one of three icon settings screens (rows, columns or size) according to the tapped row's
 * key. Any other key starts nothing.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;

class IconSettingItemClickListener implements AdapterView.OnItemClickListener {
    final IconSettingActivity activity;

    /**
     * Holds the most recently started intent; it is replaced on each matching tap.
     */
    Intent launchIntent;

    IconSettingItemClickListener(final IconSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        String key = settingItem.getKey();
        // Only this key is matched ignoring case; the columns and size keys below need an exact
        // match.
        if ("icon_row_setting_vlaues".equalsIgnoreCase(key)) {
            launchIntent = new Intent(activity, IconRowSettings.class);
            activity.startActivity(launchIntent);

        } else if ("icon_columns_setting_values".equals(key)) {
            launchIntent = new Intent(activity, ColumnNumbersActivity.class);
            activity.startActivity(launchIntent);

        } else if ("IconSizeSettings".equals(key)) {
            launchIntent = new Intent(activity, IconSizeSettingsActivity.class);
            activity.startActivity(launchIntent);
        }
    }

}
