/*
 * Lets the user pick an icon size from the icon_size_list radio list and returns the choice
 * through setResult with the extras iconsize, iconrows and iconclomn. The result stays
 * RESULT_CANCELED until a different size is picked. saveIconSize works out the rows and columns
 * for the new size by temporarily switching LayoutConfig.iconSizeMode and reconfiguring. It copies
 * the resulting layout metrics into FontAndIconSettings, where IconRowSettings.updateSuggestedRows
 * reads them, then restores the mode and reconfigures again. The static applyingChange flag is
 * true only while saveIconSize is running.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.R;

import java.util.List;

public class IconSizeSettingsActivity extends AbsSettingsActivity implements
		AdapterView.OnItemClickListener {

	private Resources resources;
	private Intent launchIntent;
	/**
	 * Zero means no stored suitable row count. onItemClick then takes the saveIconSize path
	 * instead of returning suitableRows.
	 */
	private int suitableRows = 0;
	/**
	 * Holds a size value (3, 2, 1 or 5), not a list position; computeSelectedPosition converts it.
	 */
	private int selectedSizeOption = 1;
	public static boolean applyingChange = false;
	private final int defaultRows = 4;
	private final int defaultColumns = 5;
	Message message = null;
	private List sizeItems;

	/**
	 * The extra keys, including the spelling "iconclomn", must match what the caller reads. Unlike
	 * saveIconSize, this path writes no preferences and does not reconfigure LayoutConfig.
	 */
	private void finishWithSizes(int size, int rows, int columns) {
		Bundle bundle = new Bundle();
		bundle.putInt("iconsize", size);
		bundle.putInt("iconrows", rows);
		bundle.putInt("iconclomn", columns);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Every radio item gets an explicit "true" or "false". An index outside the list leaves all of
	 * them "false".
	 */
	private void markSelectedSize(List itemsList, int selectedItemIndex) {
		int rows = itemsList.size();
		for (int i = 0; i < rows; i++) {
			SettingItem settingItem = (SettingItem) itemsList.get(i);
			if (settingItem instanceof RadioSettingsItem)
				((RadioSettingsItem) settingItem).value = (i == selectedItemIndex ? "true"
						: "false");
		}
	}

	/**
	 * Get the suitable rows value from the Shared Preferences
	 */
	void loadSuitableRows() {
		SharedPreferences settings = getSharedPreferences("suitableiconrow",
				MODE_PRIVATE);
		// The current field value is the default, so a missing key keeps suitableRows as it was
		// (initially 0).
		suitableRows = settings.getInt("suitableiconrowvalues", suitableRows);
	}

	/**
	 * Returns the list position of the currently selected icon size option
	 * 
	 * @return integer
	 */
	int computeSelectedPosition() {
		// Mapping: size 3 → position 0, 2 → 1, 1 → 2, 5 → 3. Any other value falls back to
		// position 1.
		if (this.selectedSizeOption == 3) {
			return 0;
		} else if (this.selectedSizeOption == 2) {
			return 1;
		} else if (this.selectedSizeOption == 1) {
			return 2;
		} else if (this.selectedSizeOption == 5) {
			return 3;
		}

		return 1;
	}

	@Override
	protected void setupContent() {

		// Five-column fit is rechecked only when four columns are known to fit.
		if(FontAndIconSettings.fitsFourColumns){
			FontAndIconSettings.fitsFiveColumns = LayoutConfig .fitsFiveColumns();
		}
		
		this.selectedSizeOption = FontAndIconSettings.iconSize;
		// A stored 12 is replaced by the live LayoutConfig.iconSizeMode before the position is
		// computed.
		if (this.selectedSizeOption == 12) {
			this.selectedSizeOption = LayoutConfig.iconSizeMode;
		}
		resources = getResources();
		launchIntent = getIntent();
		setTitle(R.string.settings_iconsize);
		ItemFactory f = ItemFactory.create(this, R.layout.item_setting_entry_layout,
				R.layout.item_setting_radio_layout);
		sizeItems = f.loadItems(R.array.icon_size_list);
		// A position passed in the launch intent overrides the one computed from the current size.
		int item = launchIntent.getIntExtra("scaling_rule_value_key",
				computeSelectedPosition());
		markSelectedSize(sizeItems, item);
		IosLikeListContainer listView = new IosLikeListContainer(this);
		listView.setDescription(resources
				.getString(R.string.icon_size_key_setting_description));
		listView.setItems(sizeItems);
		listView.getListView().setOnItemClickListener(this);
		addView(listView);
		// Defaults to RESULT_CANCELED with the launch intent, so leaving without a choice reports
		// cancellation.
		setResult(Activity.RESULT_CANCELED, launchIntent);
	}

	/**
	 * Saves the selected icon size and returns the resulting rows and columns
	 * 
	 * @param defaultResetValue
	 *            icon size value passed by listener
	 */
    public void saveIconSize(int defaultResetValue) {
		// Falls back to 2 when LayoutConfig.iconSizeMode is 0 at the time of saving.
		int saveResetValue = 2;
		int actualIconRows = 0;
		int actualIconColumn = 0;
		int oldSavedIconSizeValue = 0;
		
		applyingChange = true;
		SharedPreferences settings = getSharedPreferences("iconsizesettting",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		// The previous value is read so it can be written back right after LayoutConfig.configure.
		// The new size therefore sits in this preference only while that configure call runs.
		oldSavedIconSizeValue = settings.getInt("iconsizesetttingvalues", 2);
		// Clear old values if any
		settings.edit().remove("iconchangeds").commit();
		// Commit the custom grid details.	
		editor.putInt("iconsizesetttingvalues", defaultResetValue);
		// The "iconchangeds" flag is set to 1 here and is not cleared again in this method.
		editor.putInt("iconchangeds", 1);
		editor.commit();
		
		SharedPreferences settings5 = getSharedPreferences("iconrows",
				MODE_PRIVATE);
		SharedPreferences settings6 = getSharedPreferences("iconcolumn",
				MODE_PRIVATE);		
		
		actualIconRows = settings5.getInt("iconrowsvalues", 1);
        actualIconColumn = settings6.getInt("iconcolumnvalues", 1);
		
		// In case default settings the value will be 1, so
		// set the system preferred value
		if (actualIconRows == 1) {
			 actualIconRows = LayoutConfig.rowCount;
		}
		if (actualIconColumn == 1) {
			actualIconColumn = LayoutConfig.columnCount;
		}		
		// The row and column counts are captured before reconfiguring, so they can be compared
		// with the counts computed for the new size.
		int systemRows = LayoutConfig.rowCount;
		int systemColumns = LayoutConfig.columnCount;
		if (LayoutConfig.iconSizeMode != 0)
			saveResetValue = LayoutConfig.iconSizeMode;
		// Switches the mode to the new size just long enough for configure to compute its layout;
		// it is restored further down.
		LayoutConfig.iconSizeMode = defaultResetValue;
		LayoutConfig.configure(this);		
		editor.remove("iconsizesetttingvalues").commit();
		editor.putInt("iconsizesetttingvalues", oldSavedIconSizeValue).commit();
		
		// Use the rows and columns computed for the new icon size
		if (systemRows != LayoutConfig.rowCount
				|| LayoutConfig.columnCount != systemColumns) {
			systemRows = LayoutConfig.rowCount;
			systemColumns = LayoutConfig.columnCount;
		} 
		// Puts the mode back to its earlier value (or 2) before the final configure.
		LayoutConfig.iconSizeMode = saveResetValue;
		Bundle bundle = new Bundle();		
		bundle.putInt("iconsize", defaultResetValue);
		bundle.putInt("iconrows", systemRows);
		bundle.putInt("iconclomn", systemColumns);
		Intent intent = new Intent();
		intent.putExtras(bundle);		
		// Snapshots the metrics computed for the new size. Example from IconRowSettings:
		// (100+30+10)×(5+1)+20+10 = 870 rows of height are checked against the screen to suggest
		// one more row.
		FontAndIconSettings.savedIconSize = LayoutConfig.iconSize;

		FontAndIconSettings.savedTitleBoxHeight = LayoutConfig.titleBoxHeight;
		FontAndIconSettings.savedLastRowCount = LayoutConfig.lastRowCount;
		FontAndIconSettings.savedBottomPadding = LayoutConfig.bottomPadding;
		FontAndIconSettings.savedMinGap = LayoutConfig.minGap; 
		FontAndIconSettings.fitsFourColumns = LayoutConfig.fitsColumns(4);
		if(FontAndIconSettings.fitsFourColumns)
			FontAndIconSettings.fitsFiveColumns = LayoutConfig .fitsFiveColumns();
		SharedPreferences.Editor actualEditor = settings5.edit();
		int currentIconRowSetting = settings5.getInt("iconrowsvalues", 0);
		if (currentIconRowSetting != 0)
			settings.edit().remove("iconrowsvalues").commit();
		// Rows and columns are written back as read, or as LayoutConfig's counts when the stored
		// value was the default 1. The returned extras, however, carry the counts computed for the
		// new size.
		actualEditor.putInt("iconrowsvalues", actualIconRows);
		actualEditor.commit();		
		SharedPreferences.Editor actualEditor6 = settings6.edit();
		actualEditor6.putInt("iconcolumnvalues", actualIconColumn);
		actualEditor6.commit();

		setResult(RESULT_OK, intent);
		// Reconfigures with the restored mode and clears applyingChange before finishing, so no
		// later code sees the flag still set.
		LayoutConfig.configure(this);
		applyingChange = false;
		finish();
	}

	/**
	 * Resets the stored font size scale to 1
	 */
    public void saveSizeScale() {
		
		// Clear old values if any
		SharedPreferences settings = getSharedPreferences("size", MODE_PRIVATE);
		// Removes the key and then stores 1.0f, leaving the font scale at its neutral value.
		settings.edit().remove("sizevalues").commit();
		// Commit the custom grid details.
		SharedPreferences.Editor editor = settings.edit();
		float fontSize = 1;
		editor.putFloat("sizevalues", fontSize);
		editor.commit();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o = parent.getItemAtPosition(position);
		SettingItem item = (SettingItem) o;
		// Item keys must be numeric strings, or Integer.valueOf throws. Keys 2 to 5 select sizes
		// 3, 2, 1 and 5.
		int value = Integer.valueOf(item.getKey());
		
		// Runs before the switch, so the font scale is reset even when the click picks the size
		// already in use.
		if(Launcher.fontScale != 1){
			saveSizeScale();
		}		
		switch (value) {
		case 2:
			if (this.selectedSizeOption != 3) {
				this.saveIconSize(3);
			}
			break;
		case 3:
			if (this.selectedSizeOption != 2) {
				loadSuitableRows();
				// Example: iconRowSetting 4 and a stored suitableRows of 5 give finishWithSizes(2,
				// 5, 4), skipping saveIconSize. A suitableRows of 0 or 4 saves normally.
				if (LayoutConfig.iconRowSetting == suitableRows
						|| suitableRows == 0)
					this.saveIconSize(2);
				else
					finishWithSizes(2, suitableRows, 4);
			}
			break;
		case 4:
			if (this.selectedSizeOption != 1) {
				loadSuitableRows();
				if (LayoutConfig.iconRowSetting == suitableRows
						|| suitableRows == 0)
					this.saveIconSize(1);
				else
					finishWithSizes(1, suitableRows, 4);

			}
			break;
		case 5:
			if (this.selectedSizeOption != 5) {
				// Size 5 returns the current row and column counts unchanged, without saving
				// preferences or reconfiguring.
				finishWithSizes(5, LayoutConfig.rowCount,
						LayoutConfig.columnCount);
			}
			break;
		}
	}

}
