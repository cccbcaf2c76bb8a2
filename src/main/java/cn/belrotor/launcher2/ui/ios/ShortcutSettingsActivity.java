/*
 * Builds the shortcut settings screen from four list containers. Three hold switch rows for tag,
 * enable and repeat, backed by ShortcutSwitchCb; the fourth is a two-choice radio group for where
 * shortcuts appear. The radio selection lives in the position field: it starts from the stored
 * shortcut_position preference, changes in onItemClick and is written back in onPause. The repeat
 * row's visibility follows the stored shortcut_enable flag when the screen is built.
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
import cn.belrotor.launcher2.ui.ios.cb.ShortcutSwitchCb;

import java.util.ArrayList;
import java.util.List;

public class ShortcutSettingsActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {

    private IosLikeListContainer tagContainer;
    private IosLikeListContainer repeatContainer;
    private IosLikeListContainer enableContainer;
    private IosLikeListContainer positionContainer;

    private List tagItems;

    private List enableItems;
    private List positionItems;
    private List repeatItems;
    private SharedPreferences prefs;

    /**
     * Index into positionItems of the checked radio row: 0 is the on-widget row and 1 is the
     * on-icon row, in the order they are added below.
     */
    private int position = 0;

    @Override
    protected void setupViews() {
        prefs = SettingsHelper.getInstance(this).getPreferences();

        tagContainer = new IosLikeListContainer(this);

        positionContainer = new IosLikeListContainer(this, true);
        repeatContainer = new IosLikeListContainer(this);
        enableContainer = new IosLikeListContainer(this);

        tagItems = new ArrayList<SettingItem>();
        enableItems = new ArrayList<SettingItem>();
        positionItems = new ArrayList<SettingItem>();
        repeatItems = new ArrayList<SettingItem>();

        tagItems.add(new RadioSettingsItem("shortcut_settings_enable_tag",0,null,getString(R.string.shortcut_settings_tag),new ShortcutSwitchCb()));
        repeatItems.add(new RadioSettingsItem("shortcut_settings_enable_repeat",0,null,getString(R.string.shortcut_repeat_summary),new ShortcutSwitchCb()));
        // Radio rows start unchecked with the string value false; the stored position then checks
        // one of them.
        positionItems.add(new RadioSettingsItem("shortcut_settings_on_widget",4,null,getString(R.string.shortcut_settings_on_widget),"false",null));
        positionItems.add(new RadioSettingsItem("shortcut_settings_on_icon",4,null,getString(R.string.shortcut_settings_on_icon),"false",null));
        enableItems.add(new RadioSettingsItem("shortcut_settings_enable",0,null,getString(R.string.shortcut_settings_enable),new ShortcutSwitchCb()));

        // A missing preference counts as enabled, so the repeat row shows by default.
        setRepeatVisible(prefs.getBoolean("shortcut_enable",true));

        // The stored value must be 0 or 1, because only two rows exist; any other value makes get
        // throw.
        position = prefs.getInt("shortcut_position",0);
        ((RadioSettingsItem) positionItems.get(position)).value = "true";

        tagContainer.setItems(tagItems);
        repeatContainer.setItems(repeatItems);
        enableContainer.setItems(enableItems);

        positionContainer.setTitle(R.string.shortcut_settings_position);
        positionContainer.setItems(positionItems);
        positionContainer.getListView().setOnItemClickListener(this);

        setTitle(R.string.shortcut_settings);
        addView(tagContainer);
        addView(enableContainer);
        addView(repeatContainer);
        addView(positionContainer);
    }

    public void setRepeatVisible(boolean b){
        if(b){
            repeatContainer.setVisibility(View.VISIBLE);
        }else{
            repeatContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int action, long l) {
        // Moves the check mark by flipping the values of the old and new rows and refreshing the
        // list. Clicking the already-checked row changes nothing. Example: with position 0, a tap
        // on row 1 sets row 0 to false and row 1 to true, and position becomes 1.
        if(position != action){
            RadioSettingsItem item1 = (RadioSettingsItem) positionItems.get(position);
            RadioSettingsItem item2 = (RadioSettingsItem) positionItems.get(action);

            item1.value = "false";
            item2.value = "true";

            positionContainer.refresh();
            position = action;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The choice is saved on every pause, so it persists however the screen is left; commit
        // writes before it returns.
        prefs.edit().putInt("shortcut_position", position).commit();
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
