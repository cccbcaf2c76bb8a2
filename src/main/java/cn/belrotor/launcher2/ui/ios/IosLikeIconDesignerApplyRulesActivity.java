/*
 * Lets the user choose which icons a design applies to and remembers the choice. initContent
 * checks the row whose index equals the incoming rule's ordinal. onItemClick maps the tapped row's
 * title back to an ApplyRule and writes the label and rule onto the launching intent. It then
 * saves the ordinal in home_settings and finishes with RESULT_OK.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.R;

import java.util.List;

public class IosLikeIconDesignerApplyRulesActivity extends AbsSettingsActivity
		implements AdapterView.OnItemClickListener {

	Intent requestIntent;

	/**
	 * Marks the radio row at index affordablePrice as checked and every other radio row as
	 * unchecked. The index counts all items, so rows must follow the order of the ApplyRule
	 * constants; an out-of-range index unchecks every row.
	 */
	private void updateCheckedItem(List items, int affordablePrice) {

		int target = items.size();
		for (int i = 0; i < target; i++) {
			SettingItem settingItems = (SettingItem) items.get(i);
			if (settingItems instanceof RadioSettingsItem) {
				if (i == affordablePrice) {
					((RadioSettingsItem) settingItems).value = "true";
				} else {
					((RadioSettingsItem) settingItems).value = "false";
				}
			}
		}
	}

	@Override
	protected void initContent() {
		this.setTitle(R.string.ios_like_icon_designer_apply_rule_setting_title);

		this.requestIntent = this.getIntent();

		ItemFactory itemFactory = ItemFactory.getInstance(this,
				R.xml.ios_like_ui_setting_item_arrow,
				R.xml.ios_like_ui_setting_item_checkbox);
		IosLikeListContainer listContainer = new IosLikeListContainer(this);
		List list = itemFactory
				.inflateItems(R.xml.icon_designer_apply_rule_setting_item_check);
		// The launching intent must carry an ApplyRule under apply_rules_value_key; the designer
		// passes one in its resultIntent.
		ApplyRule rule = (ApplyRule) this.requestIntent
				.getSerializableExtra("apply_rules_value_key");
		this.updateCheckedItem(list, rule.ordinal());
		listContainer.setItems(list);
		this.addView(listContainer);
		ListView lv = listContainer.getListView();
		lv.setOnItemClickListener(this);

		// Preset so that backing out returns RESULT_CANCELED and the designer keeps its rule.
		this.setResult(Activity.RESULT_CANCELED, requestIntent);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		String label = item.getTitle();

		ApplyRule applyRulesResult = ApplyRule.APPLY_CURRENT;
		Intent intent = this.requestIntent;
		intent.putExtra("apply_rules_key", label);
		// The rule is found by comparing the row title with each localized label, so a title
		// matching none of them yields APPLY_CURRENT.
		if (this.getString(R.string.apply_rules_current_label).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_CURRENT;
		} else if (this.getString(R.string.apply_rules_all_label).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_ALL;
		} else if (this.getString(R.string.apply_rules_all_app_label).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_ALL_APP;
		} else if (this.getString(R.string.apply_rules_all_shortcut_label).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_ALL_SHORTCUT;
		} else if (this.getString(R.string.apply_rules_current_page_label).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_CURRENT_PAGE;
		} else if (this.getString(R.string.apply_rules_all_system_app_label).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_ALL_SYSTEM_APP;
		} else if (this.getString(R.string.apply_rules_all_non_system).equals(label)) {
			applyRulesResult = ApplyRule.APPLY_NON_SYSTEM_APP;
		}
		intent.putExtra("apply_rules_value_key", applyRulesResult);
		this.setResult(Activity.RESULT_OK, intent);

		// commit writes the ordinal synchronously before finish, and the designer's initContent
		// reads it; reordering ApplyRule would change what stored values mean.
		SharedPreferences preferences = this.getSharedPreferences("home_settings", this.MODE_PRIVATE);
		preferences.edit().putInt("icon_design_apply_rules", applyRulesResult.ordinal()).commit();
		this.finish();
	}
}
