/*
 * Builds the widget settings screen. It holds a mode row, switch rows for widget and search, an
 * effect row shown only on API 14 and later, and a checkable list of search sources grouped by
 * package. Each source starts checked, and the package names saved in search_content_key are the
 * unchecked ones. A tap flips only the in-memory value and the row's check mark; onStop writes the
 * unchecked packages back. onResume reapplies the stored layer mode, which decides which sections
 * are visible and fills the mode and effect summaries.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belrotor.fmquicksearch.QuickSearchHelper;
import cn.belrotor.fmquicksearch.SearchSource;
import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemViewUtils;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.PackageUtils;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SearchSwitchCb;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.ui.ios.cb.WidgetSwitchCb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetSettingsActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {

    private IosLikeListContainer modeContainer;
    private IosLikeListContainer switchContainer;
    private IosLikeListContainer searchContainer;
    private IosLikeListContainer effectContainer;

    private List modeItems;
    private List searchItems;
    private List effectItems;
    private List switchItems;

    /**
     * Keyed by package name, so several search sources from one package share a single row.
     */
    private Map appItemMap;

    private Collection apps;

    private RadioSettingsItem modeItem;
    private RadioSettingsItem effectItem;


    private int layerMode = 0;

    private SharedPreferences prefs;
    private String searchContent;


    @SuppressWarnings("unchecked")
    @Override
    protected void setupViews() {
        prefs = SettingsHelper.getInstance(this).getPreferences();
        modeContainer = new IosLikeListContainer(this);
        switchContainer = new IosLikeListContainer(this);
        effectContainer = new IosLikeListContainer(this);
        searchContainer = new IosLikeListContainer(this);

        modeItems = new ArrayList<SettingItem>();
        switchItems = new ArrayList<SettingItem>();
        effectItems = new ArrayList<SettingItem>();

        modeItem = new RadioSettingsItem("widget_settings_mode", 1, null, getString(R.string.layer_mode_title), null);
        modeItems.add(modeItem);
        modeContainer.setItems(modeItems);
        modeContainer.getListView().setOnItemClickListener(new WidgetModeItemClickListener(this));
        addView(modeContainer);

        switchItems.add(new RadioSettingsItem("switch_widget", 0, null, getString(R.string.switch_widget), new WidgetSwitchCb()));
        switchItems.add(new RadioSettingsItem("switch_search", 0, null, getString(R.string.search_settings), new SearchSwitchCb()));

        switchContainer.setItems(switchItems);
        addView(switchContainer);

        effectItem = new RadioSettingsItem("widget_settings_effect", 1, null, getString(R.string.layer_effect_title), null);
        effectItems.add(effectItem);

        effectContainer.setItems(effectItems);
        effectContainer.getListView().setOnItemClickListener(new WidgetEffectItemClickListener(this));
        // The effect container is built in every case but added to the screen only on API 14 or
        // later.
        if (PackageUtils.getSdkVersion() >= 14)
            addView(effectContainer);

        //APP列表的
        apps = QuickSearchHelper.getInstance(this).getSourceRegistry().getSources();
        appItemMap = new HashMap<String, SettingItem>();
        PackageManager pm = getPackageManager();
        String[] cn;
        for (SearchSource mApp : (Collection<SearchSource>) apps) {
            try {
                // A flattened component name is package/class; only the package part is used, as
                // the key and to look up the label.
                cn = mApp.getFlattenedComponentName().split("/");

                ApplicationInfo info = pm.getApplicationInfo(cn[0], 16384);
                String title = info.loadLabel(pm).toString();
                // A later source in the same package replaces the earlier row. A source whose
                // package cannot be resolved throws, and that source is skipped silently.
                appItemMap.put(cn[0], new RadioSettingsItem(cn[0], 4, null, title, "true", null));
            } catch (Exception e) {
            }
        }

        // Built from HashMap values, so the row order does not follow the source registry's order.
        searchItems = new ArrayList<SettingItem>(appItemMap.values());

        setTitle(R.string.search_settings);
        prefs = SettingsHelper.getInstance(this).getPreferences();
        searchContent = prefs.getString("search_content_key", "");

        // The stored value is a colon-separated list of package names to uncheck, such as
        // com.a:com.b: as onStop writes it; blank pieces are skipped.
        String[] items = searchContent.split(":");

        for (String item : items) {
            if (item.trim().length() == 0) {
                continue;
            }
            // Each listed package that matches a row's key unchecks that row. Names with no
            // matching row are ignored, and the next save drops them, because onStop rebuilds the
            // list from the rows alone.
            for (SettingItem setting : (List<SettingItem>) searchItems) {
                if (item.equals(setting.getKey())) {
                    ((RadioSettingsItem) setting).value = "false";
                }
            }
        }

        searchContainer = new IosLikeListContainer(this, true);
        searchContainer.setTitle(R.string.search_settings_on_widget_title);
        searchContainer.setItems(searchItems);
        searchContainer.getListView().setOnItemClickListener(this);
        addView(searchContainer);

        // The search list shows when searching_page_enable is set or missing. setTitle is called
        // again so this title replaces the earlier one.
        setSearchVisible(prefs.getBoolean("searching_page_enable", true));
        setTitle(R.string.widget_settings_title);
    }

    public void setSearchVisible(boolean b){
        if(b){
            searchContainer.setVisibility(View.VISIBLE);
        }else{
            searchContainer.setVisibility(View.GONE);
        }
    }

    public void updateMode(int position){
        // Mode 0 shows the switches and leaves the search list to its preference. Any other mode
        // hides the switches and always shows the effect and search lists.
        if (position == 0) {
            switchContainer.setVisibility(View.VISIBLE);
            effectContainer.setVisibility(View.GONE);

            setSearchVisible(prefs.getBoolean("searching_page_enable", true));

            modeItem.setSummary(getString(R.string.layer_mode_title_default));
        } else {
            switchContainer.setVisibility(View.GONE);
            effectContainer.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);

            modeItem.setSummary(getString(R.string.layer_mode_title_effect));
        }

        // The stored effect index picks the summary title, so it must be a valid index into
        // effectTitleIds.
        int pos = prefs.getInt("widget_effect_position", 0);
        effectItem.setSummary(getString(WidgetEffectSettingsActivity.effectTitleIds[pos]));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        // The check mark is set directly on the tapped row's text instead of refreshing the whole
        // list.
        TextView text = (TextView) v.findViewById(R.id.item_text_id);
        RadioSettingsItem item = (RadioSettingsItem)searchItems.get(pos);
        // Toggles between true and false; any value other than false counts as checked.
        if("false".equals(item.value)){
            item.value = "true";
            ItemViewUtils.setChecked(text,true);
        }else{
            item.value = "false";
            ItemViewUtils.setChecked(text,false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // prefs is set only in setupViews, so this check skips the update if that has not run yet.
        if (prefs != null) {
            layerMode = prefs.getInt("widget_layer_mode", 0);
            updateMode(layerMode);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        StringBuilder sb = new StringBuilder();
        // Writes the key of every unchecked row followed by a colon, for example com.a:com.b:,
        // replacing the previous list. This runs on every stop, so toggles made while the screen
        // was visible are kept.
        for (SettingItem el : (List<SettingItem>) searchItems) {
            if ("false".equals(((RadioSettingsItem) el).value)) {
                sb.append(el.getKey()).append(":");
            }
        }
        prefs.edit().putString("search_content_key", sb.toString()).commit();
    }
}
