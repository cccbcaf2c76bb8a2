/*
 * Lets the user pick the number of icon columns and returns the choice as an activity result.
 * initViews resolves the current count from FontAndIconSettings and LayoutConfig and trims the
 * offered entries by icon size and fit flags. It then marks one entry as selected and defaults the
 * result to cancelled. Clicking a different count finishes with RESULT_OK and the count in the
 * iconcolumn extra.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.R;

import java.util.ArrayList;
import java.util.List;

public class ColumnNumbersActivity extends AbsSettingsActivity implements OnItemClickListener{
	
	private int columnNumber = 1;
	private List displayItems = new ArrayList();
	Message message = null;
	private Intent intent;
	private Resources resources;
	private List items;
	private RadioSettingsItem selectedItem;
    
    /**
     * Sets value to "true" on the radio item at position and "false" on every other radio item;
     * position counts over the whole list, including non-radio entries.
     */
    private void markSelected(List items, int position) {
    	int count = items.size();
    	for (int i = 0;i < count; i++) {
    		SettingItem item = (SettingItem)items.get(i);
    		if(item instanceof RadioSettingsItem) {
        		selectedItem = (RadioSettingsItem)item;
        		selectedItem.value= i == position ? "true": "false";
    		}
    	}
    }
    
    /**
     * Returns the index of the last item whose key equals columnNumber as a string, or 0 when none
     * matches.
     */
    int findSelectedIndex(List items) {
        int selectedIndex = 0;
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            SettingItem item = (SettingItem) items.get(i);
            if (item.getKey().equals(String.valueOf(columnNumber))) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }
    
    @Override
	protected void initViews() {
    	resources = getResources();
        intent = getIntent();
        columnNumber = FontAndIconSettings.iconColumns;
        
        if(columnNumber==8) {
        	columnNumber = LayoutConfig.iconColumnSetting;
        	if(LayoutConfig.iconColumnSetting<2) {
        		columnNumber = LayoutConfig.columnCount;
        	}
        }
        
		setTitle(R.string.page_title_icons_and_font);
        ItemFactory factory = ItemFactory.create(this, 
				R.array.settings_factory, R.array.settings_categories);
		items = factory.getItems(R.array.column_numbers_category);
		findSelectedIndex(items);
		for(int i = 0; i < items.size(); i++){
			displayItems.add(items.get(i));
		}

		if(FontAndIconSettings.iconSize == 12) {
        	FontAndIconSettings.iconSize = LayoutConfig.iconSizeMode;
        }
		// Unless iconSize is 5, entries are dropped from the end. With four entries, no
		// four-column fit leaves only the first, no five-column fit leaves the first two, and
		// otherwise three remain. Removing the highest index first keeps the lower indexes valid.
		if(FontAndIconSettings.iconSize != 5){
			if(!FontAndIconSettings.fitsFourColumns &&(displayItems.size() > 3)) {
				displayItems.remove(3);
				displayItems.remove(2);
				displayItems.remove(1);
			}
			else if(!FontAndIconSettings.fitsFiveColumns && (displayItems.size() > 3)) {
				displayItems.remove(3);
				displayItems.remove(2);
			}
			else {
				displayItems.remove(3);
			}
		}
		// An index passed in the scaling_rule_value_key extra overrides the one matched from the
		// current column count.
		int selectedIndex = intent.getIntExtra(
                "scaling_rule_value_key", findSelectedIndex(displayItems));
		markSelected(displayItems, selectedIndex);
		IosLikeListContainer container = new IosLikeListContainer(this);
		container.setItems(displayItems);
		container.getListView().setOnItemClickListener(this);
		addView(container);
        // Leaving without finishWithColumns therefore reports RESULT_CANCELED with the launching
        // intent.
        setResult(Activity.RESULT_CANCELED, intent);
	}
    
    public void finishWithColumns(int columns){
    	Bundle b = new Bundle();
    	b.putInt("iconcolumn", columns);
    	Intent intent = new Intent();
    	intent.putExtras(b);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	SettingItem item = (SettingItem)parent.getItemAtPosition(position);
    	// The clicked item's value is parsed as an integer. Values outside 3 to 6, or equal to the
    	// current count, leave the page open.
    	switch (Integer.valueOf(item.getValue())) {
		case 3:
			if(columnNumber!=3) {
				finishWithColumns(3);
			}
			break;
		case 4:
			if(columnNumber!=4) {
				finishWithColumns(4);
			}
			break;
		case 5:
			if(columnNumber!=5) {
				finishWithColumns(5);
			}
			break;
		case 6:
			if(columnNumber!=6) {
				finishWithColumns(6);
			}
			break;
		default:
			break;
		}
	}
}
