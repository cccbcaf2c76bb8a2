/*
 * Shows a radio list of five scaling rules, preselects the one passed in "scaling_rule_value_key",
 * and returns the chosen rule to the caller. The launching intent is reused as the result intent.
 * setupContent sets RESULT_CANCELED on it so that backing out reports a cancel. onItemClick writes
 * the rule's label and numeric value into it, sets RESULT_OK and finishes.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.R;

import java.util.List;

public class IosLikeScalingRuleActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {
	private Resources resources;
	/**
	 * Launching intent, mutated in onItemClick and returned as the result.
	 */
	private Intent intent;
	private List items;

	@Override
	protected void setupContent() {
		resources = getResources();
		intent = getIntent();
		setTitle(R.string.scaling_rule_title);
		ItemFactory factory;
		IosLikeListContainer container;
		factory = ItemFactory.create(this, R.xml.tab_common_normal, R.xml.params_default);
        items = factory.getItems(R.xml.setting_zoom);
        // Rule 3 is preselected when the caller passes no value.
        updateItems(items, intent.getIntExtra("scaling_rule_value_key", 3));
        container = new IosLikeListContainer(this);
        container.setItems(items);
        addView(container);
        container.getListView().setOnItemClickListener(this);
        // Set before any tap, so leaving with back returns RESULT_CANCELED along with the caller's
        // original extras.
        setResult(RESULT_CANCELED, intent);
	}

	/**
	 * The index counts every item in the list, radio or not. For example, selected = 2 marks
	 * whichever item sits at position 2 as "true" and every other radio item as "false". Items
	 * that are not radio items keep their value.
	 */
	private void updateItems(List list, int selected) {
		int size = list.size();
		int i = 0;
		SettingItem item;
		while (i < size) {
			item = (SettingItem) list.get(i);
			if (item instanceof RadioSettingsItem) {
				((RadioSettingsItem) item).value = i == selected ? "true" : "false";
			}
			i++;
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		String key = item.getKey();
		// Item keys are read as numbers 0–4. A non-numeric key throws NumberFormatException. A
		// number outside 0–4 matches no case, so the intent keeps its previous rule extras but is
		// still returned with RESULT_OK.
		int code = Integer.valueOf(key);
		switch (code) {
		case 0:
			intent.putExtra("scaling_rule_key", resources.getString(R.string.scaling_rule_maintain_ratio));
			intent.putExtra("scaling_rule_value_key", 0);
			break;
		case 1:
			intent.putExtra("scaling_rule_key", resources.getString(R.string.scaling_rule_to_fit));
			intent.putExtra("scaling_rule_value_key", 1);
			break;
		case 2:
			intent.putExtra("scaling_rule_key", resources.getString(R.string.scaling_rule_fill));
			intent.putExtra("scaling_rule_value_key", 2);
			break;
		case 3:
			intent.putExtra("scaling_rule_key", resources.getString(R.string.scaling_rule_real_size));
			intent.putExtra("scaling_rule_value_key", 3);
			break;
		case 4:
			intent.putExtra("scaling_rule_key", resources.getString(R.string.scaling_rule_cut));
			intent.putExtra("scaling_rule_value_key", 4);
			break;
		}
		
		setResult(RESULT_OK, intent);
		finish();
	}
}
