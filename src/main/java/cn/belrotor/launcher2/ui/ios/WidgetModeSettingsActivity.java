/*
 * Radio list that chooses between two widget layer modes: default at index 0 and effect at index
 * 1. The selection starts from widget_layer_mode, moves on a tap and is written back in onPause.
 * WidgetSettingsActivity reads the same key in onResume to show or hide its sections.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetModeSettingsActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {

    private IosLikeListContainer modeContainer;

    private List modeItems;

    private SharedPreferences prefs;
    private int selectedMode = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void setupViews() {
        prefs = SettingsHelper.getInstance(this).getPreferences();
        
        // The order of the titles fixes the stored values: 0 means default and 1 means effect.
        String[] modeTitles = {getString(R.string.layer_mode_title_default), getString(R.string.layer_mode_title_effect)};
        modeContainer = new IosLikeListContainer(this);
        modeItems = new ArrayList<SettingItem>();

        // Mode 0 is used when nothing is stored.
        selectedMode = prefs.getInt("widget_layer_mode", 0);

        for (int i = 0; i < modeTitles.length; ++i) {
            if (i == selectedMode) {
                modeItems.add(new RadioSettingsItem("mode_" + i, 4, null, modeTitles[i], "true", null));
            } else {
                modeItems.add(new RadioSettingsItem("mode_" + i, 4, null, modeTitles[i], "false", null));
            }
        }

        setTitle(R.string.layer_mode_title);

        modeContainer.setItems(modeItems);
        modeContainer.getListView().setOnItemClickListener(this);
        modeContainer.setDescription(getString(R.string.widget_layers_mode_summary));
        addView(modeContainer);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Swaps the checked row as the other radio screens do, then closes after any tap, so
        // saving relies on onPause running as the activity finishes.
        if (selectedMode != position) {
            RadioSettingsItem item1 = (RadioSettingsItem) modeItems.get(selectedMode);
            RadioSettingsItem item2 = (RadioSettingsItem) modeItems.get(position);

            item1.value = "false";
            item2.value = "true";

            modeContainer.refresh();
            selectedMode = position;
        }
       finish();
    }

    @Override
    protected void onPause() {
         super.onPause();
       // commit writes the value before returning, as the screen leaves.
       prefs.edit().putInt("widget_layer_mode", selectedMode).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
