/*
 * Lets the user pick one page animation effect for the widget layer from a radio list. The list is
 * built from effectTitleIds, so row i is effect i. The checked index is read from
 * widget_effect_position and moved by onItemClick; in onPause it is stored and, on API 14 or
 * later, also applied through PageAnimations.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.PackageUtils;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetEffectSettingsActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {
    /**
     * Row order equals effect index, and WidgetSettingsActivity looks up titles here by the stored
     * position, so reordering this array changes what each saved index means.
     */
    public static int[] effectTitleIds = {R.string.layer_effect_title_spacial_conveyor, R.string.layer_effect_title_carousel,
            R.string.layer_effect_title_bursting, R.string.layer_effect_title_fade,
            R.string.layer_effect_title_overlap, R.string.layer_effect_title_gate,
            R.string.layer_effect_title_egg_beater, R.string.layer_effect_title_flip, 
            R.string.layer_effect_title_majorscroll, R.string.layer_effect_title_normal};

    private IosLikeListContainer effectContainer;
    private List effectItems;

    private SharedPreferences prefs;
    private int selectedPosition = 0;

    @Override
    protected void setupViews() {
        prefs = SettingsHelper.getInstance(this).getPreferences();
        PageAnimations.loadPreferences(prefs);

        effectContainer = new IosLikeListContainer(this);
        effectItems = new ArrayList<SettingItem>();

        // The stored index must lie within effectTitleIds; otherwise no row is checked and
        // effectItems.get in onItemClick throws.
        selectedPosition = prefs.getInt("widget_effect_position", 0);

        for (int i = 0; i < effectTitleIds.length; ++i) {
            if (i == selectedPosition) {
                effectItems.add(new RadioSettingsItem("effect_" + i, 4, null, getString(effectTitleIds[i]), "true", null));
            } else {
                effectItems.add(new RadioSettingsItem("effect_" + i, 4, null, getString(effectTitleIds[i]), "false", null));
            }
        }

        setTitle(R.string.layer_effect_title);

        effectContainer.setItems(effectItems);
        effectContainer.getListView().setOnItemClickListener(this);
        addView(effectContainer);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Unchecks the previous row and checks the tapped one. Any tap, even on the checked row,
        // then closes the screen, and the onPause that follows saves the choice.
        if (selectedPosition != position) {
            RadioSettingsItem item1 = (RadioSettingsItem) effectItems.get(selectedPosition);
            RadioSettingsItem item2 = (RadioSettingsItem) effectItems.get(position);

            item1.value = "false";
            item2.value = "true";

            effectContainer.refresh();
            selectedPosition = position;
        }
      finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.edit().putInt("widget_effect_position", selectedPosition).commit();
        // Below API 14 the effect is not applied, although the index is still saved.
        if (PackageUtils.getSdkVersion() >= 14) {
            PageAnimations.setWidgetEffect(selectedPosition);
        }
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
