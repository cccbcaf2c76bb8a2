/*
 * Routes taps on the home page setting rows: the "custom" row opens the edit page, and any other
 * row's key is passed to the activity's logHomePageClick.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;

class HomePageSettingItemClickListener implements AdapterView.OnItemClickListener {

    final HomePageSettingActivity activity;

    HomePageSettingItemClickListener(final HomePageSettingActivity homePageSettingActivity) {
        activity = homePageSettingActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        String key = settingItem.getKey();

        // Compared ignoring case, so a key of "Custom" also opens the editor.
        if ("custom".equalsIgnoreCase(key)) {
            activity.openEditPage();
        } else {
            activity.logHomePageClick(key);
        }
    }
}
