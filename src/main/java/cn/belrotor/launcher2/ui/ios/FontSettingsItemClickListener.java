/*
 * Opens a settings screen chosen by the tapped row's key: icon rows, font sizes or font colors.
 * Rows with any other key start nothing.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;

class FontSettingsItemClickListener implements AdapterView.OnItemClickListener {
    final FontSettings activity;

    /**
     * Holds the most recently started intent; it is replaced on each matching tap.
     */
    Intent launchIntent;

    FontSettingsItemClickListener(final FontSettings fontSettings) {
        activity = fontSettings;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        String key = settingItem.getKey();

        // Matched ignoring case, with the key spelled exactly as it appears here; the font colors
        // key below must match exactly, case included.
        if ("icon_row_setting_vlaues".equalsIgnoreCase(key)) {
            launchIntent = new Intent(activity, IconRowSettings.class);
            activity.startActivity(launchIntent);

        } else if ("font_sizes".equalsIgnoreCase(key)) {
            launchIntent = new Intent(activity, FontSizeSetting.class);
            activity.startActivity(launchIntent);

        } else if ("font_colors".equals(key)) {
            launchIntent = new Intent(activity, FontColorSettings.class);
            activity.startActivity(launchIntent);
        }
    }

}
