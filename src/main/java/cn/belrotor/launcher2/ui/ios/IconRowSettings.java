package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class provides methods to show icon row options
 */
public class IconRowSettings extends AbsSettingsActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Stays 0 unless updateSuggestedRows finds room for another row; 0 makes
	 * trimRowOptionsAfterSelection fall back to trimRowOptionsBefore.
	 */
	private int suggestedRows = 0;
	private int selectedRows = 1;
	private List rowList = new ArrayList();
	private int currentRows = 0;
	Message message = null;
	private List rowItems;
	private RadioSettingsItem checkedItem;
	private Intent launchIntent;

	/**
	 * Finishes the activity and returns the icon rows selected
	 * 
	 * @param rows
	 *            - number of rows selected
	 */
	public void finishWithRows(int rows) {
		selectedRows = rows;
		Bundle bundle = new Bundle();
		bundle.putInt("IconRows", selectedRows);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Computes the suggested row value based on icon sizes and paddings,
	 * if one more row fits on the screen
	 */
	public void updateSuggestedRows() {
		// These fields hold LayoutConfig's values saved by saveIconSize. Example:
		// (100+30+10)*(5+1)+20+10 = 870 fits 1280-50-100 = 1130, so suggestedRows becomes 6.
		if ((FontAndIconSettings.savedIconSize
				+ FontAndIconSettings.savedTitleBoxHeight + LayoutConfig.minGap)
				* (FontAndIconSettings.savedLastRowCount + 1)
				+ FontAndIconSettings.savedBottomPadding
				+ FontAndIconSettings.savedMinGap <= LayoutConfig.screenHeight
				- LayoutConfig.statusBarHeight - LayoutConfig.navBarHeight)
			suggestedRows = FontAndIconSettings.savedLastRowCount + 1;

	}

	/**
	 * Marks the radio item at the given position as checked and all others
	 * as unchecked
	 * 
	 * @param itemsList
	 *            - Array list
	 * @param selectedItemIndex
	 *            - position of selected row
	 */
	private void markSelectedRow(List itemsList, int selectedItemIndex) {
		// checkedItem ends up as the last radio item in the list, whichever one is checked. An
		// index outside the list leaves every item unchecked.
		int rows = itemsList.size();
		for (int i = 0; i < rows; i++) {
			SettingItem settingItem = (SettingItem) itemsList.get(i);
			if (settingItem instanceof RadioSettingsItem) {
				checkedItem = (RadioSettingsItem) settingItem;
				((RadioSettingsItem) settingItem).value = (i == selectedItemIndex ? "true"
						: "false");
			}
		}
	}

	/**
	 * Finds the index of the current row value in the list
	 * 
	 * @param array
	 *            - Array list
	 * @return - index of current row
	 */
	int findCurrentRowIndex(List array) {
		// Index 3 is returned when no title equals currentRows; if several match, the last one
		// wins.
		int pos = 3;
		for (int i = 0; i < array.size(); i++) {
			if (((SettingItem) array.get(i)).getTitle().equals(
					String.valueOf(currentRows)))
				pos = i;
		}
		return pos;
	}

	/**
	 * Show or hide options based on icon row values
	 * 
	 * In Some screen size configurations only limited options are shown which
	 * are compatible with icon sizes and paddings
	 * 
	 * @param originalRows
	 *            - default number of rows supported for a screen size based on
	 *            columns, icon size and font size
	 * @param modifiedRows
	 *            - suggested rows value after adjustments
	 * @param array
	 *            - Array list
	 * @return array
	 */
	List trimRowOptionsAfterSelection(int originalRows, int modifiedRows,
			List array) {
		// Example with titles 2..6 and modifiedRows 6: "5" is at index 3 (size-2), so the first
		// and last are dropped, leaving 3, 4, 5.
		int actual = originalRows;
		if (modifiedRows > 1) {
			originalRows = modifiedRows - 1;
			int pos = 0;
			for (int i = 0; i < array.size(); i++) {
				if (((SettingItem) array.get(i)).getTitle().equals(
						String.valueOf(originalRows)))
					pos = i;
			}
			if (pos == array.size() - 1) {
				while (array.size() > 3)
					array.remove(0);
			} else if (pos == array.size() - 2) {
				array.remove(array.size() - 1);
				array.remove(0);
			} else if (pos == array.size() - 3) {
				while (array.size() > 3)
					array.remove(array.size() - 1);
			}
		} else {
			array = trimRowOptionsBefore(actual, array);
		}
		return array;

	}

	/**
	 * Limits the row options to the ones around the default number of rows
	 * 
	 * @param originalRows
	 *            - default number of rows supported for a screen size based on
	 *            columns, icon size and font size
	 * @param array
	 *            - Array list
	 * @return array
	 */
	List trimRowOptionsBefore(int originalRows, List array) {
		// Keeps two entries near originalRows-1. Example with titles 2..6 and originalRows 5: "4"
		// is at index 2 (size-3), so 2, 3, 4 are kept, then the head is dropped, leaving 3, 4. No
		// match gives pos 0, which leaves a five-item list unchanged.
		originalRows = originalRows - 1;
		int pos = 0;
		for (int i = 0; i < array.size(); i++) {
			if (((SettingItem) array.get(i)).getTitle().equals(
					String.valueOf(originalRows)))
				pos = i;
		}
		if (pos == array.size() - 1) {
			while (array.size() > 2)
				array.remove(0);
		} else if (pos == array.size() - 2) {
			array.remove(array.size() - 1);
			while (array.size() > 2)
				array.remove(0);
		} else if (pos == array.size() - 3) {
			while (array.size() > 3)
				array.remove(array.size() - 1);
			while (array.size() > 2)
				array.remove(0);
		} else if (pos == array.size() - 4) {
			while (array.size() > 2)
				array.remove(array.size() - 1);
		}
		return array;

	}

	@Override
	protected void setupContent() {
		// An iconRows of 10 is replaced by iconRowSetting, and by rowCount when that is below 2.
		currentRows = FontAndIconSettings.iconRows;
		if(currentRows == 10){
			currentRows = LayoutConfig.iconRowSetting;
			if(LayoutConfig.iconRowSetting < 2){
				currentRows = LayoutConfig.rowCount;
			}
		}
		launchIntent = getIntent();
		setTitle(R.string.icon_row_setting_title);
		ItemFactory f = ItemFactory.create(this, R.layout.item_setting_entry_layout,
				R.layout.item_setting_radio_layout);
		rowItems = f.loadItems(R.array.icon_row_setting_titles);
		populateRowOptions();
		// Check screen size suitability and adjust icon rows
		if (FontAndIconSettings.iconSize == 12) {
			FontAndIconSettings.iconSize = LayoutConfig.iconSizeMode;
		}
		if (FontAndIconSettings.iconSize == 5) {
			rowList.remove(0);
		} else
		{
			updateSuggestedRows();
		
		rowList = trimRowOptionsAfterSelection(
				FontAndIconSettings.savedLastRowCount, suggestedRows, rowList);
		}
		// A position passed in "scaling_rule_value_key" overrides the index found from
		// currentRows.
		markSelectedRow(rowList, launchIntent.getIntExtra(
				"scaling_rule_value_key", findCurrentRowIndex(rowList)));
		IosLikeListContainer listView = new IosLikeListContainer(this);
		listView.setItems(rowList);
		listView.getListView().setOnItemClickListener(this);
		addView(listView);
		// The result stays cancelled unless finishWithRows replaces it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED, launchIntent);
	}

	/**
	 * Adds icon row options to the array list
	 */
	void populateRowOptions() {
		// Appends to rowList, so a second call would duplicate every option.
		for (int i = 0; i < rowItems.size(); i++) {
			rowList.add(rowItems.get(i));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o = parent.getItemAtPosition(position);
		SettingItem item = (SettingItem) o;
		// A key that is not an integer throws NumberFormatException. The current row count, or a
		// key outside 2–6, leaves the screen open.
		int value = Integer.valueOf(item.getKey());
		switch (value) {
		case 2:
			if (currentRows != 2)
				finishWithRows(2);
			break;
		case 3:
			if (currentRows != 3)
				finishWithRows(3);
			break;
		case 4:
			if (currentRows != 4)
				finishWithRows(4);
			break;

		case 5:
			if (currentRows != 5)
				finishWithRows(5);
			break;

		case 6:
			if (currentRows != 6)
				finishWithRows(6);
			break;

		}

	}

}
